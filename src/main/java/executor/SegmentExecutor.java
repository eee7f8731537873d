package executor;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Single background thread for segmentation runs. A task equal to one that is still queued or
 * running is ignored, so tapping the AI tab again does not start a second run.
 */
public class SegmentExecutor implements Executor {
    private static final SegmentExecutor INSTANCE = new SegmentExecutor();

    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "segment");
        thread.setDaemon(true);
        return thread;
    });
    private final Set<Runnable> pending = new HashSet<>();

    private SegmentExecutor() {
    }

    public static SegmentExecutor getInstance() {
        return INSTANCE;
    }

    public static SegmentExecutor getExecutor() {
        return INSTANCE;
    }

    @Override
    public void execute(final Runnable task) {
        synchronized (pending) {
            if (!pending.add(task)) {
                return;
            }
        }
        executor.execute(() -> {
            try {
                task.run();
            } finally {
                synchronized (pending) {
                    pending.remove(task);
                }
            }
        });
    }
}
