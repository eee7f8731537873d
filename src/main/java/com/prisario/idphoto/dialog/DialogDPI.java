/*
 * Dialog that lists every value of DpiOptions.VALUES as a checkable row and reports the tapped
 * value through OnDpiSelectListener before dismissing. The starting value comes from the create()
 * arguments or, after recreation, from the saved state; the row equal to it is checked and its
 * position kept in index. onSaveInstanceState writes VALUES[index] back under the same key, so a
 * restored dialog checks the same row.
 */
package com.prisario.idphoto.dialog;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckedTextView;

import com.prisario.photoeditor.base.BaseDialog;
import com.lb.library.DisplayUtils;

import theme.ThemeColors;

import res.IdRes;
import res.LayoutRes;

import dpi.DpiOptions;

import util.RoundedBitmapUtil;

public class DialogDPI extends BaseDialog implements View.OnClickListener {
    private LinearLayout dpiContainer;
    private static final String KEY_DPI = "key_dpi";
    private OnDpiSelectListener listener;
    /**
     * Starting value used when there are no arguments and no saved state; onCreateView overwrites
     * it.
     */
    private int dpi = DpiOptions.VALUES[0];
    //选中的 默认是0
    private int index = 0;

    public interface OnDpiSelectListener {
        void onDpiSelected(int dpi);
    }

    /**
     * Use this factory so the starting value travels in the arguments bundle and survives
     * recreation.
     */
    public static DialogDPI create(int dpi) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_DPI, dpi);
        DialogDPI dialogDPI = new DialogDPI();
        dialogDPI.setArguments(bundle);
        return dialogDPI;
    }

    @Override
    public Drawable createBackgroundDrawable() {
        // A dark theme takes the theme's background color, otherwise a fixed opaque color is used;
        // corners are 14dp.
        int color = ThemeColors.isDarkTheme() ? ThemeColors.darkBackgroundColor() : 0xff1d1d1f;
        return RoundedBitmapUtil.createRoundedDrawable(color, DisplayUtils.dp2px(mActivity, 14));
    }

    @Override
    public boolean isNavigationBarsHidden() {
        return mActivity.hideNavigationBar();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the inflated rows are checked text views, so clicks from any other view are
        // ignored.
        if(v instanceof AppCompatCheckedTextView){
            // index is updated before the callback, so a later onSaveInstanceState stores the
            // tapped value.
            index =getSelectedViewIndex(dpiContainer, (AppCompatCheckedTextView)v);
            if (listener != null) {
                if (index >= 0) {
                    listener.onDpiSelected(DpiOptions.VALUES[index]);
                }
            }
            dismissAllowingStateLoss();
        }
    }

    /**
     * Walks every child of the container, checks the tapped row, unchecks the rest and returns the
     * tapped row's position; if the view is not found it returns 0. Every child must be an
     * AppCompatCheckedTextView, or the cast throws.
     */
    private int getSelectedViewIndex(ViewGroup dpiContainer, AppCompatCheckedTextView v) {
        int selectViewIdex=0;
        for (int i = 0; i < dpiContainer.getChildCount(); i++) {
            AppCompatCheckedTextView view = (AppCompatCheckedTextView) dpiContainer.getChildAt(i);
            if (view == v) {
                view.setChecked(true);
                selectViewIdex = i;
            } else {
                view.setChecked(false);
            }
        }
        return selectViewIdex;
    }

    public void setListener(OnDpiSelectListener viewLevelListener) {
        this.listener = viewLevelListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Saved state takes priority over the arguments, so a recreated dialog shows the last
        // tapped choice.
        if (savedInstanceState != null) {
            dpi = savedInstanceState.getInt(KEY_DPI);
        } else {
            if (getArguments() != null) {
                dpi = getArguments().getInt(KEY_DPI);
            }
        }
        View rootView = LayoutInflater.from(getContext()).inflate(LayoutRes.H, null);
        dpiContainer = rootView.findViewById(IdRes.V1);
        for (int i = 0; i < DpiOptions.VALUES.length; i++) {
            AppCompatCheckedTextView tvDpiText = (AppCompatCheckedTextView) inflater.inflate(LayoutRes.I, null);
            int dpiSize = DpiOptions.VALUES[i];
            // 1080 is labelled "HD (1080)"; any other value shows just its number, so 300 shows
            // "300".
            if(dpiSize==1080){
                tvDpiText.setText("HD (1080)");
            }else{
                tvDpiText.setText(String.valueOf(dpiSize));
            }

            // If no value equals dpi, no row is checked and index keeps its previous value, 0 by
            // default.
            if (dpi == DpiOptions.VALUES[i]) {
                index = i;
                tvDpiText.setChecked(true);
            } else {
                tvDpiText.setChecked(false);
            }
            tvDpiText.setOnClickListener(this);
            dpiContainer.addView(tvDpiText);
        }
        return rootView;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_DPI, DpiOptions.VALUES[index]);
    }

    @Override
    public void resetWindowLayoutParams(WindowManager.LayoutParams layoutParams) {
        super.resetWindowLayoutParams(layoutParams);
        // Moves the window 32dp in the negative y direction from where the base class places it.
        layoutParams.y = -DisplayUtils.dp2px(mActivity, 32);
    }
}
