package com.prisario.photoeditor.dialog;

/**
 * Called by DialogExit when the user chooses to discard the edit and leave. The screens name this
 * answer onDiscard, onExit, onConfirm or onExitConfirmed: each name hands on to the next, so the
 * one a listener overrides is the one that runs.
 */
public interface ExitDialogListener {
    default void onDiscard() {
        onExit();
    }

    default void onExit() {
        onConfirm();
    }

    default void onConfirm() {
        onExitConfirmed();
    }

    default void onExitConfirmed() {
    }
}
