package com.prisario.photoeditor.manager.save;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs save tasks one after the other on a background thread and keeps the paths of the last
 * run. Listeners added with {@link #runWhenFinished} run on the main thread once nothing is left
 * to save.
 */
public class SaveManager {

    private static final SaveManager INSTANCE = new SaveManager();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<String> savedPaths = new ArrayList<>();
    private final List<Runnable> finishListeners = new ArrayList<>();
    private int pending;

    public static SaveManager getInstance() {
        return INSTANCE;
    }

    /** Draws the task's picture now, on the calling thread, and writes it in the background. */
    public void addTask(final SaveTask task) {
        task.prepare();
        synchronized (this) {
            if (pending == 0) {
                savedPaths.clear();
            }
            pending++;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String path = task.save();
                synchronized (SaveManager.this) {
                    if (path != null) {
                        savedPaths.add(path);
                    }
                    pending--;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyIfFinished();
                    }
                });
            }
        });
    }

    public synchronized boolean isFinished() {
        return pending == 0;
    }

    /** Paths written since the last idle moment. */
    public synchronized List<String> getSavedPaths() {
        return new ArrayList<>(savedPaths);
    }

    /** Runs action on the main thread when saving is done (at once when nothing is pending). */
    public void runWhenFinished(Runnable action) {
        synchronized (this) {
            finishListeners.add(action);
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                notifyIfFinished();
            }
        });
    }

    public synchronized void removeFinishListener(Runnable action) {
        finishListeners.remove(action);
    }

    private void notifyIfFinished() {
        List<Runnable> listeners;
        synchronized (this) {
            if (pending != 0 || finishListeners.isEmpty()) {
                return;
            }
            listeners = new ArrayList<>(finishListeners);
            finishListeners.clear();
        }
        for (Runnable listener : listeners) {
            listener.run();
        }
    }
}
