/*
 * Inflates the adjust guide layout, pads its status bar spacer to the status bar height, and
 * closes the guide through the back-press path when its root view is tapped.
 */
package com.prisario.idphoto.fragment.guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.prisario.photoeditor.base.BaseFragment;
import com.lb.library.ViewUtils;

import res.IdRes;
import res.LayoutRes;

public class AdjustGuideFragment extends BaseFragment {

  private static final String TAG = "AdjustGuideFragment";

  @Override
  public int getViewLayoutId() {
    return LayoutRes.fragment_adjust_guide;
  }

  @Override
  public void onBindView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
    ViewUtils.applyStatusBarPadding(view.findViewById(IdRes.status_bar_space));
    // The listener is on the root view, so a tap anywhere that no child consumes dismisses the
    // guide.
    view.setOnClickListener(v -> onBackPressed());
  }

}
