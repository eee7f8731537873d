/*
 * Process-wide singleton that runs a PhotoSaveTask2 on BackgroundExecutor and forwards cancel,
 * progress, result and callback calls to the most recently started task. Starting another task
 * replaces the reference. The earlier one keeps running but can no longer be reached through here.
 */
package com.prisario.photoeditor.manager.save;

import executor.BackgroundExecutor;

import java.util.List;

public class PhotoSaveManager {
    /**
     * volatile together with the double-checked lock in getInstance ensures only one instance is
     * created and that other threads see it fully built.
     */
    private static volatile PhotoSaveManager instance = null;

    public static PhotoSaveManager getInstance() {
        if (instance == null) {
            synchronized (PhotoSaveManager.class) {
                if (instance == null) {
                    instance = new PhotoSaveManager();
                }
            }
        }
        return instance;
    }

    private PhotoSaveTask2 task;

    private PhotoSaveManager() {
    }

    public void cancel() {
        if (task != null) {
            task.cancel();
        }
    }

    public void start(PhotoSaveTask2 task) {
        this.task = task;
        BackgroundExecutor.getInstance().execute(this.task);
    }

    public int getProgress() {
        return task == null ? 0 : task.getProgress();
    }

    public List<String> getSavedPaths() {
        return task == null ? null : task.getSavedPaths();
    }

    public boolean isFinished() {
        // Reports finished when no task has ever started, or when the latest task has reached
        // progress 100.
        return task == null || task.getProgress() == 100;
    }

    public void setCallback(SaveCallback callback) {
        // Before any start this does nothing; a callback set here attaches only to the current
        // task.
        if (task != null) {
            task.setCallback(callback);
        }
    }

    // The ID photo's names for the same calls.
    public void save(PhotoSaveTask2 task) {
        start(task);
    }

    public void submit(PhotoSaveTask2 task) {
        start(task);
    }

    public void setListener(SaveCallback callback) {
        setCallback(callback);
    }

    public List<String> getResultPaths() {
        return getSavedPaths();
    }

    /** The record the latest task saved (see PhotoSaveTask2.getResultPhoto); null before any. */
    public Object getResultPhoto() {
        return task == null ? null : task.getResultPhoto();
    }
}
