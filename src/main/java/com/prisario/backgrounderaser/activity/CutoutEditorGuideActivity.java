/*
 * Full-screen guide for the cutout editor layers. It opens with no transition animation, hosts one
 * CutoutLayerGuideFragment started in bindView, and on back calls finish instead of the default
 * back handling.
 */
package com.prisario.backgrounderaser.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prisario.backgrounderaser.fragment.CutoutLayerGuideFragment;
import com.prisario.photoeditor.base.BaseActivity;

import res.LayoutIds;

public class CutoutEditorGuideActivity extends BaseActivity {

    public static void openActivity(Activity activity) {
        activity.startActivity(new Intent(activity, CutoutEditorGuideActivity.class));
        // Zero for both animation ids turns off the opening transition.
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.ACTIVITY_CUTOUT_EDITOR_GUIDE;
    }

    @Override
    public void bindView(View rootView, Bundle savedInstanceState) {
        startFragment(new CutoutLayerGuideFragment());
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
