/*
 * A FrameLayout that reports its new width and height to one optional listener, but only when the
 * laid-out size actually differs from the previous one.
 */
package com.prisario.idphoto.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class EditFrameLayout extends FrameLayout {

    public interface OnViewSizeChangeListener {
        void onViewSizeChanged(int w, int h);
    }

    private OnViewSizeChangeListener onViewSizeChangeListener;

    public EditFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Repeated layouts at the same size are not forwarded; the first layout, coming from 0 by
        // 0, reports once the size is non-zero.
        if (w != oldw || h != oldh) {
            if (onViewSizeChangeListener != null) {
                onViewSizeChangeListener.onViewSizeChanged(w, h);
            }
        }
    }

    /**
     * Replaces any earlier listener; passing null stops the callbacks.
     */
    public void setOnViewSizeChangeListener(OnViewSizeChangeListener onViewSizeChangeListener) {
        this.onViewSizeChangeListener = onViewSizeChangeListener;
    }
}
