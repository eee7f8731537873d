package download;

import downloader.DownloadListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listeners that hear about every download started with dispatchGlobal set (e.g. an editor that
 * waits for stickers and fonts it did not start itself).
 */
public class DownloadDispatcher {

    private static final List<DownloadListener> LISTENERS = new CopyOnWriteArrayList<>();

    public static void register(DownloadListener listener) {
        if (listener != null && !LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static void unregister(DownloadListener listener) {
        LISTENERS.remove(listener);
    }

    static List<DownloadListener> getListeners() {
        return new ArrayList<>(LISTENERS);
    }
}
