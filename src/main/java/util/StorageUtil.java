package util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * Free space where exports are written.
 */
public class StorageUtil {

    /** Bytes available on external storage (internal data storage when none is mounted). */
    public static long getAvailableSize() {
        File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? Environment.getExternalStorageDirectory() : Environment.getDataDirectory();
        try {
            StatFs statFs = new StatFs(dir.getAbsolutePath());
            return statFs.getAvailableBytes();
        } catch (IllegalArgumentException e) {
            return dir.getUsableSpace();
        }
    }

    /** Same as {@link #getAvailableSize()} (the ID photo's names). */
    public static long getAvailableStorage() {
        return getAvailableSize();
    }

    public static long getAvailableBytes() {
        return getAvailableSize();
    }
}
