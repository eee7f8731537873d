/*
 * Three seek bars set the collage's padding, space and corner radius. Each bar shows its value in
 * a text label, applies user drags to collageView and saves the final value to AppSettings when
 * the drag ends. Starting values are read from AppSettings. refreshData hides the space controls
 * when the template's getAmount() is 1 or less. It hides the radius controls when
 * TemplateUtils.supportsRadius returns false for the template.
 */
package com.prisario.photoeditor.ui.collage;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.base.BasePager;
import com.prisario.photoeditor.utils.AppSettings;
import com.prisario.photoeditor.view.collage.CollageView;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.prisario.idphoto.view.seekbar.SeekBar;
import com.welmerix.common.view.seekbar.SeekBarChangeListener;

import photo.editor.background.eraser.R;

import template.TemplateUtils;

public class CollageMarginPager extends BasePager {
    private CollageActivity collageActivity;
    private CollageView collageView;
    private Group spaceGroup;
    private Group radiusGroup;
    private CustomSeekBar paddingSeekBar;
    private CustomSeekBar spaceSeekBar;
    private CustomSeekBar radiusSeekBar;
    private TextView paddingValue;
    private TextView spaceValue;
    private TextView radiusValue;

    public CollageMarginPager(CollageActivity collageActivity, CollageView collageView) {
        super(collageActivity);
        this.collageActivity = collageActivity;
        this.collageView = collageView;
        initView();
        refreshData();
    }

    private void initView() {
        mContentView = mActivity.getLayoutInflater().inflate(R.layout.layout_collage_margin_pager, null);
        spaceGroup = mContentView.findViewById(R.id.group_space);
        radiusGroup = mContentView.findViewById(R.id.group_radius);

        paddingSeekBar = mContentView.findViewById(R.id.padding_seekbar);
        spaceSeekBar = mContentView.findViewById(R.id.space_seekbar);
        radiusSeekBar = mContentView.findViewById(R.id.radius_seekbar);

        paddingValue = mContentView.findViewById(R.id.padding_value);
        spaceValue = mContentView.findViewById(R.id.space_value);
        radiusValue = mContentView.findViewById(R.id.radius_value);

        // All three bars follow the same pattern: setAdjusting(true) while a drag is under way,
        // live updates to the view, then setAdjusting(false) and one settings write when the drag
        // stops.
        paddingSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label follows every change. Only changes marked fromUser are applied to
                // collageView, so programmatic progress updates never resize the collage.
                paddingValue.setText(String.valueOf(progress));
                if (fromUser) {
                    collageView.setPadding(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                collageView.setAdjusting(true);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                collageView.setAdjusting(false);
                // Saving only in onStopTrackingTouch writes the setting once per drag instead of
                // on every step.
                AppSettings.getInstance().setCollagePadding(seekBar.getProgress());
            }
        });
        // The listener is already attached, so any notification from this call can fill the label,
        // and its fromUser check keeps the stored value from being re-applied to collageView.
        paddingSeekBar.setProgress(AppSettings.getInstance().getCollagePadding());
        spaceSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                spaceValue.setText(String.valueOf(progress));
                if (fromUser) {
                    collageView.setSpace(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                collageView.setAdjusting(true);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                collageView.setAdjusting(false);
                // Space is saved separately from padding and radius, so each bar restores its own
                // last value.
                AppSettings.getInstance().setCollageSpace(seekBar.getProgress());
            }
        });
        spaceSeekBar.setProgress(AppSettings.getInstance().getCollageSpace());
        radiusSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                radiusValue.setText(String.valueOf(progress));
                if (fromUser) {
                    collageView.setRadius(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                collageView.setAdjusting(true);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                collageView.setAdjusting(false);
                AppSettings.getInstance().setCollageRadius(seekBar.getProgress());
            }
        });
        radiusSeekBar.setProgress(AppSettings.getInstance().getCollageRadius());
    }


    @Override
    public void refreshData() {
        // For example, a template whose getAmount() returns 1 hides the space bar and label, while
        // a value of 3 shows them.
        spaceGroup.setVisibility(collageView.getTemplate().getAmount() > 1 ? View.VISIBLE : View.GONE);
        radiusGroup.setVisibility(TemplateUtils.supportsRadius(collageView.getTemplate()) ? View.VISIBLE : View.GONE);
    }

}
