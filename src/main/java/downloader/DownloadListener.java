package downloader;

/**
 * Download callbacks, all on the main thread. The path is the download url. In onDownloadEnd,
 * result 0 means the file is saved, 1 that it was cancelled and 2 that it failed.
 */
public interface DownloadListener {

    int RESULT_SUCCESS = 0;
    int RESULT_CANCELLED = 1;
    int RESULT_FAILED = 2;

    void onDownloadStart(String path);

    void onDownloadProgress(String path, long progress, long total);

    void onDownloadEnd(String path, int result);
}
