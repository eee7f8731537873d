/*
 * Creates two executors on first use, each with a single thread, so tasks on the same executor
 * never run at the same time while the two executors run apart from each other. Each executor is
 * created inside a lock on BackgroundExecutor.class, with a second null check.
 */
package com.prisario.photoeditor.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import executor.BackgroundExecutor;
import executor.NamedThreadFactory;
import executor.TaskQueue;

public class ThreadPoolUtils extends BackgroundExecutor {
    private static ThreadPoolExecutor primaryExecutor;

    private static ThreadPoolExecutor secondaryExecutor;

    public static Executor getSecondaryExecutor() {
        if (secondaryExecutor == null) {
            synchronized (BackgroundExecutor.class) {
                if (secondaryExecutor == null) {
                    // One core and one maximum thread; waiting tasks sit in the TaskQueue.
                    secondaryExecutor = new ThreadPoolExecutor(1, 1, 1L,
                            TimeUnit.MINUTES, new TaskQueue(), new NamedThreadFactory("l-sync"));
                }
            }
        }
        return secondaryExecutor;
    }

    public static Executor getPrimaryExecutor() {
        if (primaryExecutor == null) {
            synchronized (BackgroundExecutor.class) {
                if (primaryExecutor == null) {
                    // Setting core to 1 makes the core and maximum pool sizes both one thread.
                    int core = 1;
                    primaryExecutor = new ThreadPoolExecutor(core, core, 1L,
                            TimeUnit.MINUTES, new TaskQueue(), new NamedThreadFactory("l-sync"));
                }
            }
        }
        return primaryExecutor;
    }
}
