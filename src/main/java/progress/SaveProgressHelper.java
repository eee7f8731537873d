/*
 * Puts a ProgressBar in a dialog over the activity and registers one Runnable with SaveManager
 * that closes the dialog and may then run the caller's callback. Cancelling the dialog unregisters
 * that same Runnable, so a cancelled save neither closes anything later nor calls onSaved.
 */
package progress;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.prisario.photoeditor.manager.save.SaveManager;

/**
 * Shows a spinner while SaveManager writes, then closes it and runs onSaved (only when a file
 * was written and the screen is still there).
 */
public class SaveProgressHelper {

    public static void show(final Activity activity, boolean cancelable, final Runnable onSaved) {
        final Dialog dialog = new Dialog(activity);
        FrameLayout content = new FrameLayout(activity);
        // This converts 24 dp to pixels: a density of 2.0 gives 48 px, and 2.625 gives 63 px.
        int padding = Math.round(24 * activity.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        content.addView(new ProgressBar(activity), new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        dialog.setContentView(content);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        // The dialog is dismissed before the activity check, so the spinner closes even while the
        // screen is finishing, but onSaved is skipped in that case.
        final Runnable finished = new Runnable() {
            @Override
            public void run() {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                if (!SaveManager.getInstance().getSavedPaths().isEmpty() && onSaved != null) {
                    onSaved.run();
                }
            }
        };
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                SaveManager.getInstance().removeFinishListener(finished);
            }
        });
        if (!activity.isFinishing()) {
            dialog.show();
        }
        // One shared instance is registered here because the cancel listener must pass this exact
        // object to removeFinishListener.
        SaveManager.getInstance().runWhenFinished(finished);
    }
}
