package history;

/**
 * One undoable step of the cutout editor. The editor screen replays it by its type.
 */
public interface HistoryAction {
}
