/*
 * Border panel: a seek bar sets the border size and a horizontal list sets the border color. Each
 * change is written to MultiFitConfigure and redrawn at once through refreshBorder. No snapshot or
 * rollback is kept. The color list takes its highlight from the configured color, so it always
 * reflects what is stored.
 */
package com.prisario.photoeditor.ui.multifit;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.adapter.ColorAdapter;
import com.prisario.photoeditor.view.multifit.MultiFitConfigure;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.prisario.idphoto.view.seekbar.SeekBar;
import com.welmerix.common.view.seekbar.SeekBarChangeListener;
import com.lb.library.DisplayUtils;

import photo.editor.background.eraser.R;

import decoration.SpaceItemDecoration;

public class MultiFitBorderView {
    private MultiFitConfigure configure;
    private MultiFitActivity activity;

    private int[] colors;
    private View rootView;
    private CustomSeekBar sizeSeekBar;
    private TextView sizeText;
    private RecyclerView colorRecycler;
    private ColorAdapter colorAdapter;

    public MultiFitBorderView(MultiFitActivity activity, MultiFitConfigure configure) {
        this.activity = activity;
        this.configure = configure;

        rootView = activity.getLayoutInflater().inflate(R.layout.layout_multi_fit_border, null);
        // Swallows touches so they stay inside the panel.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        sizeSeekBar = (CustomSeekBar) rootView.findViewById(R.id.seekBar_size);
        sizeText = (TextView) rootView.findViewById(R.id.tv_size);
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The raw progress is both shown and stored as the border size. fromUser is not
                // checked, so changes made in code also update the border.
                sizeText.setText(String.valueOf(progress));
                configure.setBorderSize(progress);
                activity.refreshBorder();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // One array is shared by the adapter and the callback, so a list position indexes it
        // directly.
        colors = activity.getResources().getIntArray(R.array.photoeditor_color_picker_colors_pro);
        int space = DisplayUtils.dpToPx(activity, 16.0F);
        colorRecycler = (RecyclerView) rootView.findViewById(R.id.rv_color);
        // The list size never changes after creation, since the array is fixed.
        colorRecycler.setHasFixedSize(true);
        colorRecycler.addItemDecoration(new SpaceItemDecoration(0, true, false, space, space));
        colorRecycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        colorAdapter = new ColorAdapter(activity, colors, new ColorAdapter.ColorSelectListener() {
            @Override
            public void onColorSelected(int position, int color) {
                // The color is looked up in this class's own array by position, not taken from the
                // callback argument.
                configure.setBorderColor(colors[position]);
                activity.refreshBorder();
                // Called after the new color is stored, so getSelectedColor returns it and the new
                // checkmark is drawn.
                colorAdapter.refreshChecked();
            }

            @Override
            public int getSelectedColor() {
                // The highlight comes from the configuration rather than a stored position, so any
                // color set elsewhere is reflected.
                return configure.getBorderColor();
            }
        });
        colorRecycler.setAdapter(colorAdapter);
    }

    public void addToLayout(FrameLayout frameLayout) {
        frameLayout.addView(rootView);
    }

    public void bringToFront(FrameLayout frameLayout) {
        frameLayout.bringChildToFront(rootView);
    }
}
