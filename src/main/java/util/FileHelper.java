package util;

import android.text.TextUtils;

import com.prisario.photoeditor.utils.PathUtils;

import java.io.File;
import java.util.List;

/**
 * Small path checks.
 */
public class FileHelper {

    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * The last path segment; with withExtension false the part after the last dot is cut, so
     * "/a/b.ttf" gives "b". Empty input gives "".
     */
    public static String getFileName(String path, boolean withExtension) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (withExtension) {
            return name;
        }
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * The files in folder (recursive: also those in its sub folders, each folder before its
     * content); null when folder is not a directory.
     */
    public static List<File> listFiles(File folder, boolean recursive) {
        return PathUtils.listFiles(folder, recursive);
    }

    // The ID photo's names for the same checks.
    public static boolean isFileExists(String path) {
        return exists(path);
    }

    public static String getName(String path, boolean withExtension) {
        return getFileName(path, withExtension);
    }

    public static String formatName(String path, boolean withExtension) {
        return getFileName(path, withExtension);
    }
}
