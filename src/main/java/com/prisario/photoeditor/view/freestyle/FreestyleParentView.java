package com.prisario.photoeditor.view.freestyle;

import android.content.Context;
import android.util.AttributeSet;

import com.prisario.photoeditor.view.collage.CollageParentView;

/**
 * Holds the freestyle layers (photos, frame, drawing, stickers) and draws the background under
 * them: the collage's parent view, the same background kinds and snapshots.
 */
public class FreestyleParentView extends CollageParentView {

    public FreestyleParentView(Context context) {
        super(context);
    }

    public FreestyleParentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
