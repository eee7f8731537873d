/*
 * Shows the cutout guide at a given step. openActivity puts the step index in the intent under
 * KEY_INDEX and starts the activity without animation; bindView reads the index back to create the
 * CutoutGuideFragment it hosts. Back simply finishes.
 */
package com.prisario.backgrounderaser.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prisario.backgrounderaser.fragment.CutoutGuideFragment;
import com.prisario.photoeditor.base.BaseActivity;

import res.LayoutIds;

/**
 * 抠图向导页
 */
public class CutoutGuideActivity extends BaseActivity {
    private static final String KEY_INDEX = "key_index";

    public static void openActivity(Activity activity, int index) {
        Intent intent = new Intent(activity, CutoutGuideActivity.class);
        intent.putExtra(KEY_INDEX, index);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.ACTIVITY_CUTOUT_GUIDE;
    }

    @Override
    public void bindView(View rootView, Bundle savedInstanceState) {
        // The default of 0 covers an intent that was started without openActivity and so carries
        // no index.
        startFragment(CutoutGuideFragment.create(getIntent().getIntExtra(KEY_INDEX, 0)));
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
