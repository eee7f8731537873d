package com.prisario.photoeditor.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The "new" tag on a resource group uploaded lately; the row shows or hides it.
 */
public class NewTagView extends AppCompatTextView {

    public NewTagView(Context context) {
        super(context);
    }

    public NewTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
