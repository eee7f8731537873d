package downloader;

import download.DownloadDispatcher;
import download.DownloadManager;

/**
 * Per-url listener registration; the registry itself lives in DownloadManager.
 */
public class DownloadListenerRegistry {

    public static void addListener(String url, DownloadListener listener) {
        DownloadManager.addListener(url, listener);
    }

    public static void register(String url, DownloadListener listener) {
        addListener(url, listener);
    }

    public static void removeListener(String url, DownloadListener listener) {
        DownloadManager.removeListener(url, listener);
    }

    public static void clear() {
        clearListeners();
    }

    public static void clearListeners() {
        DownloadManager.clearListeners();
    }

    /** Hears every download (not one url). */
    public static void register(DownloadListener listener) {
        DownloadDispatcher.register(listener);
    }

    public static void unregister(DownloadListener listener) {
        DownloadDispatcher.unregister(listener);
    }
}
