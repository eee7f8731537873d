package com.prisario.adv.dialog.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Content of a dialog: the dialog asks it for its view (for the current orientation) and
 * attaches that view itself.
 */
public abstract class BaseDialogLayout {

    protected final Context mContext;

    public BaseDialogLayout(Context context) {
        this.mContext = context;
    }

    public abstract View onCreateView(LayoutInflater inflater, boolean isLandscape);
}
