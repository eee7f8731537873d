package com.prisario.photoeditor.dialog;

/**
 * Called by DialogExit when the user chooses to discard the edit and leave.
 */
public interface ExitDialogListener {
    void onDiscard();
}
