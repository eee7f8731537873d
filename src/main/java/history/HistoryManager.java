package history;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Undo and redo stacks of the cutout editor. Each step is a list of actions that are undone and
 * redone together. While the background screen is open (cutout-background mode) added actions are
 * collected and become one step when the mode ends.
 */
public class HistoryManager {

    /**
     * Told whenever the number of undo or redo steps changes.
     */
    public interface StackChangeListener {
        void onStackChanged(int undoCount, int redoCount);
    }

    /**
     * Tells the manager how many layers the editor has, so order changes recorded as list
     * positions can be turned into layer indexes.
     */
    public interface LayerCounter {
        int getLayerCount();
    }

    private static HistoryManager sInstance;

    private final List<List<HistoryAction>> undoStack = new ArrayList<>();
    private final List<List<HistoryAction>> redoStack = new ArrayList<>();
    private List<HistoryAction> pending;
    private StackChangeListener listener;
    private LayerCounter layerCounter;
    private boolean editing;
    private boolean cutoutBgMode;

    private HistoryManager() {
    }

    public static synchronized HistoryManager getInstance() {
        if (sInstance == null) {
            sInstance = new HistoryManager();
        }
        return sInstance;
    }

    public void setStackChangeListener(StackChangeListener listener) {
        this.listener = listener;
        notifyChanged();
    }

    public void setLayerCounter(LayerCounter layerCounter) {
        this.layerCounter = layerCounter;
    }

    int getLayerCount() {
        return layerCounter == null ? 0 : layerCounter.getLayerCount();
    }

    /**
     * Records a new step; it clears the redo stack.
     */
    public synchronized void push(HistoryAction action) {
        if (action == null) {
            return;
        }
        if (action instanceof OrderChange) {
            ((OrderChange) action).setLayerCount(getLayerCount());
        }
        if (pending != null) {
            pending.add(action);
            return;
        }
        List<HistoryAction> step = new ArrayList<>(1);
        step.add(action);
        undoStack.add(step);
        redoStack.clear();
        notifyChanged();
    }

    public void add(HistoryAction action) {
        push(action);
    }

    public void addOperation(HistoryAction action) {
        push(action);
    }

    public void addHistory(HistoryAction action) {
        push(action);
    }

    /**
     * Takes the last step off the undo stack. Returns its actions in the order they were added,
     * or an empty list when there is nothing to undo.
     */
    public synchronized List<HistoryAction> undo() {
        if (undoStack.isEmpty()) {
            return Collections.emptyList();
        }
        List<HistoryAction> step = undoStack.remove(undoStack.size() - 1);
        redoStack.add(step);
        notifyChanged();
        return step;
    }

    /**
     * Takes the last undone step back. Returns its actions in the order they were added.
     */
    public synchronized List<HistoryAction> redo() {
        if (redoStack.isEmpty()) {
            return Collections.emptyList();
        }
        List<HistoryAction> step = redoStack.remove(redoStack.size() - 1);
        undoStack.add(step);
        notifyChanged();
        return step;
    }

    public synchronized int getUndoCount() {
        return undoStack.size();
    }

    public synchronized int getRedoCount() {
        return redoStack.size();
    }

    public boolean canUndo() {
        return getUndoCount() > 0;
    }

    public boolean canRedo() {
        return getRedoCount() > 0;
    }

    public synchronized void clear() {
        undoStack.clear();
        redoStack.clear();
        pending = null;
        cutoutBgMode = false;
        editing = false;
        notifyChanged();
    }

    /**
     * While on, added actions are gathered; switching it off records them as one step.
     */
    public synchronized void setCutoutBgMode(boolean cutoutBgMode) {
        if (this.cutoutBgMode == cutoutBgMode) {
            return;
        }
        this.cutoutBgMode = cutoutBgMode;
        if (cutoutBgMode) {
            pending = new ArrayList<>();
        } else {
            List<HistoryAction> step = pending;
            pending = null;
            if (step != null && !step.isEmpty()) {
                undoStack.add(step);
                redoStack.clear();
                notifyChanged();
            }
        }
    }

    public boolean isCutoutBgMode() {
        return cutoutBgMode;
    }

    /**
     * Whether an editing menu (outline, shadow, opacity, ratio) is open.
     */
    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    public void setMenuShowing(boolean showing) {
        setEditing(showing);
    }

    public boolean isEditing() {
        return editing;
    }

    private void notifyChanged() {
        if (listener != null) {
            listener.onStackChanged(undoStack.size(), redoStack.size());
        }
    }
}
