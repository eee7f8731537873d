/*
 * Builds the border color page: a none frame, a picker frame, a list of palette colors from the
 * FitFragment, a list of preset colors, and a border width seek bar that lives in the fragment's
 * root view. Where the border color came from is kept on the FitView as two flags, picker and
 * palette; both false means a preset, or no border when the color is 0. Each selection path sets
 * the color and both flags together, then refreshes the two frames and both adapters so the
 * highlights follow the new state. The picker runs in the fragment: onColorPickerStart begins it
 * and setPickerColor applies the chosen color.
 */
package com.prisario.photoeditor.ui.fit;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.adapter.ColorAdapter;
import com.prisario.photoeditor.base.BasePager;
import com.prisario.photoeditor.fragment.FitFragment;
import com.prisario.photoeditor.view.ColorButton;
import com.prisario.photoeditor.view.editor.fit.FitView;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.prisario.idphoto.view.seekbar.SeekBar;
import com.welmerix.common.view.seekbar.SeekBarChangeListener;
import com.lb.library.DisplayUtils;

import photo.editor.background.eraser.R;

import decoration.SpaceItemDecoration;

public class FitBorderColorPager extends BasePager implements View.OnClickListener, SeekBarChangeListener {

    private PhotoEditorActivity mActivity;
    private FitFragment fitFragment;
    private FitView fitView;
    private FitBorderView fitBorderView;

    private FrameLayout layoutColorNull;
    private FrameLayout layoutColorPicker;
    private CustomSeekBar seekBarBorder;
    private LinearLayout seekBarLayout;
    private RecyclerView rvPaletteColor;
    private RecyclerView rvColor;
    private ColorButton colorNullButton;
    private ColorButton colorPickerButton;
    private ColorAdapter paletteColorAdapter;
    private int[] paletteColors;
    private ColorAdapter colorAdapter;
    private int[] colors;
    /**
     * Rounded stroke set as the foreground of whichever frame, none or picker, is selected.
     */
    private GradientDrawable selectDrawable;

    public FitBorderColorPager(PhotoEditorActivity mActivity, FitFragment fitFragment, FitView fitView, FitBorderView fitBorderView) {
        super(mActivity);
        this.mActivity = mActivity;
        this.fitFragment = fitFragment;
        this.fitView = fitView;
        this.fitBorderView = fitBorderView;
        // Given a 2dp stroke in colorPrimary and a 4dp corner radius.
        selectDrawable = new GradientDrawable();
        int space = DisplayUtils.dp2px(mActivity, 4.0F);
        selectDrawable.setStroke(DisplayUtils.dp2px(mActivity, 2.0F), ContextCompat.getColor(mActivity, R.color.colorPrimary));
        selectDrawable.setCornerRadius(space);
        initView();
    }

    private void refreshColorNull() {
        // The none frame is marked only when both flags are false and the color is 0; a palette or
        // picker color keeps it unmarked even if that color is 0.
        if (fitView.isPickerBorderColor() || fitView.isPaletteBorderColor() || fitView.getBorderColor() != 0) {
            layoutColorNull.setForeground(null);
        } else {
            layoutColorNull.setForeground(selectDrawable);
        }
    }

    private void refreshColorPicker() {
        // The picker button shows the picked color only while the picker flag is set; otherwise it
        // is reset with color 0.
        if (fitView.isPickerBorderColor()) {
            layoutColorPicker.setForeground(selectDrawable);
            colorPickerButton.setColor(fitView.getBorderColor(),true);
        } else {
            layoutColorPicker.setForeground(null);
            colorPickerButton.setColor(0,false);
        }
    }

    /**
     * Clears the color and both flags, ends picker mode in the fragment and hides the width bar,
     * since there is no border to size.
     */
    private void setColorNull() {
        fitView.setBorderColor(0);
        fitView.setPickerBorderColor(false);
        fitView.setPaletteBorderColor(false);
        fitFragment.onColorPickerEnd();
        setSeekBarShow(false);
        refreshColorNull();
        refreshColorPicker();
        colorAdapter.refreshChecked();
        paletteColorAdapter.refreshChecked();
    }

    @Override
    public void attachToParent(ViewGroup parent) {
        super.attachToParent(parent);

    }

    @Override
    public void detachFromParent() {
        super.detachFromParent();
    }

    public void initView() {
        mContentView = mActivity.getLayoutInflater().inflate(R.layout.layout_fit_border_color, null);
        layoutColorNull = mContentView.findViewById(R.id.layout_color_null);
        layoutColorPicker = mContentView.findViewById(R.id.layout_color_picker);
        layoutColorNull.setOnClickListener(this);
        layoutColorPicker.setOnClickListener(this);
        colorNullButton = mContentView.findViewById(R.id.colorNullButton);
        colorNullButton.setStyle(0);
        colorPickerButton = mContentView.findViewById(R.id.colorPickerButton);
        colorPickerButton.setStyle(1);

        rvPaletteColor = mContentView.findViewById(R.id.rv_palette_color);
        rvColor = mContentView.findViewById(R.id.rv_color);
        // The seek bar and its layout belong to the fragment's root view, not to this page's
        // content, so that view must already exist when this page is built.
        seekBarLayout = (LinearLayout) fitFragment.getRootView().findViewById(R.id.seekBar_layout);
        seekBarBorder = (CustomSeekBar) fitFragment.getRootView().findViewById(R.id.seekBar_border);
        seekBarBorder.setOnSeekBarChangeListener(this);
        // Set from code before any user input, so onProgressChanged ignores it because fromUser is
        // false.
        seekBarBorder.setProgress(fitView.getBorderWidthProgress());

        paletteColors = fitFragment.getPaletteColors();

        rvPaletteColor.setNestedScrollingEnabled(false);
        rvPaletteColor.setFocusableInTouchMode(false);
        rvPaletteColor.setHasFixedSize(true);
        rvPaletteColor.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        paletteColorAdapter = new ColorAdapter(mActivity, paletteColors, new ColorAdapter.ColorSelectListener() {
            @Override
            public void onColorSelected(int position, int color) {
                fitView.setBorderColor(color);
                fitView.setPickerBorderColor(false);
                fitView.setPaletteBorderColor(true);
                fitFragment.onColorPickerEnd();
                setSeekBarShow(true);
                refreshColorNull();
                refreshColorPicker();
                paletteColorAdapter.refreshChecked();
                colorAdapter.refreshChecked();
            }

            @Override
            public int getSelectedColor() {
                // Palette highlight only when the palette flag is set; otherwise 0 is returned.
                return fitView.isPaletteBorderColor() ? fitView.getBorderColor() : 0;
            }
        });
        rvPaletteColor.setAdapter(paletteColorAdapter);


        // Presets come from a separate resource array from the one the background color panel
        // uses.
        colors = mActivity.getResources().getIntArray(R.array.photoeditor_color_picker_colors_pro);
        int space = DisplayUtils.dp2px(mActivity, 8.0F);
        rvColor.setNestedScrollingEnabled(false);
        rvColor.setFocusableInTouchMode(false);
        rvColor.setHasFixedSize(true);
        rvColor.addItemDecoration(new SpaceItemDecoration(0, true, false, space, space * 2));
        rvColor.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        colorAdapter = new ColorAdapter(mActivity, colors, new ColorAdapter.ColorSelectListener() {
            @Override
            public void onColorSelected(int position, int color) {
                fitView.setBorderColor(color);
                fitView.setPickerBorderColor(false);
                fitView.setPaletteBorderColor(false);
                fitFragment.onColorPickerEnd();
                setSeekBarShow(true);
                refreshColorNull();
                refreshColorPicker();
                paletteColorAdapter.refreshChecked();
                colorAdapter.refreshChecked();

            }

            @Override
            public int getSelectedColor() {
                // Preset highlight only when neither flag is set. Example: a picked red equal to a
                // preset red marks the picker frame, while this returns 0 and the preset stays
                // unmarked.
                return fitView.isPickerBorderColor() || fitView.isPaletteBorderColor() ? 0 : fitView.getBorderColor();
            }
        });
        rvColor.setAdapter(colorAdapter);


        // Run once both adapters and frames exist, so the page opens showing the FitView's current
        // border state.
        refreshColorNull();
        refreshColorPicker();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_color_null:
                setColorNull();
                refreshColorNull();
                break;
            case R.id.layout_color_picker:
                // Only starts picking; the FitView is unchanged until setPickerColor is called.
                fitFragment.onColorPickerStart();
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user change the width, so setProgress calls from code do not write
        // back.
        if (fromUser) {
            fitView.setBorderWidthProgress(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // animStart(true) here and animStart(false) in onStopTrackingTouch bracket each drag.
        seekBarBorder.animStart(true);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        seekBarBorder.animStart(false);
    }

    @Override
    public void refreshData() {

    }

    public void refreshPaletteColors() {
        // Re-reads the palette from the fragment and hands the new array to the adapter; the
        // palette flag and border color on the FitView are left as they are.
        paletteColors = fitFragment.getPaletteColors();
        paletteColorAdapter.setColors(paletteColors);
    }

    public void setPickerColor(int color) {
        // Mirrors the list listeners but sets the picker flag, and unlike them does not call
        // onColorPickerEnd.
        fitView.setBorderColor(color);
        fitView.setPickerBorderColor(true);
        fitView.setPaletteBorderColor(false);
        setSeekBarShow(true);
        refreshColorNull();
        refreshColorPicker();
        colorAdapter.refreshChecked();
        paletteColorAdapter.refreshChecked();
    }

    public void setSeekBarShow(boolean flag) {
        // Visible only when flag is true, getBorderType() returns 1 and the color is non-zero;
        // e.g. a preset pick while the type is 2 still leaves the bar hidden.
        seekBarLayout.setVisibility(flag && fitView.getBorderType() == 1 && fitView.getBorderColor() != 0 ? View.VISIBLE : View.GONE);
    }
}
