package download;

/**
 * Remembers the order downloads were started in, so a callback can tell whether its download is
 * still the one the user asked for last.
 */
public class DownloadQueue {

    private static final DownloadQueue INSTANCE = new DownloadQueue();

    private volatile String latest;

    public static DownloadQueue getInstance() {
        return INSTANCE;
    }

    void onStarted(String url) {
        latest = url;
    }

    /** True when url is the most recently started download. */
    public boolean isLatest(String url) {
        return url != null && url.equals(latest);
    }
    /** Same as {@link #isLatest}, under the names the editor's lists use. */
    public boolean contains(String url) {
        return isLatest(url);
    }

    public boolean isCurrent(String url) {
        return isLatest(url);
    }

    public boolean isActive(String url) {
        return isLatest(url);
    }

    public boolean isPending(String url) {
        return isLatest(url);
    }
}
