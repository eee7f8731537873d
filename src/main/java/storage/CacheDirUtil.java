package storage;

import android.os.Environment;

import com.prisario.photoeditor.utils.StoragePaths;

import java.io.File;

/**
 * Named work folders under the app's storage root, and the root of external storage.
 */
public class CacheDirUtil {

    /** External storage root, or "" when no external storage is mounted. */
    public static String rootDir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
            ? Environment.getExternalStorageDirectory().getAbsolutePath() : "";

    /**
     * The app's storage root (StoragePaths.rootPath, set up by the base activity), so that a
     * folder named here is the one that StoragePaths.resolveRootPath names.
     */
    private static File getCacheRoot() {
        return new File(StoragePaths.resolveRootPath(""));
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
