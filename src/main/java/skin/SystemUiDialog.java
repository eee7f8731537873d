package skin;

/**
 * A dialog that follows the theme and styles the system bars of its own window after the
 * activity that shows it.
 */
public interface SystemUiDialog extends ThemeObserver {
}
