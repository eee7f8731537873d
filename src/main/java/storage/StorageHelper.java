package storage;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.prisario.photoeditor.manager.save.PhotoSaveUtils;
import com.prisario.photoeditor.manager.save.SaveAttributes;

import java.io.File;

import util.FileHelper;

/**
 * Where a copy of a saved picture goes in the shared storage (the ID photo's "copy to public
 * folder"): by default the public Pictures folder under the file's own name.
 */
public final class StorageHelper {

    private StorageHelper() {
    }

    /** The copy of the picture at path: in outputDir (null: public Pictures) as fileName (null: its name). */
    public static SaveAttributes createTarget(Context context, String path, String outputDir, String fileName, String mimeType) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        String dir = outputDir != null ? outputDir
                : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        String name = fileName != null ? fileName : FileHelper.getFileName(path, true);
        String type = mimeType != null ? mimeType
                : TextUtils.isEmpty(options.outMimeType) ? "image/jpeg" : options.outMimeType;
        SaveAttributes attributes = new SaveAttributes();
        attributes.setFileName(name);
        attributes.setMimeType(type);
        attributes.setBitmapWidth(options.outWidth);
        attributes.setBitmapHeight(options.outHeight);
        attributes.setDateAdded(System.currentTimeMillis());
        attributes.setOutputDir(dir);
        attributes.setAbsolutePath(new File(dir, name).getAbsolutePath());
        if (Build.VERSION.SDK_INT >= 30 && !PhotoSaveUtils.hasFullStorageAccess()) {
            attributes.setRelativePath(Environment.DIRECTORY_PICTURES);
        }
        return attributes;
    }

    /** True while the app still has the old (pre-scoped) access to shared storage. */
    public static boolean isLegacyStorage() {
        return Build.VERSION.SDK_INT < 29 || Environment.isExternalStorageLegacy();
    }
}
