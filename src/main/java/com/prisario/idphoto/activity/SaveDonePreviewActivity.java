/*
 * Shows one saved photo full-screen in a zoomable view, loaded by Glide from the string passed in
 * the launching intent. openActivity stores that string under an extra key, and bindView reads it
 * back under the same key. The enter transition is held back until the load succeeds, and a failed
 * load closes the screen instead. Taps on the image or the back button act as back navigation, and
 * billing events are deferred until the activity is resumed.
 */
package com.prisario.idphoto.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.prisario.idphoto.R;
import com.prisario.idphoto.base.BaseBannerActivity;
import com.prisario.photoeditor.view.TouchImageView;

import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.load.engine.GlideException;

import com.bumptech.glide.load.DataSource;

import billing.BillingStateEvent;

import org.greenrobot.eventbus.Subscribe;

import skin.SkinTheme;
import task.ResumeTaskRunner;

public class SaveDonePreviewActivity extends BaseBannerActivity implements View.OnClickListener {
    private TouchImageView touchImageView;

    public static void openActivity(Activity activity, String selectedPhoto) {
        Intent intent = new Intent(activity, SaveDonePreviewActivity.class);
        // The same key string is read in bindView; changing one without the other leaves
        // selectedPhoto null.
        intent.putExtra("key_selected_photo", selectedPhoto);
        activity.startActivity(intent);
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        Intent intent = getIntent();
        String selectedPhoto = intent.getStringExtra("key_selected_photo");
        findViewById(R.id.backBtn).setOnClickListener(this);
        touchImageView = findViewById(R.id.imagePreview);
        touchImageView.setMaxZoomRatio(6f);
        touchImageView.setOnClickListener(this);
        // The enter transition waits until the image has been loaded
        postponeEnterTransition();
        Glide.with(this).load(selectedPhoto).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                startPostponedEnterTransition();
                // Returning false lets Glide still put the drawable into touchImageView itself.
                return false;
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object o, Target target, boolean isFirstResource) {
                // With no image there is nothing to preview, so the screen closes rather than
                // staying open with its enter transition postponed.
                finish();
                return false;
            }
        }).into(touchImageView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_save_done_preview;
    }

    @Override
    public void onClick(View v) {
        // Both the back button and the image send their clicks here, so any tap closes the
        // preview.
        onBackPressed();
    }

    @Override
    public void onThemeChanged(SkinTheme event) {
        super.onThemeChanged(event);
    }

    @Override
    public boolean isBlackStatusIcon() {
        return false;
    }

    @Override
    public boolean isBlackNavigationIcon() {
        return false;
    }

    @Subscribe
    public void onEventBillingStateChanged(BillingStateEvent event) {
        // Billing updates wait until the screen is resumed.
        runAfterResumed(new ResumeTaskRunner.NamedResumeTask(getClass().getSimpleName()) {
            @Override
            public void run() {
                onBillingStateChanged();
            }
        }, true);
    }
}
