package com.prisario.photoeditor.ui.base;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Bottom sheet callback whose state and slide hooks take no action.
 */
public class BottomMenuManager extends BottomSheetBehavior.BottomSheetCallback {

  @Override
  public void onStateChanged(@NonNull View bottomSheet, int newState) {

  }

  @Override
  public void onSlide(@NonNull View bottomSheet, float slideOffset) {

  }
}
