/*
 * Builds a two-tab shadow editor: Adjust holds blur and opacity sliders, and Color holds a
 * horizontal swatch list. It reuses the collage background layout with its dropdown hidden. Every
 * change is written into MultiFitConfigure first, then activity.refreshShadow is called so the
 * preview picks up the new value. The host adds the panel once with attachTo and raises it with
 * bringToFront when it should show.
 */
package com.prisario.photoeditor.ui.multifit;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.adapter.ColorAdapter;
import com.prisario.photoeditor.adapter.ViewListPagerAdapter;
import com.prisario.photoeditor.utils.ViewUtils;
import com.prisario.photoeditor.view.multifit.MultiFitConfigure;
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

public class MultiFitShadowView {
    private MultiFitActivity activity;
    private MultiFitConfigure multiFitView;
    private View contentView;
    private CustomSeekBar blurSeekBar, opacitySeekBar;
    private TextView blurSizeText, opacitySizeText;
    private NoScrollViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Palette loaded from resources. The color adapter's positions index into this array.
     */
    private int[] colors;
    private ColorAdapter colorAdapter;
    private RecyclerView colorRecyclerView;

    public MultiFitShadowView(MultiFitActivity activity, MultiFitConfigure multiFitView) {
        this.activity = activity;
        this.multiFitView = multiFitView;
        // Inflated without a parent. It only joins the view tree through attachTo.
        contentView = activity.getLayoutInflater().inflate(R.layout.layout_collage_background, null);
        // consume touches so they don't reach the views below
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // The shared layout's dropdown is hidden, so only the tabs and the pager are shown.
        contentView.findViewById(R.id.dropdown).setVisibility(View.GONE);
        tabLayout = (TabLayout) contentView.findViewById(R.id.tabLayout);
        viewPager = (NoScrollViewPager) contentView.findViewById(R.id.viewPager);

        // Page changes come from tab selection through setupWithViewPager. Scrolling and animation
        // on the pager itself are turned off.
        viewPager.setScrollable(false);
        viewPager.setAnimation(false);

        View viewAdjust = LayoutInflater.from(activity).inflate(R.layout.layout_fit_shadow_adjust, null);
        View viewColor = LayoutInflater.from(activity).inflate(R.layout.layout_fit_shadow_color, null);

        // Views and titles are added in the same order, so page 0 is Adjust and page 1 is Color.
        List<View> list = new ArrayList<>();
        list.add(viewAdjust);
        list.add(viewColor);

        List<String> titles = new ArrayList<>();
        titles.add(activity.getString(R.string.p_adjust));
        titles.add(activity.getString(R.string.p_color));

        viewPager.setAdapter(new ViewListPagerAdapter(list, titles));
        tabLayout.setupWithViewPager(viewPager);
        // Tab indicator is 60dp wide and 2dp tall.
        tabLayout.setSelectedTabIndicator(new TabIndicatorDrawable(activity, DisplayUtils.dpToPx(activity, 60), DisplayUtils.dpToPx(activity, 2)));

        ViewUtils.disableTabTooltips(tabLayout);

        blurSeekBar = viewAdjust.findViewById(R.id.seekBar_blur);
        opacitySeekBar = viewAdjust.findViewById(R.id.seekBar_opacity);
        blurSizeText = viewAdjust.findViewById(R.id.tv_blur_size);
        opacitySizeText = viewAdjust.findViewById(R.id.tv_opacity_size);

        // fromUser is ignored, so programmatic progress changes also update the label and the
        // model and trigger a shadow refresh. The value is stored before refreshShadow so the
        // redraw sees it.
        blurSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                blurSizeText.setText(String.valueOf(progress));
                multiFitView.setShadowBlur(progress);
                activity.refreshShadow();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        // Same order as the blur slider: update the label, store the opacity, then refresh the
        // shadow.
        opacitySeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                opacitySizeText.setText(String.valueOf(progress));
                multiFitView.setShadowOpacity(progress);
                activity.refreshShadow();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        colors = activity.getResources().getIntArray(R.array.photoeditor_color_picker_colors_pro);
        int spacing = DisplayUtils.dpToPx(activity, 16);

        colorRecyclerView = (RecyclerView) viewColor.findViewById(R.id.rv_shadow_color);
        colorRecyclerView.setHasFixedSize(true);
        // Applies 16dp of spacing between the swatches.
        colorRecyclerView.addItemDecoration(new SpaceItemDecoration(0, true, false, spacing, spacing));
        colorRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));

        colorAdapter = new ColorAdapter(activity, colors, new ColorAdapter.ColorSelectListener() {
            @Override
            public void onColorSelected(int position, int color) {
                // The color is looked up from colors by position. After the shadow is refreshed,
                // refreshChecked makes the adapter redraw its check marks from getSelectedColor.
                multiFitView.setShadowColor(colors[position]);
                activity.refreshShadow();
                colorAdapter.refreshChecked();
            }

            @Override
            public int getSelectedColor() {
                // The selected swatch is derived from the model's current shadow color, so it
                // stays in step even when the color is changed elsewhere.
                return multiFitView.getShadowColor();
            }
        });
        colorRecyclerView.setAdapter(colorAdapter);
    }

    /**
     * Call once per layout. Android throws IllegalStateException when a view that already has a
     * parent is added again.
     */
    public void attachTo(FrameLayout layout) {
        layout.addView(contentView);
    }

    /**
     * Moves the panel to the top of the layout's drawing order. This has an effect only after
     * attachTo has made it a child.
     */
    public void bringToFront(FrameLayout layout) {
        layout.bringChildToFront(contentView);
    }
}
