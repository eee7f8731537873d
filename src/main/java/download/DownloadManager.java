package download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import downloader.DownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import photo.editor.background.eraser.R;

/**
 * Downloads content files (a url to a local save path) on a small thread pool and reports
 * progress to listeners on the main thread.
 * <p>
 * States, as returned by {@link #getState}: 0 not downloaded, 1 waiting in the queue,
 * 2 downloading, 3 downloaded (the save path exists and no download of it is running). A file
 * is written to "savePath.tmp" first and renamed when complete, so a broken download never
 * looks downloaded.
 * <p>
 * Listeners: the one passed to a start call, every listener added for the url with
 * {@link #addListener}, and - when dispatchGlobal is set - the ones registered with
 * {@link DownloadDispatcher}. Each hears an event once.
 */
public class DownloadManager {

    public static final int STATE_NONE = 0;
    public static final int STATE_WAITING = 1;
    public static final int STATE_DOWNLOADING = 2;
    public static final int STATE_DOWNLOADED = 3;

    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** url -> state 1 or 2 while a download of it runs. */
    private static final Map<String, Integer> RUNNING = new ConcurrentHashMap<>();
    /** url -> listeners added for it. */
    private static final Map<String, Set<DownloadListener>> LISTENERS = new HashMap<>();

    private DownloadManager() {
    }

    public static int getState(String url, String savePath) {
        if (url != null) {
            Integer state = RUNNING.get(url);
            if (state != null) {
                return state;
            }
        }
        if (!TextUtils.isEmpty(savePath) && new File(savePath).exists()) {
            return STATE_DOWNLOADED;
        }
        return STATE_NONE;
    }

    /** Root of all downloads, without a trailing "/" (the shop screens' name for DOWNLOAD_PATH). */
    public static final String ROOT_PATH = DownloadPathConstants.DOWNLOAD_PATH;

    /** State of one file of a group, as {@link #getState(String, String)}. */
    public static int getFileState(String url, String savePath) {
        return getState(url, savePath);
    }

    public static int getDownloadState(String url, String savePath) {
        return getState(url, savePath);
    }

    public static boolean isDownloading(String url) {
        return url != null && RUNNING.containsKey(url);
    }

    public static void start(String url, String savePath, boolean dispatchGlobal, DownloadListener listener) {
        startDownload(url, savePath, dispatchGlobal, listener);
    }

    public static void download(String url, String savePath, boolean dispatchGlobal, DownloadListener listener) {
        startDownload(url, savePath, dispatchGlobal, listener);
    }

    /** Same as download(url, savePath, dispatchGlobal, listener) (the sticker panel's name). */
    public static void downloadFile(String url, String savePath, boolean dispatchGlobal, DownloadListener listener) {
        download(url, savePath, dispatchGlobal, listener);
    }

    /**
     * Queues url to be saved at savePath. A url that is already queued or running is not started
     * again; the listener is then only added to it.
     */
    public static void startDownload(final String url, final String savePath, final boolean dispatchGlobal,
                                     final DownloadListener listener) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(savePath)) {
            return;
        }
        DownloadQueue.getInstance().onStarted(url);
        synchronized (RUNNING) {
            if (RUNNING.containsKey(url)) {
                addListener(url, listener);
                return;
            }
            RUNNING.put(url, STATE_WAITING);
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                runDownload(url, savePath, dispatchGlobal, listener);
            }
        });
    }

    private interface ByteProgress {
        void onBytes(long done, long total);
    }

    /** Fetches url into target via "target.tmp"; true when the whole file arrived. */
    private static boolean fetch(String url, File target, ByteProgress progress) {
        File temp = new File(target.getAbsolutePath() + ".tmp");
        boolean success = false;
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            File parent = target.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setInstanceFollowRedirects(true);
            int code = connection.getResponseCode();
            if (code / 100 == 2) {
                long total = connection.getContentLength();
                in = connection.getInputStream();
                out = new FileOutputStream(temp);
                byte[] buffer = new byte[16 * 1024];
                long done = 0;
                long lastNotify = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    long now = System.currentTimeMillis();
                    if (progress != null && now - lastNotify > 100) {
                        lastNotify = now;
                        progress.onBytes(done, total > 0 ? total : done);
                    }
                }
                out.flush();
                out.close();
                out = null;
                if (progress != null) {
                    progress.onBytes(done, total > 0 ? total : done);
                }
                if (target.exists()) {
                    target.delete();
                }
                success = temp.renameTo(target);
            }
        } catch (IOException | RuntimeException e) {
            success = false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
            if (connection != null) {
                connection.disconnect();
            }
            if (!success) {
                temp.delete();
            }
        }
        return success;
    }

    private static void runDownload(final String url, String savePath, final boolean dispatchGlobal,
                                    final DownloadListener listener) {
        RUNNING.put(url, STATE_DOWNLOADING);
        notifyStart(url, dispatchGlobal, listener);
        boolean success = fetch(url, new File(savePath), new ByteProgress() {
            @Override
            public void onBytes(long done, long total) {
                notifyProgress(url, done, total, dispatchGlobal, listener);
            }
        });
        RUNNING.remove(url);
        notifyEnd(url, success ? DownloadListener.RESULT_SUCCESS : DownloadListener.RESULT_FAILED,
                dispatchGlobal, listener);
    }

    /**
     * State of a group download (e.g. a sticker pack): the group's files are the urls' file names
     * inside folder. 1/2 while the group downloads, 3 when every file is there, 2 when only some
     * are (an interrupted download to resume), 0 when none is.
     */
    public static int getState(String tag, String folder, List<String> urls) {
        if (tag != null) {
            Integer state = RUNNING.get(tag);
            if (state != null) {
                return state;
            }
        }
        if (urls == null || urls.isEmpty() || TextUtils.isEmpty(folder)) {
            return STATE_NONE;
        }
        int present = 0;
        for (String url : urls) {
            if (new File(folder, getFileName(url)).exists()) {
                present++;
            }
        }
        if (present == urls.size()) {
            return STATE_DOWNLOADED;
        }
        return present > 0 ? STATE_DOWNLOADING : STATE_NONE;
    }

    /**
     * Downloads a group of files into folder, skipping files already there. Events carry tag;
     * progress counts files (done of urls.size()). Every DownloadDispatcher listener hears it too.
     * A tag already downloading is not started again; the listener is then only added.
     */
    public static void download(final String tag, final List<String> urls, final String folder,
                                final DownloadListener listener) {
        if (TextUtils.isEmpty(tag) || urls == null || TextUtils.isEmpty(folder)) {
            return;
        }
        DownloadQueue.getInstance().onStarted(tag);
        synchronized (RUNNING) {
            if (RUNNING.containsKey(tag)) {
                addListener(tag, listener);
                return;
            }
            RUNNING.put(tag, STATE_WAITING);
        }
        final List<String> copy = new ArrayList<>(urls);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                RUNNING.put(tag, STATE_DOWNLOADING);
                notifyStart(tag, true, listener);
                boolean success = true;
                int done = 0;
                for (String url : copy) {
                    File target = new File(folder, getFileName(url));
                    if (!target.exists() && !fetch(url, target, null)) {
                        success = false;
                        break;
                    }
                    done++;
                    notifyProgress(tag, done, copy.size(), true, listener);
                }
                RUNNING.remove(tag);
                notifyEnd(tag, success ? DownloadListener.RESULT_SUCCESS : DownloadListener.RESULT_FAILED,
                        true, listener);
            }
        });
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static List<DownloadListener> collect(String url, boolean dispatchGlobal, DownloadListener listener) {
        Set<DownloadListener> set = new LinkedHashSet<>();
        if (listener != null) {
            set.add(listener);
        }
        synchronized (LISTENERS) {
            Set<DownloadListener> registered = LISTENERS.get(url);
            if (registered != null) {
                set.addAll(registered);
            }
        }
        if (dispatchGlobal) {
            set.addAll(DownloadDispatcher.getListeners());
        }
        return new ArrayList<>(set);
    }

    private static void notifyStart(final String url, final boolean dispatchGlobal, final DownloadListener listener) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener l : collect(url, dispatchGlobal, listener)) {
                    l.onDownloadStart(url);
                }
            }
        });
    }

    private static void notifyProgress(final String url, final long progress, final long total,
                                       final boolean dispatchGlobal, final DownloadListener listener) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener l : collect(url, dispatchGlobal, listener)) {
                    l.onDownloadProgress(url, progress, total);
                }
            }
        });
    }

    private static void notifyEnd(final String url, final int result, final boolean dispatchGlobal,
                                  final DownloadListener listener) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener l : collect(url, dispatchGlobal, listener)) {
                    l.onDownloadEnd(url, result);
                }
            }
        });
    }

    /** Adds listener for the downloads of url; adding it again has no effect. */
    public static void addDownloadListener(String url, DownloadListener listener) {
        addListener(url, listener);
    }

    public static void addListener(String url, DownloadListener listener) {
        if (url == null || listener == null) {
            return;
        }
        synchronized (LISTENERS) {
            Set<DownloadListener> set = LISTENERS.get(url);
            if (set == null) {
                set = new LinkedHashSet<>();
                LISTENERS.put(url, set);
            }
            set.add(listener);
        }
    }

    public static void removeListener(String url, DownloadListener listener) {
        synchronized (LISTENERS) {
            Set<DownloadListener> set = LISTENERS.get(url);
            if (set != null) {
                set.remove(listener);
                if (set.isEmpty()) {
                    LISTENERS.remove(url);
                }
            }
        }
    }

    /** Removes listener from every url it was added for. */
    public static void removeListener(DownloadListener listener) {
        synchronized (LISTENERS) {
            for (String url : new ArrayList<>(LISTENERS.keySet())) {
                removeListener(url, listener);
            }
        }
    }

    public static void clearListeners() {
        synchronized (LISTENERS) {
            LISTENERS.clear();
        }
    }

    /** State of a group download, as {@link #getState(String, String, List)}. */
    public static int getGroupState(String tag, String folder, List<String> urls) {
        return getState(tag, folder, urls);
    }

    /** After a failed group download: tells the user, as {@link #showDownloadError}. */
    public static void handleDownloadEnd(Context context) {
        showDownloadError(context);
    }

    /** Tells the user a download failed (usually the network). */
    public static void showDownloadError(Context context) {
        if (context != null) {
            Toast.makeText(context, R.string.layout_network_unavailable, Toast.LENGTH_SHORT).show();
        }
    }

    /** After a failed download: tells the user; tapping the item again starts it anew. */
    public static void retry(Context context) {
        showDownloadError(context);
    }

    /** After a failed download in a list screen: tells the user, as {@link #showDownloadError}. */
    public static void detachActivity(Context context) {
        showDownloadError(context);
    }

    /** Where the downloadable filter of this name is kept: ROOT_PATH + "/filter/" + name. */
    public static String getFilterPath(String name) {
        return ROOT_PATH + "/filter/" + name;
    }

    /** The last path segment of a url, e.g. "a/b/c.zip" gives "c.zip". */
    public static String getFileName(String url) {
        if (url == null) {
            return null;
        }
        int query = url.indexOf('?');
        if (query >= 0) {
            url = url.substring(0, query);
        }
        return url.substring(url.lastIndexOf('/') + 1);
    }
    /** {@link #ROOT_PATH} under the names other lists use. */
    public static final String downloadRoot = ROOT_PATH;
    public static final String downloadRootPath = ROOT_PATH;
    public static final String rootPath = ROOT_PATH;

    /**
     * State of a url downloaded with {@link #download(String, DownloadListener)}: 1 or 2 while it
     * runs, 3 once its file is at {@link #getDefaultSavePath}, else 0.
     */
    public static int getState(String url) {
        return getState(url, getDefaultSavePath(url));
    }

    /** Where {@link #download(String, DownloadListener)} saves a url: the download folder + its file name. */
    public static String getDefaultSavePath(String url) {
        return url == null ? null : com.prisario.photoeditor.model.download.DownloadConfig.DOWNLOAD_DIR + getFileName(url);
    }

    /** Downloads url to {@link #getDefaultSavePath} (the ID photo's clothes). */
    public static void download(String url, DownloadListener listener) {
        startDownload(url, getDefaultSavePath(url), false, listener);
    }

    public static int getUrlState(String url) {
        return getState(url, null);
    }

    public static int getStatus(String url, String savePath) {
        return getState(url, savePath);
    }

    public static int getDownloadState(String tag, String folder, List<String> urls) {
        return getState(tag, folder, urls);
    }

    public static int checkDownloadState(String tag, String folder, List<String> urls) {
        return getState(tag, folder, urls);
    }

    /**
     * After a failed download (the cells call it when their download ends with RESULT_FAILED):
     * tells the user, as {@link #showDownloadError}; the names are the ones the lists use.
     */
    public static void showDownloadFailed(Context context) {
        showDownloadError(context);
    }

    public static void showError(Context context) {
        showDownloadFailed(context);
    }

    public static void handleDownloadError(Context context) {
        showDownloadFailed(context);
    }

    public static void handleCanceled(Context context) {
        showDownloadFailed(context);
    }

    public static void notifyDownloadFinished(Context context) {
        showDownloadFailed(context);
    }

    public static void notifyDownloaded(Context context) {
        showDownloadFailed(context);
    }

    public static void release(Context context) {
        showDownloadFailed(context);
    }

    public static void onDownloadCompleted(Context context) {
        showDownloadFailed(context);
    }

    public static void showDownloadResult(Context context) {
        showDownloadFailed(context);
    }

    public static void unregister(Context context) {
        showDownloadFailed(context);
    }

    private static final Global GLOBAL = new Global();

    public static Global getInstance() {
        return GLOBAL;
    }

    /**
     * The screens' view of the downloads as a whole: listeners that hear every download (see
     * {@link DownloadDispatcher}), and the start-up read of the content indexes.
     */
    public static final class Global {
        private Global() {
        }

        public void addListener(DownloadListener listener) {
            DownloadDispatcher.register(listener);
        }

        public void removeListener(DownloadListener listener) {
            DownloadDispatcher.unregister(listener);
        }

        /** Reads the content indexes in the background so the lists find them read. */
        public void loadData() {
            frame.FrameBeanManager.init();
        }
    }
}
