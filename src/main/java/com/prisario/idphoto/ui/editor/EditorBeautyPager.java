/*
 * Provides a pager with a single slider that controls the beauty filter strength. Every progress
 * change, from a drag or from code, shows the value, passes it to the BeautyFilter taken from the
 * activity's adjust filters, and asks the activity to refresh the filtered image. The reset button
 * sets the progress to 0, which goes through the same listener.
 */
package com.prisario.idphoto.ui.editor;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.idphoto.activity.EditorIDPhotoActivity;
import com.prisario.photoeditor.base.BasePager;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.prisario.idphoto.view.seekbar.SeekBar;
import com.welmerix.common.view.seekbar.SeekBarChangeListener;

import adjust.BeautyFilter;
import res.IdRes;
import res.LayoutRes;

public class EditorBeautyPager extends BasePager implements SeekBarChangeListener {

    public ImageView resetButton;
    public TextView valueText;
    public CustomSeekBar seekBar;

    public EditorIDPhotoActivity activity;
    public BeautyFilter beautyFilter;

    public EditorBeautyPager(EditorIDPhotoActivity activity) {
        super(activity);
        this.activity = activity;
        // The cast needs the adjust-filter list to hold a BeautyFilter at index 9; otherwise
        // construction throws.
        this.beautyFilter = (BeautyFilter) activity.getAdjustFilters().get(9);
        initView();
    }

    public static CustomSeekBar getSeekBar(EditorBeautyPager pager) {
        return pager.seekBar;
    }

    private void initView() {
        View view = mActivity.getLayoutInflater().inflate(LayoutRes.m1, null);
        // Stores the inflated layout in the inherited content field used by the pager.
        mContentView = view;
        resetButton = view.findViewById(IdRes.A3);
        valueText = view.findViewById(IdRes.z7);
        resetButton.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Setting the progress to 0 triggers onProgressChanged, which also resets the
                    // filter and refreshes the image.
                    getSeekBar(EditorBeautyPager.this).setProgress(0);
                }
            });
        seekBar = view.findViewById(IdRes.K5);
        seekBar.setOnSeekBarChangeListener(this);
        // Only the label is set to 0 at start; the filter is not touched until the bar first
        // reports a change.
        this.valueText.setText(String.valueOf(0));
    }

    @Override
    public void refreshData() {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // With no fromUser check, changes made in code, such as the reset, are applied to the
        // filter just like drags.
        this.valueText.setText(String.valueOf(progress));
        this.beautyFilter.setBeautyProgress(progress);
        this.activity.refreshFilter();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
