package callback;

import com.prisario.photoeditor.dialog.ExitDialogListener;

/**
 * Told when the user confirms in a dialog; as the exit dialog's listener, when the user leaves.
 * The callers override one of the two.
 */
public abstract class ActionCallback implements ExitDialogListener {
    public void onConfirm() {
    }

    public void onAction() {
    }

    @Override
    public void onDiscard() {
        onConfirm();
        onAction();
    }
}
