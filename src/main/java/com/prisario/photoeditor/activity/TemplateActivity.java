package com.prisario.photoeditor.activity;

import com.prisario.photoeditor.base.BaseEditorActivity;

/**
 * Borrowed minimal form (the owner's screen replaces it): only what the shared sticker and text
 * panels call on it. It is not a screen here: nothing starts it.
 */
public abstract class TemplateActivity extends BaseEditorActivity {

    public void setCenterViewGravity(boolean center) {
    }

    public void showOperationBar() {
    }

    public void hideOperationBar() {
    }

    public void showTextMenu(boolean visible, boolean force) {
    }

    public void showEditLayout() {
    }

    public void onColorPickerStart() {
    }

    public void onColorPickerEnd() {
    }
}
