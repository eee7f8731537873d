package executor;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Unbounded first-in first-out work queue of a single-thread pool.
 */
public class TaskQueue extends LinkedBlockingQueue<Runnable> {
}
