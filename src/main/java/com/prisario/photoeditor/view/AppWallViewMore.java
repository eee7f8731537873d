/*
 * Clickable badge that opens the app wall and shows how many apps it holds. While attached, it
 * listens to AppWallManager and refreshes the count text on each data change, and it stops
 * listening on detach.
 */
package com.prisario.photoeditor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import observer.DataObservable;
import com.prisario.appwall.AppWallManager;

import photo.editor.background.eraser.R;

public class AppWallViewMore extends RelativeLayout implements View.OnClickListener, DataObservable.Observer {
    private final Animation mAnimation;
    private TextView mAppNum;
    private int mVisiblityState = 8;

    public AppWallViewMore(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mAnimation = AnimationUtils.loadAnimation(context, R.anim.appwall_ainm_scale);
        setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        // Refreshing first makes the badge current at once, before any change notification
        // arrives.
        onDataChanged();
        AppWallManager.getInstance().addListener(this);
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View view) {
        AppWallManager.getInstance().openAppWall(getContext());
    }

    @Override
    public void onDataChanged() {
        // The count view is null until onFinishInflate finds it, so a call before inflation does
        // nothing.
        if (mAppNum != null) {
            int appCount = AppWallManager.getInstance().getAppCount();
            // A count of zero or less hides the number, and GONE also frees its space.
            if (appCount > 0) {
                mAppNum.setText(String.valueOf(appCount));

                mAppNum.setVisibility(View.VISIBLE);
            } else {

                mAppNum.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        AppWallManager.getInstance().removeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mAppNum = (TextView) findViewById(R.id.main_gift_count);
    }
}
