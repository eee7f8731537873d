/*
 * Shows a horizontal list of gradient backgrounds, loaded from ColorManager, as a sub-view of
 * FitTwoLevelView and previews each tapped gradient on the FitView at once. attach snapshots the
 * FitView's BgParams and sets needReset; onBackPressed restores that snapshot while needReset
 * holds. OK clears needReset so the preview stays, and tells FitBgPager when the FitView has a
 * gradient set. No selection index is kept here: the adapter asks getSelectedGradient, which reads
 * the FitView directly.
 */
package com.prisario.photoeditor.ui.fit;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.adapter.BgGradientAdapter;
import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.view.editor.fit.FitView;
import com.lb.library.DisplayUtils;

import java.util.List;

import photo.editor.background.eraser.R;

import decoration.SpaceItemDecoration;

import g4.BackPressListener;
import com.prisario.photoeditor.utils.color.ColorEntity;
import palette.ColorManager;
import palette.ColorType;

public class FitBgGradientView implements View.OnClickListener, BackPressListener {
    private PhotoEditorActivity mActivity;
    private View mView;
    private FitView fitView;
    private FitBgPager fitBgView;

    private BgParams resetBgParams;
    private boolean needReset;
    private List<ColorEntity> colorEntities;
    private BgGradientAdapter bgGradientAdapter;

    public FitBgGradientView(PhotoEditorActivity photoEditorActivity, final FitView fitView,
                             FitBgPager fitBgView) {
        this.mActivity = photoEditorActivity;
        this.fitView = fitView;
        this.fitBgView = fitBgView;
        mView = photoEditorActivity.getLayoutInflater().inflate(R.layout.layout_bg_gradient_list, null);
        // Consumes every touch on the panel so it does not reach the views behind it.
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mView.findViewById(R.id.bottom_bar).setBackgroundColor(0);
        mView.findViewById(R.id.cancel_btn).setOnClickListener(this);
        mView.findViewById(R.id.ok_btn).setOnClickListener(this);

        colorEntities = ColorManager.getInstance(photoEditorActivity).getColorEntities(ColorType.GRADIENT_COLOR);
        RecyclerView gradient_recyclerView = mView.findViewById(R.id.gradient_recyclerView);
        gradient_recyclerView.addItemDecoration(new SpaceItemDecoration(DisplayUtils.dp2px(photoEditorActivity, 4.0F), true, false));
        gradient_recyclerView.setLayoutManager(new LinearLayoutManager(photoEditorActivity, LinearLayoutManager.HORIZONTAL, false));
        bgGradientAdapter = new BgGradientAdapter(photoEditorActivity, colorEntities,
                new BgGradientAdapter.OnGradientListener() {
                    @Override
                    public ColorEntity getSelectedGradient() {
                        // The highlight is taken from the FitView's current gradient entity, which
                        // can be null when the background is not a gradient.
                        return fitView.getGradientColorEntity();
                    }

                    @Override
                    public void onGradientClick(int position, ColorEntity colorEntity) {
                        // Applied at once as a preview; nothing is recorded in this class.
                        fitView.setGradientBg(colorEntity);
                    }


                });
        gradient_recyclerView.setAdapter(bgGradientAdapter);

    }

    public void attach(FitTwoLevelView fitTwoLevelView) {
        fitTwoLevelView.showSubView(this, mView);
        // Snapshot that onBackPressed restores unless OK is pressed first.
        resetBgParams = fitView.getBgParams();
        needReset = true;
    }

    @Override
    public void onBackPressed() {
        if (needReset) {
            fitView.setBgParams(resetBgParams);
        }
    }

    @Override
    public void onClick(View v) {
        // Cancel leaves needReset set and goes to the back call; ids other than the two buttons
        // return without closing.
        switch (v.getId()) {
            case R.id.cancel_btn:
                break;
            case R.id.ok_btn:
                needReset = false;
                // The pager is told only when a gradient is actually set, e.g. not when the panel
                // was opened over a solid color and closed with OK untouched.
                if (fitView.getGradientColorEntity() != null) {
                    fitBgView.selectGradientColor();
                }
                break;
            default:
                return;
        }
        mActivity.onBackPressed();
    }

}
