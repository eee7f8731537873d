package executor;

import android.os.Looper;

import java.util.concurrent.ExecutorService;

/**
 * The photo editor's background pool for bitmap and file work, under the name its screens use:
 * the app's one {@link TaskExecutor} pool.
 */
public class BackgroundExecutor {

    protected BackgroundExecutor() {
    }

    public static TaskExecutor getInstance() {
        return TaskExecutor.getInstance();
    }

    public static TaskExecutor get() {
        return TaskExecutor.getInstance();
    }

    public static ExecutorService getExecutor() {
        return TaskExecutor.getExecutor();
    }

    /**
     * True when called off the main thread.
     */
    public static boolean isInBackground() {
        return Looper.myLooper() != Looper.getMainLooper();
    }
}
