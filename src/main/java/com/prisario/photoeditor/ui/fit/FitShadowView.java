/*
 * Builds the fit editor's shadow panel with two tabs. Adjust holds blur and opacity sliders that
 * drive the FitView's shadow size and opacity. Color holds a horizontal swatch list that sets the
 * shadow colour. Each slider writes its value straight to the FitView and echoes it in a label,
 * while the swatch list reads the current colour back from the FitView, so its mark follows the
 * view. The root swallows all touches, so nothing beneath reacts while it is shown.
 */
package com.prisario.photoeditor.ui.fit;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.adapter.ColorAdapter;
import com.prisario.photoeditor.adapter.ViewListPagerAdapter;
import com.prisario.photoeditor.fragment.FitFragment;
import com.prisario.photoeditor.utils.ViewUtils;
import com.prisario.photoeditor.view.editor.fit.FitView;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.prisario.idphoto.view.seekbar.SeekBar;
import com.welmerix.common.view.seekbar.SeekBarChangeListener;
import com.welmerix.common.view.viewpager.NoScrollViewPager;
import com.prisario.photoeditor.view.viewpager.TabIndicatorDrawable;
import com.lb.library.DisplayUtils;
import decoration.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

import photo.editor.background.eraser.R;

public class FitShadowView {
    private PhotoEditorActivity activity;
    private FitFragment fragment;
    private FitView fitView;
    private FitThreeLevelView threeLevelView;

    private View rootView;
    private TabLayout tabLayout;
    private NoScrollViewPager viewPager;

    private CustomSeekBar blurSeekBar;
    private CustomSeekBar opacitySeekBar;
    private TextView blurSizeText;
    private TextView opacitySizeText;

    /**
     * The swatch colours come from a resource array, which is handed to the adapter as-is.
     */
    private int[] colors;
    private RecyclerView recyclerView;
    private ColorAdapter colorAdapter;
    private int selectedTab = 1;

    public FitShadowView(PhotoEditorActivity activity, FitFragment fragment, FitView fitView, FitThreeLevelView threeLevelView) {
        this.activity = activity;
        this.fragment = fragment;
        this.fitView = fitView;
        this.threeLevelView = threeLevelView;

        rootView = activity.getLayoutInflater().inflate(R.layout.layout_fit_shadow, null);
        // Consume touches so they don't reach the views underneath
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        tabLayout = rootView.findViewById(R.id.tabLayout);
        viewPager = rootView.findViewById(R.id.viewPager);
        // Swiping is off, so pages change only through the tabs.
        viewPager.setScrollable(false);
        viewPager.setAnimation(false);

        // Both pages are inflated with no parent and given to the adapter as a fixed list, in the
        // same order as the titles.
        View adjustView = LayoutInflater.from(activity).inflate(R.layout.layout_fit_shadow_adjust, null);
        View colorView = LayoutInflater.from(activity).inflate(R.layout.layout_fit_shadow_color, null);

        List<View> views = new ArrayList<>();
        views.add(adjustView);
        views.add(colorView);

        List<String> titles = new ArrayList<>();
        titles.add(activity.getString(R.string.p_adjust));
        titles.add(activity.getString(R.string.p_color));
        viewPager.setAdapter(new ViewListPagerAdapter(views, titles));

        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicator(new TabIndicatorDrawable(activity, DisplayUtils.dp2px(activity, 60.0F), DisplayUtils.dp2px(activity, 2.0F)));
        ViewUtils.disableTabTooltips(tabLayout);

        // The sliders and labels live in the Adjust page, so they are looked up in adjustView
        // rather than rootView.
        blurSeekBar = adjustView.findViewById(R.id.seekBar_blur);
        opacitySeekBar = adjustView.findViewById(R.id.seekBar_opacity);
        blurSizeText = adjustView.findViewById(R.id.tv_blur_size);
        opacitySizeText = adjustView.findViewById(R.id.tv_opacity_size);

        blurSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label shows the raw progress, for example 35 for progress 35, which is the
                // same value given to the FitView.
                blurSizeText.setText(String.valueOf(progress));
                // fromUser is not checked, so setting the progress from code changes the shadow
                // too.
                fitView.setShadowSize(progress);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        opacitySeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                opacitySizeText.setText(String.valueOf(progress));
                // Opacity is passed as raw progress, in the same range as the slider.
                fitView.setShadowOpacity(progress);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        colors = activity.getResources().getIntArray(R.array.photoeditor_color_picker_colors_pro);
        // A 16dp gap between swatches, converted to pixels.
        int space = DisplayUtils.dp2px(activity, 16.0F);
        recyclerView = colorView.findViewById(R.id.rv_shadow_color);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, true, false, space, space));
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        colorAdapter = new ColorAdapter(activity, colors, new ColorAdapter.ColorSelectListener() {
            @Override
            public void onColorSelected(int position, int color) {
                // The colour goes to the FitView first. refreshChecked then re-reads
                // getSelectedColor, which returns it from the view.
                fitView.setShadowColor(color);
                colorAdapter.refreshChecked();
            }

            @Override
            public int getSelectedColor() {
                // The selected state comes from the view, so a shadow colour set elsewhere on the
                // FitView shows as marked after the next refresh.
                return fitView.getShadowColor();
            }
        });
        recyclerView.setAdapter(colorAdapter);
    }

    public void attachTo(FrameLayout parent) {
        parent.addView(rootView);
    }

    public void bringToFront(FrameLayout parent) {
        parent.bringChildToFront(rootView);
    }

    public void showIn(FrameLayout parent) {
        // This only raises the panel. bringChildToFront has no effect unless attachTo has already
        // added rootView to parent.
        bringToFront(parent);
    }
}
