package com.prisario.photoeditor.view.editor.curve;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Channel button of the curve editor: checked while its channel is the one edited (shown through
 * the selected state of its drawable).
 */
public class ColorAdjustButton extends AppCompatImageView implements Checkable {

    public ColorAdjustButton(Context context) {
        super(context);
    }

    public ColorAdjustButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorAdjustButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setChecked(boolean checked) {
        setSelected(checked);
    }

    @Override
    public boolean isChecked() {
        return isSelected();
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }
}
