package downloader;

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

    public static void clearListeners() {
        DownloadManager.clearListeners();
    }

    public static void clear() {
        clearListeners();
    }
}
