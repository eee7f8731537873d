/*
 * Records cutout editing states as paths of temporary bitmap files on an undo stack and a redo
 * stack, shared through one lazily created instance. pushBitmap copies a bitmap, pushes a new
 * path, empties the redo stack and saves the copy to that path on a background executor, so the
 * returned file may not be written yet. undo and redo move the top path between the stacks and
 * report both sizes to the listener, and clearAll empties everything and deletes the Cutout folder
 * in the background.
 */
package com.prisario.photoeditor.view.cutout;

import android.graphics.Bitmap;

import util.BitmapUtil;
import com.prisario.photoeditor.utils.DialogStorageUtils;
import com.prisario.photoeditor.utils.StoragePaths;
import com.lb.library.AppHolder;
import com.lb.library.ExternalPathUtil;
import com.lb.library.ToastUtils;
import executor.BackgroundExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import photo.editor.background.eraser.R;

public class CutoutHistory {
    /**
     * The top of this stack is the path of the current state; redoStack holds the states undone
     * since the last push.
     */
    private Stack<String> undoStack = new Stack<>();
    private Stack<String> redoStack = new Stack<>();
    private StackChangeListener listener;
    private static volatile CutoutHistory instance;

    private CutoutHistory() {
    }

    private void clearRedoFiles() {
        if (redoStack.size() == 0) {
            return;
        }
        // Paths are copied out before the stack is cleared so the background deletion works on its
        // own list.
        final List<File> fileList = new ArrayList<>();
        for (String path : redoStack) {
            fileList.add(new File(path));
        }
        redoStack.clear();
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                for (File file : fileList) {
                    if (file.exists()) {
                        ExternalPathUtil.deleteFile(file);
                    }
                }
            }
        });
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked null check skip the lock once
     * the instance exists.
     */
    public static CutoutHistory getInstance() {
        if (instance == null) {
            synchronized (CutoutHistory.class) {
                if (instance == null) {
                    instance = new CutoutHistory();
                }
            }
        }
        return instance;
    }

    private String createTempPath() {
        // The undo depth before the push goes into the name, so with two entries already stacked
        // the name ends in _2.tmp.
        String name = "cutout_" + System.currentTimeMillis() + "_" + undoStack.size() + ".tmp";
        return StoragePaths.resolveRootPath("Cutout").concat(File.separator).concat(name);
    }

    public void clearAll() {
        undoStack.clear();
        redoStack.clear();
        setListener(null);
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                ExternalPathUtil.deleteFile(new File(StoragePaths.resolveRootPath("Cutout")));
            }
        });
    }

    public String currentPath() {
        if (undoStack.size() == 0) {
            return null;
        }
        return undoStack.peek();
    }

    public synchronized String pushBitmap(Bitmap bitmap) {
        // At or below 50000000 as reported by DialogStorageUtils, a toast is shown and null
        // returned with both stacks untouched.
        if (DialogStorageUtils.getAvailableStorage() <= 50000000L) {
            ToastUtils.show(AppHolder.getInstance().getContext(), R.string.p_space_is_running_out_of);
            return null;
        }
        // The background save writes this copy, so later changes to the caller's bitmap do not
        // reach the file.
        final Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        final String path = createTempPath();
        undoStack.push(path);
        clearRedoFiles();
        if (listener != null) {
            listener.onStackChanged(undoStack.size(), redoStack.size());
        }
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                BitmapUtil.save(copy, path);
            }
        });
        return path;
    }

    public String redo() {
        // Stack.pop throws EmptyStackException on an empty redo stack, so callers check the redo
        // count first.
        String path = redoStack.pop();
        undoStack.push(path);
        if (listener != null) {
            listener.onStackChanged(undoStack.size(), redoStack.size());
        }
        return path;
    }

    public void setListener(StackChangeListener listener) {
        this.listener = listener;
    }

    public String undo() {
        // Returns the new current path, or null once the undo stack is empty; pop throws if it was
        // already empty.
        String path = undoStack.pop();
        redoStack.push(path);
        if (listener != null) {
            listener.onStackChanged(undoStack.size(), redoStack.size());
        }
        if (undoStack.size() == 0) {
            return null;
        }
        return undoStack.peek();
    }

    public interface StackChangeListener {
        void onStackChanged(int undoNum, int redoNum);
    }
}
