package com.prisario.photoeditor.view.freestyle;

import android.content.Context;
import android.util.AttributeSet;

import com.prisario.photoeditor.view.collage.CollageFrameView;

/** The frame over the whole freestyle picture, as the collage's. */
public class FreestyleFrameView extends CollageFrameView {

    public FreestyleFrameView(Context context) {
        super(context);
    }

    public FreestyleFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
