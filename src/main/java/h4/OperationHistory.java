/*
 * Holds one shared list of StickerOperation changes for the whole app, with the newest last. Every
 * change to the list goes through a method synchronized on that single instance, and add passes
 * its work on to addOperation.
 */
package h4;

import java.util.ArrayList;
import java.util.List;

/**
 * The text pages' list of finished changes, newest last; undo takes back the newest.
 */
public class OperationHistory {
    private static final OperationHistory INSTANCE = new OperationHistory();
    private final List<StickerOperation> operations = new ArrayList<>();

    public static OperationHistory getInstance() {
        return INSTANCE;
    }

    public synchronized void addOperation(StickerOperation operation) {
        operations.add(operation);
    }

    public void add(StickerOperation operation) {
        addOperation(operation);
    }

    public synchronized boolean undo() {
        if (operations.isEmpty()) {
            return false;
        }
        // The entry leaves the list before its undo runs, so an undo that throws still drops the
        // entry.
        operations.remove(operations.size() - 1).undo();
        return true;
    }

    public synchronized void clear() {
        operations.clear();
    }
}
