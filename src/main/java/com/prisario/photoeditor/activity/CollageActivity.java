package com.prisario.photoeditor.activity;

import com.prisario.photoeditor.base.BaseEditorActivity;
import com.prisario.photoeditor.entity.FrameBean;

/**
 * Borrowed minimal form (the owner's screen replaces it): only what the shared sticker and text
 * panels and the frame page call on it. It is not a screen here: nothing starts it.
 */
public abstract class CollageActivity extends BaseEditorActivity {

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

    public FrameBean.Frame getCurrentFrame() {
        return null;
    }

    public void setFrame(FrameBean.Frame frame) {
    }
}
