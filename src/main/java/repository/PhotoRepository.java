package repository;

import com.lb.library.AppHolder;
import com.prisario.photoeditor.entity.Album;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.ConfigManager;
import com.prisario.photoeditor.manager.LocalPhotoManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo-editor hub ({@link ConfigManager}: its switches and open calls) as the add-photo menus
 * and the save outputs see it: the device's albums and photos (MediaStore, through
 * {@link LocalPhotoManager}) plus the pictures saved in this run that MediaStore does not list yet.
 */
public class PhotoRepository extends ConfigManager {
    /** Read by the download cells before they start; downloads always run. */
    public static boolean adEnabled = true;
    public static boolean downloadEnabled = true;
    public static boolean downloadStarted;

    private static final PhotoRepository INSTANCE = new PhotoRepository();

    private final List<Photo> added = new ArrayList<>();

    public static PhotoRepository getInstance() {
        return INSTANCE;
    }

    private LocalPhotoManager manager() {
        return new LocalPhotoManager(AppHolder.getInstance().getContext());
    }

    /**
     * Newest first: the photos saved in this run that MediaStore does not list, then MediaStore's.
     */
    public List<Photo> getAllPhotos() {
        List<Photo> photos = manager().getAllPhotos();
        List<Photo> result = new ArrayList<>();
        synchronized (added) {
            for (Photo photo : added) {
                if (!contains(photos, photo.getData())) {
                    result.add(photo);
                }
            }
        }
        result.addAll(photos);
        return result;
    }

    public List<Album> getAllAlbums() {
        return manager().getAllAlbums();
    }

    public List<Album> getAlbums() {
        return getAllAlbums();
    }

    public List<Photo> getAlbumPhotos(Album album) {
        if (album.getBucketId() == LocalPhotoManager.ALL_PHOTOS_BUCKET_ID) {
            return getAllPhotos();
        }
        return manager().getAlbumPhotos(album);
    }

    /**
     * A picture just saved: listed first until MediaStore lists it.
     */
    public void addPhoto(Photo photo) {
        if (photo == null || photo.getData() == null) {
            return;
        }
        synchronized (added) {
            if (!contains(added, photo.getData())) {
                added.add(0, photo);
            }
        }
    }

    private static boolean contains(List<Photo> photos, String path) {
        for (Photo photo : photos) {
            if (path.equals(photo.getData())) {
                return true;
            }
        }
        return false;
    }
    /**
     * Forgets the saved pictures MediaStore lists by now (it is queried on every read).
     */
    public void refresh() {
        List<Photo> photos = manager().getAllPhotos();
        synchronized (added) {
            for (int i = added.size() - 1; i >= 0; i--) {
                if (contains(photos, added.get(i).getData())) {
                    added.remove(i);
                }
            }
        }
    }
}
