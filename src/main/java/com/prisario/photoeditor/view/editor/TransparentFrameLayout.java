package com.prisario.photoeditor.view.editor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The frame the fit tool's border editor is laid in; sized by the editor to the border. */
public class TransparentFrameLayout extends FrameLayout {

    public TransparentFrameLayout(Context context) {
        super(context);
    }

    public TransparentFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
