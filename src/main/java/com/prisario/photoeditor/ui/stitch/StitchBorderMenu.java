/*
 * Lets the user pick a border colour and width for the stitched image, applying each choice
 * directly to `StitchView`. The first colour entry means no border and is stored as colour 0. Any
 * colour whose int value is 0 therefore reads as "none". The width slider lives in the activity's
 * layout: it is shown and hidden together with this menu, and is enabled only while a real colour
 * is chosen. The selected colour shown in the list is always read back from `stitchView`.
 */
package com.prisario.photoeditor.ui.stitch;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.StitchActivity;
import com.prisario.photoeditor.adapter.ColorNoneAdapter;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.welmerix.common.view.recycler.CenterLayoutManager;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.prisario.idphoto.view.seekbar.SeekBar;
import com.welmerix.common.view.seekbar.SeekBarChangeListener;
import com.prisario.photoeditor.view.stitch.StitchView;
import com.lb.library.DisplayUtils;

import photo.editor.background.eraser.R;

import decoration.SpaceItemDecoration;

public class StitchBorderMenu extends BaseMenu implements View.OnClickListener, SeekBarChangeListener {
    private StitchActivity mActivity;

    private RecyclerView mColorRecyclerView;
    private ColorNoneAdapter colorNoneAdapter;
    private int[] colors;

    private CustomSeekBar seekBar;
    private CenterLayoutManager centerLayoutManager;
    private StitchView stitchView;

    public StitchBorderMenu(StitchActivity activity, StitchView stitchView) {
        super(activity);
        mActivity = activity;
        this.stitchView = stitchView;
        initView();
    }

    @Override
    public int getHeight() {
        return DisplayUtils.dpToPx(mActivity, 152);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_stitch_border;
    }

    @Override
    public void hide() {
        // The slider is outside this menu's view, so it has to be hidden separately.
        seekBar.setVisibility(View.GONE);
    }

    @Override
    public void initView() {
        view.findViewById(R.id.back_btn).setOnClickListener(this);
        mColorRecyclerView = (RecyclerView) view.findViewById(R.id.color_recyclerView);
        colors = mActivity.getResources().getIntArray(R.array.photoeditor_color_picker_colors_pro);
        int itemSpacing = DisplayUtils.dpToPx(mActivity, 16);
        mColorRecyclerView.setHasFixedSize(true);
        // Adds 16dp spacing to the colour items.
        mColorRecyclerView.addItemDecoration(new SpaceItemDecoration(0, true, false, itemSpacing, itemSpacing));
        centerLayoutManager = new CenterLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);
        mColorRecyclerView.setLayoutManager(centerLayoutManager);
        colorNoneAdapter = new ColorNoneAdapter(mActivity, new ColorNoneAdapter.NoneColorListener() {
            @Override
            public void onColorSelected(int position, int color) {
                // Position 0 is the none entry. It stores colour 0 and disables width changes.
                if (position == 0) {
                    stitchView.setBorderColor(0);
                    seekBar.setEnabled(false);
                } else {
                    stitchView.setBorderColor(color);
                    seekBar.setEnabled(true);
                }
                // Redraws the check marks, which the adapter derives from `getSelectedColor()` and
                // `isNoneSelected()`.
                colorNoneAdapter.refreshChecked();
            }

            @Override
            public int getSelectedColor() {
                return stitchView.getBorderColor();
            }

            @Override
            public boolean isNoneSelected() {
                return stitchView.getBorderColor() == 0;
            }
        });
        mColorRecyclerView.setAdapter(colorNoneAdapter);
        seekBar = mActivity.findViewById(R.id.seekBar_border);
        seekBar.setOnSeekBarChangeListener(this);
        // The slider starts at the view's current border ratio, but stays disabled until a colour
        // is tapped.
        seekBar.setProgress(stitchView.getBorderRatio());
        seekBar.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        mActivity.hideMenu();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Each progress step is applied immediately while the user drags.
        stitchView.setBorderRatio(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void show() {
        // Makes the activity-level width slider visible alongside the menu.
        seekBar.setVisibility(View.VISIBLE);
    }
}
