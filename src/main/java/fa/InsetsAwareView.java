package fa;

/** A layout that pads itself for the system bars (see insets.InsetsLayout). */
public interface InsetsAwareView {
    void setAllowNavigationBarPadding(boolean allow);

    void setConsumeSystemWindowInsets(boolean consume);
}
