package checkable;

/**
 * A group of checkable views of which one (by view id) is checked; -1 means none.
 */
public interface CheckableGroup {

    void check(int id);
}
