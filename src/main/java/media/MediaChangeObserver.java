package media;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.lb.library.AppHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches MediaStore's images for the registered listeners and tells them, on the main thread,
 * when the pictures change. The watch starts with the first listener; release ends it once no
 * listener is left.
 */
public final class MediaChangeObserver extends ContentObserver {
    private static final List<MediaChangeListener> LISTENERS = new ArrayList<>();
    private static MediaChangeObserver observer;

    private MediaChangeObserver() {
        super(new Handler(Looper.getMainLooper()));
    }

    public static void register(MediaChangeListener listener) {
        if (!LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
        if (observer == null) {
            observer = new MediaChangeObserver();
            AppHolder.getInstance().getContext().getContentResolver()
                    .registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
        }
    }

    public static void unregister(MediaChangeListener listener) {
        LISTENERS.remove(listener);
    }

    public static void release() {
        if (observer != null && LISTENERS.isEmpty()) {
            AppHolder.getInstance().getContext().getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        for (MediaChangeListener listener : new ArrayList<>(LISTENERS)) {
            listener.onDataChange();
        }
    }
}
