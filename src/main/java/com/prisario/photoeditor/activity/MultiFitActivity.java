package com.prisario.photoeditor.activity;

import com.prisario.photoeditor.base.BaseEditorActivity;
import com.prisario.photoeditor.entity.FrameBean;

/**
 * The multi-photo fit screen (E16's). Minimal form: the background adapter only tells whether it
 * is shown there; the shared frame page asks it for its frame (none) and hands it one.
 */
public abstract class MultiFitActivity extends BaseEditorActivity {

    public FrameBean.Frame getCurrentFrame() {
        return null;
    }

    public void setFrame(FrameBean.Frame frame) {
    }
}
