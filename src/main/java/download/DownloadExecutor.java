package download;

/** Whether a download has come to its end; the downloads themselves run in DownloadManager. */
public class DownloadExecutor {
    private static final DownloadExecutor INSTANCE = new DownloadExecutor();

    public static DownloadExecutor getInstance() {
        return INSTANCE;
    }

    /** True once no download of the url runs any more. */
    public boolean isDownloaded(String url) {
        return !DownloadManager.isDownloading(url);
    }
}
