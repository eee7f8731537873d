package photodata;

import android.database.ContentObserver;
import android.provider.MediaStore;

import com.lb.library.AppHolder;
import com.lb.library.MainHandler;
import com.prisario.idphoto.manager.PhotoDataManager;

import java.util.ArrayList;
import java.util.List;

import executor.BackgroundExecutor;

/**
 * Watches MediaStore's pictures while a listener is registered and tells the listeners (on the
 * main thread) when they change. {@link #startScan} reads the pictures once in the background;
 * {@link #scanned} is set when such a read has finished.
 */
public class PhotoDataObserver {
    public static volatile boolean scanned;
    private static final PhotoDataObserver INSTANCE = new PhotoDataObserver();

    private final List<PhotoChangeListener> listeners = new ArrayList<>();
    private final ContentObserver observer = new ContentObserver(MainHandler.getInstance()) {
        @Override
        public void onChange(boolean selfChange) {
            notifyDataChange();
        }
    };

    public static PhotoDataObserver getInstance() {
        return INSTANCE;
    }

    public synchronized void register(PhotoChangeListener listener) {
        if (listeners.isEmpty()) {
            AppHolder.getInstance().getContext().getContentResolver()
                    .registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unregister(PhotoChangeListener listener) {
        if (listeners.remove(listener) && listeners.isEmpty()) {
            AppHolder.getInstance().getContext().getContentResolver().unregisterContentObserver(observer);
        }
    }

    public void startScan() {
        BackgroundExecutor.getExecutor().execute(() -> {
            PhotoDataManager.getInstance().getAllPhotos();
            scanned = true;
            notifyDataChange();
        });
    }

    private void notifyDataChange() {
        MainHandler.getInstance().post(() -> {
            List<PhotoChangeListener> copy;
            synchronized (this) {
                copy = new ArrayList<>(listeners);
            }
            for (PhotoChangeListener listener : copy) {
                listener.onDataChange();
            }
        });
    }
}
