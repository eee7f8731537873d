package checkable;

/**
 * Told when the checked view of a {@link CheckableGroup} changes.
 */
public interface CheckedChangeListener {

    void onCheckedChanged(CheckableGroup group, int checkedId);
}
