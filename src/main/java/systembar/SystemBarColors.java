package systembar;

/**
 * Colours a window wants behind its status bar and navigation bar.
 */
public interface SystemBarColors {

    int navigationBarColor();

    int statusBarColor();
}
