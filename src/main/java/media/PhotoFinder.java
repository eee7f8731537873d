package media;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.prisario.photoeditor.entity.Photo;

import format.ImageFormats;

import java.util.List;
import java.util.Locale;

/**
 * Photo look-ups: a photo of a list by its path, the file path behind a picked uri, and the
 * picture formats a save can write ({@link ImageFormats}: "jpg", "jpeg", "png"; only png keeps
 * transparency), reached under several names.
 */
public final class PhotoFinder {
    public static final String[] extensions = ImageFormats.FORMATS;
    public static final String[] MIME_TYPES = extensions;
    public static final String[] SAVE_TYPES = extensions;
    public static final String[] paths = extensions;

    private PhotoFinder() {
    }

    public static Photo findPhoto(List<Photo> photos, String path) {
        if (photos == null || path == null) {
            return null;
        }
        for (Photo photo : photos) {
            if (path.equals(photo.getData())) {
                return photo;
            }
        }
        return null;
    }

    public static Photo findPhotoByPath(List<Photo> photos, String path) {
        return findPhoto(photos, path);
    }

    /**
     * The save format for a source picture: "png" for a png file, "jpg" for anything else.
     */
    public static String getMimeType(String path) {
        return path != null && path.toLowerCase(Locale.ROOT).endsWith(".png") ? extensions[2] : extensions[0];
    }

    /**
     * The file path of a file or MediaStore uri; null if it has none.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException ignored) {
        }
        return null;
    }

    /** The save formats by the photo editor's name: [0] jpg, [2] png. */
    public static final String[] SUFFIXES = extensions;
}
