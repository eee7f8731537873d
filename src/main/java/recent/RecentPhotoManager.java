package recent;

import com.prisario.idphoto.manager.data.IDPhotoEntity;

import java.util.ArrayList;

import database.IDPhotoDbHelper;

/** The recently used ID-photo sizes of a kind (0: used to make a photo), newest first. */
public class RecentPhotoManager {
    private static final RecentPhotoManager INSTANCE = new RecentPhotoManager();

    public static RecentPhotoManager getInstance() {
        return INSTANCE;
    }

    public ArrayList<IDPhotoEntity> getRecentPhotos(int kind) {
        return IDPhotoDbHelper.getInstance().query(kind);
    }
}
