/*
 * Helpers that reach a Toolbar's private title view by reflection. They can also, once per
 * registration, switch that title to two lines with uniform auto-sizing just before the toolbar
 * next draws. Both paths log failures through LogUtil instead of throwing.
 */
package com.prisario.idphoto.utils;

import android.util.TypedValue;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.TextViewCompat;

import com.lb.library.DisplayUtils;
import com.lb.library.LogUtil;

import java.lang.reflect.Field;

public abstract class ToolbarUtils {
	
	/**
	 * Returns null when the field is unset, or when lookup, access or the AppCompatTextView cast
	 * throws.
	 */
	public static AppCompatTextView getTitleTextView(Toolbar toolbar) {
		try {
			Field titleField = Toolbar.class.getDeclaredField("mTitleTextView");
			titleField.setAccessible(true);
			Object titleObj = titleField.get(toolbar);
			if (titleObj != null) {
				return (AppCompatTextView) titleObj;
			}
		} catch (Exception e) {
			LogUtil.logException("ToolbarUtils", e);
		}
		return null;
	}

	/**
	 * Toolbar 自动缩放标题字体自适应
	 */
	public static void autoSizeTitle(final Toolbar toolbar) {
		toolbar.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				toolbar.getViewTreeObserver().removeOnPreDrawListener(this);
				TextView textView = getTitleTextView(toolbar);
				if (textView != null) {
					textView.setSingleLine(false);
					textView.setMaxLines(2);
					// A non-positive result means no auto-size maximum is set, so the current
					// pixel size becomes the upper bound.
					int defaultSize = TextViewCompat.getAutoSizeMaxTextSize(textView);
					if (defaultSize <= 0) {
						defaultSize = (int) textView.getTextSize();
					}
					int stepSize = DisplayUtils.dip2px(toolbar.getContext(), 1);
					try {
						TextViewCompat.setAutoSizeTextTypeWithDefaults(textView,
								TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
						// The range runs from four steps below the start size up to it, with
						// half-step granularity; e.g. stepSize 3 and size 48 give 36 to 48 in
						// steps of 1, because of integer division.
						TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textView, defaultSize - stepSize * 4, defaultSize,
								stepSize / 2, TypedValue.COMPLEX_UNIT_PX);
					} catch (Exception e) {
						LogUtil.logException("ToolbarUtils", e);
					}
				}
				return false;
			}
		});
	}
}
