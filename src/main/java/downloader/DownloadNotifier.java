package downloader;

import download.DownloadManager;

/**
 * Binds a listener to exactly one url: a recycled holder that now shows another item stops
 * hearing about its previous item's download.
 */
public class DownloadNotifier {

    public static void setListener(String url, DownloadListener listener) {
        DownloadManager.removeListener(listener);
        DownloadManager.addListener(url, listener);
    }
}
