package idmanager;

import com.lb.library.MainHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the screens that list ID-photo sizes when the recently used sizes change, so they load
 * their lists again. Listeners are called on the main thread.
 */
public class CountryRegionManager {
    private static final CountryRegionManager INSTANCE = new CountryRegionManager();

    private final List<CountryRegionListener> listeners = new ArrayList<>();

    public interface CountryRegionListener {
        /** The sizes recently used to make a photo changed. */
        void onCreateRecentUseDataChanged();

        /** The sizes recently used to crop a photo changed. */
        void onCropRecentUseDataChanged();
    }

    public static CountryRegionManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(CountryRegionListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unregister(CountryRegionListener listener) {
        listeners.remove(listener);
    }

    public void notifyCreateRecentUseDataChanged() {
        MainHandler.getInstance().post(() -> {
            for (CountryRegionListener listener : copy()) {
                listener.onCreateRecentUseDataChanged();
            }
        });
    }

    private synchronized List<CountryRegionListener> copy() {
        return new ArrayList<>(listeners);
    }
}
