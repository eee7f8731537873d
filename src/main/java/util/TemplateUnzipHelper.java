package util;

/**
 * Unpacks a downloaded template or background archive in the background (see FileUtils) and
 * tells a callback when it is done. The callback runs on the background thread.
 */
public class TemplateUnzipHelper {

    public interface UnzipCallback {
        default void onUnzipFinished() {
        }

        default void onUnzipComplete() {
        }
    }

    public static void unzip(String zipPath, String unzipDir, final UnzipCallback callback) {
        FileUtils.unzip(zipPath, unzipDir, callback == null ? null : new Runnable() {
            @Override
            public void run() {
                callback.onUnzipFinished();
                callback.onUnzipComplete();
            }
        });
    }

    public static void unzipAsync(String zipPath, String unzipDir) {
        FileUtils.unzip(zipPath, unzipDir);
    }

    public static boolean checkUnzipped(String zipPath, String unzipDir) {
        return FileUtils.checkUnzipped(zipPath, unzipDir);
    }
}
