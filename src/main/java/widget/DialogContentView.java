package widget;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Window;

import insets.InsetsLayout;

/**
 * Content root of a bottom-sheet dialog: pads itself above the navigation bar (never below the
 * status bar, a sheet does not reach it) and lets its dialog's window draw behind the
 * navigation bar so the sheet colour shows there.
 */
public class DialogContentView extends InsetsLayout {
    private Dialog dialog;

    public DialogContentView(Context context) {
        this(context, null);
    }

    public DialogContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DialogContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setAllowStatusBarPadding(false);
    }

    public void setWindow(Dialog dialog) {
        this.dialog = dialog;
    }

    public Dialog getDialog() {
        return dialog;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = dialog != null ? dialog.getWindow() : null;
        if (window != null && isAllowNavigationBarPadding()) {
            window.setNavigationBarColor(android.graphics.Color.TRANSPARENT);
        }
        requestApplyInsets();
    }
}
