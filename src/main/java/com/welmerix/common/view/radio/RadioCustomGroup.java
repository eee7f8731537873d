/*
 * A linear layout that keeps at most one Checkable child checked, identified by view id, with -1
 * meaning none. Clicks on Checkable direct children go through check, which unchecks the previous
 * id, checks the new one and tells the listener. An initial id from the checkedId attribute is
 * applied in onFinishInflate.
 */
package com.welmerix.common.view.radio;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import checkable.CheckedChangeListener;
import checkable.Checkable;
import checkable.CheckableGroup;

import com.welmerix.common.StyleableAttrs;

public class RadioCustomGroup extends LinearLayout implements CheckableGroup, View.OnClickListener {
    private int mCheckedId;
    private CheckedChangeListener onCheckedChangeListener;

    public RadioCustomGroup(Context context) {
        this(context, null);
    }

    public RadioCustomGroup(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public RadioCustomGroup(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.mCheckedId = -1;
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, StyleableAttrs.RadioCustomGroup);
        int resourceId = obtainStyledAttributes.getResourceId(StyleableAttrs.RadioCustomGroup_checkedId, -1);
        if (resourceId != -1) {
            this.mCheckedId = resourceId;
        }
        obtainStyledAttributes.recycle();
    }

    private void setCheckedId(int i) {
        if (this.mCheckedId != i) {
            this.mCheckedId = i;
            CheckedChangeListener listener = this.onCheckedChangeListener;
            if (listener != null) {
                listener.onCheckedChanged(this, i);
            }
        }
    }

    /**
     * findViewById searches the whole subtree, so nested Checkables are found too; an unknown id
     * or a non-Checkable view is skipped.
     */
    private void setCheckedStateForView(int i, boolean z) {
        View findViewById = findViewById(i);
        if (findViewById instanceof Checkable) {
            ((Checkable) findViewById).setChecked(z);
        }
    }

    @Override
    public void check(int i) {
        // -1 always passes this guard, but with nothing checked it unchecks nothing and
        // setCheckedId sees no change, so clearing an empty group fires no callback. Checking the
        // already checked id does nothing.
        if (i == -1 || i != this.mCheckedId) {
            int checkedId = this.mCheckedId;
            if (checkedId != -1) {
                setCheckedStateForView(checkedId, false);
            }
            if (i != -1) {
                setCheckedStateForView(i, true);
            }
            setCheckedId(i);
        }
    }

    public void clearCheck() {
        check(-1);
    }

    public int getCheckedId() {
        return this.mCheckedId;
    }

    @Override
    public void onClick(View view) {
        // A child without an id returns View.NO_ID, which is -1, so clicking it clears the check.
        check(view.getId());
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            if (childAt instanceof Checkable) {
                childAt.setOnClickListener(this);
            }
        }
        if (this.mCheckedId != -1) {
            setCheckedStateForView(this.mCheckedId, true);
            // mCheckedId already equals the argument, so the listener is not told about the
            // initial check.
            setCheckedId(this.mCheckedId);
        }
    }

    public void setOnCheckedChangeListener(CheckedChangeListener listener) {
        this.onCheckedChangeListener = listener;
    }
}
