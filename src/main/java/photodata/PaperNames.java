package photodata;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.utils.PathUtils;

import java.util.List;

/**
 * File formats the ID photos are written in, and the lookups from a picked picture to its path and
 * format. The format setting picks an entry: 1 the first, 2 the third, others the last.
 */
public final class PaperNames {
    public static final String[] NAMES = {"jpg", "jpeg", "png", "webp"};
    public static final String[] savePaths = NAMES;

    private PaperNames() {
    }

    /** The format (extension) of the picture at the path; "jpg" when it has none. */
    public static String getPaperName(String path) {
        return PathUtils.getFileExtension(path);
    }

    /** The file path of a picture handed back by the system picker; the uri as text if unknown. */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !TextUtils.isEmpty(cursor.getString(0))) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            // no access to the picture's record
        }
        return uri.toString();
    }

    public static Photo findPhotoByPath(List<Photo> photos, String path) {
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
}
