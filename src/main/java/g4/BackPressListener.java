package g4;

/**
 * A second-level menu panel that closes itself (rolling back what it previewed) when the menu
 * container hears back.
 */
public interface BackPressListener {
    void onBackPressed();
}
