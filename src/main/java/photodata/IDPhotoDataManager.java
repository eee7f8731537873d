package photodata;

import idmanager.CountryRegionManager;

/** Spreads changes of the recently used sizes to the screens that show them. */
public class IDPhotoDataManager {
    private static final IDPhotoDataManager INSTANCE = new IDPhotoDataManager();

    public static IDPhotoDataManager getInstance() {
        return INSTANCE;
    }

    /**
     * The recent list now holds count sizes; with none left the main screen loads its tabs again,
     * which drops the recent tab.
     */
    public void notifyRecentCount(int count) {
        if (count == 0) {
            CountryRegionManager.getInstance().notifyCreateRecentUseDataChanged();
        }
    }
}
