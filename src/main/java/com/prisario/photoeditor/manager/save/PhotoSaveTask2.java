/*
 * Base for save jobs run as Runnables. Subclasses write progress from 0 to 100, append paths to
 * savedPaths and poll cancelToken. Callers read progress and results and attach a callback or
 * listener. cancel only flags the token; the running task decides when to stop.
 */
package com.prisario.photoeditor.manager.save;

import com.prisario.photoeditor.manager.IPhotoSaveListener;
import com.lb.library.CancelToken;

import java.util.ArrayList;
import java.util.List;

public abstract class PhotoSaveTask2 implements Runnable {
    protected int progress;
    protected SaveCallback callback;
    protected IPhotoSaveListener saveListener;
    protected List<String> savedPaths = new ArrayList<>();
    protected CancelToken cancelToken = new CancelToken();

    public void cancel() {
        cancelToken.cancel();
    }

    public int getProgress() {
        return progress;
    }

    public List<String> getSavedPaths() {
        // Returns the live list rather than a copy, so it grows as the task saves.
        return savedPaths;
    }

    public void setCallback(SaveCallback callback) {
        this.callback = callback;
    }

    public void setSaveListener(IPhotoSaveListener saveListener) {
        this.saveListener = saveListener;
    }

    /** What the task saved as a record of its own (the ID photo's IDPhoto); null by default. */
    public Object getResultPhoto() {
        return null;
    }
}
