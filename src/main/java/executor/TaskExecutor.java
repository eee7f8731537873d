/*
 * Holds one fixed-size thread pool, created with the class, that execute feeds, while post sends
 * results back to the main looper. Once every thread is busy, tasks wait in an unbounded queue.
 */
package executor;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shared background pool for file and bitmap work that must stay off the main thread.
 */
public class TaskExecutor implements Executor {

    private static final TaskExecutor INSTANCE = new TaskExecutor();

    private final ExecutorService executor;

    private TaskExecutor() {
        // Two to four threads by core count: 8 cores give 4, 1 core gives 2.
        int threads = Math.max(2, Math.min(4, Runtime.getRuntime().availableProcessors()));
        final AtomicInteger count = new AtomicInteger();
        // Core and maximum sizes are equal, so a burst of tasks waits in the queue instead of
        // growing the pool.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(threads, threads, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "task-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        });
        // Even core threads end after 30 idle seconds; a later task starts new ones.
        pool.allowCoreThreadTimeOut(true);
        executor = pool;
    }

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public static ExecutorService getExecutor() {
        return INSTANCE.executor;
    }

    @Override
    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
    /**
     * Runs the runnable on the main thread (for results of background work that change views).
     */
    public void post(Runnable runnable) {
        // A fresh Handler on the main looper each call; nothing is kept between posts.
        new android.os.Handler(android.os.Looper.getMainLooper()).post(runnable);
    }
}
