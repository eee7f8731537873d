package com.prisario.photoeditor.ui.base;

import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Bottom sheet callback whose state and slide hooks take no action. The menu view it is given
 * consumes every touch, so touches on the menu do not reach the picture below it.
 */
public class BottomMenuManager extends BottomSheetBehavior.BottomSheetCallback {

  public BottomMenuManager() {
  }

  public BottomMenuManager(View menuView) {
    menuView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent event) {
        return true;
      }
    });
  }

  @Override
  public void onStateChanged(@NonNull View bottomSheet, int newState) {

  }

  @Override
  public void onSlide(@NonNull View bottomSheet, float slideOffset) {

  }
}
