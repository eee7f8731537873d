package insets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import fa.InsetsAwareView;

/**
 * Root layout that pads itself by the system bars it is allowed to: the status bar on top, the
 * navigation bar at the bottom (and at the sides, where a landscape navigation bar sits). Insets
 * are consumed here unless told otherwise, so children do not pad again.
 */
public class InsetsLayout extends FrameLayout implements InsetsAwareView {
    private boolean allowStatusBarPadding = true;
    private boolean allowNavigationBarPadding = true;
    private boolean consumeSystemWindowInsets = true;
    private WindowInsets lastInsets;

    public InsetsLayout(Context context) {
        this(context, null);
    }

    public InsetsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InsetsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAllowStatusBarPadding(boolean allow) {
        this.allowStatusBarPadding = allow;
        reapply();
    }

    public void setAllowNavigationBarPadding(boolean allow) {
        this.allowNavigationBarPadding = allow;
        reapply();
    }

    public void setConsumeSystemWindowInsets(boolean consume) {
        this.consumeSystemWindowInsets = consume;
        reapply();
    }

    public boolean isAllowStatusBarPadding() {
        return allowStatusBarPadding;
    }

    public boolean isAllowNavigationBarPadding() {
        return allowNavigationBarPadding;
    }

    private void reapply() {
        if (lastInsets != null) {
            applyPadding(lastInsets);
        }
        if (isAttachedToWindow()) {
            requestApplyInsets();
        }
    }

    private void applyPadding(WindowInsets insets) {
        int top = allowStatusBarPadding ? insets.getSystemWindowInsetTop() : 0;
        int left = allowNavigationBarPadding ? insets.getSystemWindowInsetLeft() : 0;
        int right = allowNavigationBarPadding ? insets.getSystemWindowInsetRight() : 0;
        int bottom = allowNavigationBarPadding ? insets.getSystemWindowInsetBottom() : 0;
        setPadding(left, top, right, bottom);
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        lastInsets = insets;
        applyPadding(insets);
        if (consumeSystemWindowInsets) {
            return insets.consumeSystemWindowInsets();
        }
        return super.onApplyWindowInsets(insets);
    }
}
