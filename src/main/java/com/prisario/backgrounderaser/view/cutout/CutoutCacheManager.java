package com.prisario.backgrounderaser.view.cutout;

import util.BitmapUtil;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import storage.CacheDirUtil;

/**
 * Undo/redo stack of the cutout screen. Every state of the cutout is kept as a PNG file; the top of
 * the undo stack is the current state, the redo stack holds undone states. A state that is still
 * being written is served from memory, so undo right after a stroke never reads a half-written file.
 */
public class CutoutCacheManager {
    private static volatile CutoutCacheManager instance;

    private final Stack<String> undoStack = new Stack<>();
    private final Stack<String> redoStack = new Stack<>();
    private final List<CutoutStackListener> listeners = new ArrayList<>();
    private final Map<String, Bitmap> pending = new HashMap<>();
    private final ExecutorService writer = Executors.newSingleThreadExecutor();
    private int counter;

    public interface CutoutStackListener {
        void onStackChanged(int undo, int redo);
    }

    private CutoutCacheManager() {
    }

    public static CutoutCacheManager getInstance() {
        if (instance == null) {
            synchronized (CutoutCacheManager.class) {
                if (instance == null) {
                    instance = new CutoutCacheManager();
                }
            }
        }
        return instance;
    }

    public synchronized void addStackListener(CutoutStackListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeStackListener(CutoutStackListener listener) {
        listeners.remove(listener);
    }

    private void notifyStackChanged() {
        int undo = undoStack.size();
        int redo = redoStack.size();
        for (CutoutStackListener listener : new ArrayList<>(listeners)) {
            listener.onStackChanged(undo, redo);
        }
    }

    private String createCachePath() {
        String dir = CacheDirUtil.getDir("Cutout_Cache");
        new File(dir).mkdirs();
        return dir + File.separator + "cutout_" + System.currentTimeMillis() + "_" + (counter++) + ".png";
    }

    /**
     * Stores a copy of the bitmap as the new current state and drops the redo branch. Returns the
     * path of the new state.
     */
    public synchronized String push(Bitmap bitmap) {
        final Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        final String path = createCachePath();
        undoStack.push(path);
        pending.put(path, copy);
        deleteFiles(new ArrayList<>(redoStack));
        redoStack.clear();
        notifyStackChanged();
        writer.execute(new Runnable() {
            @Override
            public void run() {
                BitmapUtil.save(copy, path);
                synchronized (CutoutCacheManager.this) {
                    pending.remove(path);
                }
            }
        });
        return path;
    }

    /**
     * Moves the current state to the redo stack. Returns the path of the state before it, or null
     * when the state before it is the untouched original.
     */
    public synchronized String getUndoCachePath() {
        if (!undoStack.isEmpty()) {
            redoStack.push(undoStack.pop());
            notifyStackChanged();
        }
        return undoStack.isEmpty() ? null : undoStack.peek();
    }

    /**
     * Makes the last undone state current again and returns its path, or the current path when
     * nothing was undone.
     */
    public synchronized String getRedoCachePath() {
        if (!redoStack.isEmpty()) {
            undoStack.push(redoStack.pop());
            notifyStackChanged();
        }
        return getCurrentCachePath();
    }

    public synchronized String getCurrentCachePath() {
        return undoStack.isEmpty() ? null : undoStack.peek();
    }

    public synchronized int getUndoSize() {
        return undoStack.size();
    }

    public synchronized int getRedoSize() {
        return redoStack.size();
    }

    /**
     * Reads a stored state. Returns a mutable ARGB_8888 bitmap, or null if the path is unknown.
     */
    public Bitmap loadBitmap(String path) {
        if (path == null) {
            return null;
        }
        Bitmap bitmap;
        synchronized (this) {
            bitmap = pending.get(path);
        }
        if (bitmap != null) {
            return bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inMutable = true;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Forgets every state and listener and deletes the stored files.
     */
    public synchronized void release() {
        List<String> paths = new ArrayList<>(undoStack);
        paths.addAll(redoStack);
        undoStack.clear();
        redoStack.clear();
        listeners.clear();
        deleteFiles(paths);
    }

    private void deleteFiles(final List<String> paths) {
        if (paths.isEmpty()) {
            return;
        }
        writer.execute(new Runnable() {
            @Override
            public void run() {
                for (String path : paths) {
                    synchronized (CutoutCacheManager.this) {
                        pending.remove(path);
                    }
                    new File(path).delete();
                }
            }
        });
    }
}
