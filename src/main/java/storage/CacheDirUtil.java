package storage;

import android.content.Context;
import android.os.Environment;

import com.lb.library.AppHolder;

import java.io.File;

/**
 * Named folders in the app's cache directory, and the root of external storage.
 */
public class CacheDirUtil {

    /** External storage root, or "" when no external storage is mounted. */
    public static String rootDir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
            ? Environment.getExternalStorageDirectory().getAbsolutePath() : "";

    private static File getCacheRoot() {
        Context context = AppHolder.getInstance().getContext();
        File root = null;
        if (context != null) {
            root = context.getExternalCacheDir();
            if (root == null) {
                root = context.getCacheDir();
            }
        }
        if (root == null) {
            root = new File(System.getProperty("java.io.tmpdir"));
        }
        return root;
    }

    /** Path of the cache folder name; the folder is not created. */
    public static String getPath(String name) {
        return new File(getCacheRoot(), name).getAbsolutePath();
    }

    /** Same as getPath: the folder is not created. */
    public static String getDirPath(String name) {
        return getPath(name);
    }

    /** Path of the cache folder name, created when missing. */
    public static String getDir(String name) {
        File dir = new File(getCacheRoot(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
