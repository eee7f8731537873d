/*
 * Base screen for photo-editing activities. Before the superclass onCreate runs, it finishes any
 * ShopActivity still in the app's activity list. It also sets a full-screen window with non-black
 * navigation icons and a bar tinted from the bar background color, and offers a bottom exit dialog
 * and a long-press photo preview. showPhotoPreview fills the layout's iv_photo_preview view, while
 * dispatchTouchEvent hides it when a touch is released, cancelled or lands outside, so the preview
 * lasts only while the finger is down. In layouts without that view, both preview calls do
 * nothing.
 */
package com.prisario.photoeditor.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.dialog.DialogExit;
import com.prisario.photoeditor.dialog.ExitDialogListener;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.utils.AppSettings;
import com.prisario.photoeditor.utils.GlideImageUtils;
import com.lb.library.AppHolder;

import photo.editor.background.eraser.R;

/**
 * 图片处理基础Activity
 */
public abstract class BaseEditorActivity extends BaseActivity {
    protected boolean isChange;

    @Override
    protected void setFeatureBeforeSuperOnCreate(Bundle savedInstanceState) {
        super.setFeatureBeforeSuperOnCreate(savedInstanceState);
        // Opening an editor drops every ShopActivity found in AppHolder's list from the back
        // stack.
        for (Activity activity : AppHolder.getInstance().getActivityList()) {
            if (activity instanceof ShopActivity) {
                activity.finish();
            }
        }
    }

    @Override
    protected int navigationColor() {
        return ContextCompat.getColor(this, R.color.bar_background_color);
    }

    @Override
    protected boolean isBlackNavigationIcon() {
        return false;
    }

    /**
     * DialogExit.create(boolean) also sets the native ad flag; the listener's onDiscard runs only
     * when the discard button is tapped.
     */
    public void showExitDialog(boolean draftOption, ExitDialogListener listener) {
        DialogExit dialogExit = DialogExit.create(draftOption);
        dialogExit.setListener(listener);
        dialogExit.show(getSupportFragmentManager(), DialogExit.class.getSimpleName());
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The check runs on every event before any child sees it, so the preview closes even when
        // a child view consumes the release.
        if (ev.getAction() == MotionEvent.ACTION_UP
                || ev.getAction() == MotionEvent.ACTION_CANCEL
                || ev.getAction() == MotionEvent.ACTION_OUTSIDE) {
            hidePhotoPreview();
        }
        return super.dispatchTouchEvent(ev);
    }

    public void showPhotoPreview(Photo photo) {
        ImageView photoPreview = findViewById(R.id.iv_photo_preview);
        if (photoPreview != null) {
            photoPreview.setVisibility(View.VISIBLE);
            GlideImageUtils.loadWithPlaceholder(this, photo.getData(), 0, photoPreview);
            // After a preview has been shown, the long-press tip flag in AppSettings is turned
            // off.
            AppSettings.getInstance().setShowLongPressPhotoTips(false);
        }
    }

    public void hidePhotoPreview() {
        ImageView photoPreview = findViewById(R.id.iv_photo_preview);
        // The visibility check makes the call from every release a no-op when the preview is
        // already hidden.
        if (photoPreview != null && photoPreview.getVisibility() == View.VISIBLE) {
            photoPreview.setVisibility(View.GONE);
        }
    }

}
