package checkable;

/**
 * A view with a checked state, member of a {@link CheckableGroup}. Same contract as
 * android.widget.Checkable.
 */
public interface Checkable extends android.widget.Checkable {
}
