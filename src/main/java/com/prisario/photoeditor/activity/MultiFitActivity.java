package com.prisario.photoeditor.activity;

import com.prisario.photoeditor.base.BaseEditorActivity;
import com.prisario.photoeditor.entity.FrameBean;

/**
 * Borrowed minimal form (the owner's screen replaces it): only what the shared frame page calls on
 * it. It is not a screen here: nothing starts it.
 */
public abstract class MultiFitActivity extends BaseEditorActivity {

    public FrameBean.Frame getCurrentFrame() {
        return null;
    }

    public void setFrame(FrameBean.Frame frame) {
    }
}
