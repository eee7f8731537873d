package com.prisario.photoeditor.view.freestyle;

import android.content.Context;
import android.util.AttributeSet;

import com.prisario.photoeditor.view.collage.CollageSpaceView;

/** The free area between the bars in which the freestyle picture sits, as the collage's. */
public class FreestyleSpaceView extends CollageSpaceView {

    public FreestyleSpaceView(Context context) {
        super(context);
    }

    public FreestyleSpaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
