package com.prisario.photoeditor.view.draw;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Undo and redo of a drawing: after each stroke the drawing view saves its layer to a file and
 * pushes the path. Undo and redo return the path of the layer to show, null for the drawing as
 * it was before the first stroke. Listeners hear the undo and redo counts.
 */
public class DrawStackManager {
    public interface DrawStackListener {
        void onStackChanged(int undoCount, int redoCount);
    }

    private static final DrawStackManager INSTANCE = new DrawStackManager();
    private final List<String> paths = new ArrayList<>();
    private int index;
    private final List<DrawStackListener> listeners = new ArrayList<>();

    public static DrawStackManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addListener(DrawStackListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void setListener(DrawStackListener listener) {
        listeners.clear();
        addListener(listener);
    }

    public synchronized void removeListener(DrawStackListener listener) {
        listeners.remove(listener);
    }

    /**
     * A new state after the current one; the states that could be redone are dropped.
     */
    public synchronized void push(String path) {
        while (paths.size() > index) {
            new File(paths.remove(paths.size() - 1)).delete();
        }
        paths.add(path);
        index++;
        notifyChanged();
    }

    public synchronized String undoPath() {
        if (index > 0) {
            index--;
            notifyChanged();
        }
        return index > 0 ? paths.get(index - 1) : null;
    }

    public synchronized String redoPath() {
        if (index < paths.size()) {
            index++;
            notifyChanged();
        }
        return index > 0 ? paths.get(index - 1) : null;
    }

    public String undo() {
        return undoPath();
    }

    public String redo() {
        return redoPath();
    }

    /**
     * Deletes the saved states and empties the stack.
     */
    public synchronized void clear() {
        for (String path : paths) {
            new File(path).delete();
        }
        paths.clear();
        index = 0;
        notifyChanged();
    }

    private void notifyChanged() {
        for (DrawStackListener listener : new ArrayList<>(listeners)) {
            listener.onStackChanged(index, paths.size() - index);
        }
    }
}
