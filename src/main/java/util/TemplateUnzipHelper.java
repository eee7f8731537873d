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

        default void onFinish() {
        }
    }

    public static void unzip(String zipPath, String unzipDir, final UnzipCallback callback) {
        FileUtils.unzip(zipPath, unzipDir, callback == null ? null : new Runnable() {
            @Override
            public void run() {
                callback.onUnzipFinished();
                callback.onUnzipComplete();
                callback.onFinish();
            }
        });
    }

    public static void unzipAsync(String zipPath, String unzipDir) {
        FileUtils.unzip(zipPath, unzipDir);
    }

    public static boolean checkUnzipped(String zipPath, String unzipDir) {
        return FileUtils.checkUnzipped(zipPath, unzipDir);
    }

    /** Same as {@link #unzip(String, String, UnzipCallback)}. */
    public static void unzipAsync(String zipPath, String unzipDir, UnzipCallback callback) {
        unzip(zipPath, unzipDir, callback);
    }

    /** Unpacks in the background, unless it is unpacked or being unpacked. */
    public static void unzip(String zipPath, String unzipDir) {
        FileUtils.unzip(zipPath, unzipDir);
    }

    /** Unpacks on the calling thread; true when unzipDir holds the archive afterwards. */
    public static boolean unzipSync(String zipPath, String unzipDir) {
        return FileUtils.unzipSync(zipPath, unzipDir);
    }

    public static boolean isUnzipped(String zipPath, String unzipDir) {
        return FileUtils.checkUnzipped(zipPath, unzipDir);
    }

    public static boolean ensureUnzipped(String zipPath, String unzipDir) {
        return FileUtils.ensureUnzipped(zipPath, unzipDir);
    }
}
