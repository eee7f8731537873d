/*
 * Shows a horizontal list of matte backgrounds as a sub-view of FitTwoLevelView and previews each
 * tapped one on the FitView as a shader built from a drawable resource. attach snapshots BgParams,
 * sets needReset and matches the current shader's drawable id against
 * ResourceUtils.matteBackgrounds. onBackPressed restores the snapshot while needReset holds. OK
 * keeps the preview and notifies FitBgPager only when a matte is highlighted.
 */
package com.prisario.photoeditor.ui.fit;

import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.adapter.BgMatteAdapter;
import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.utils.ResourceUtils;
import com.prisario.photoeditor.view.editor.fit.FitView;
import com.lb.library.DisplayUtils;

import photo.editor.background.eraser.R;

import decoration.SpaceItemDecoration;

import g4.BackPressListener;

public class FitBgMatteView implements View.OnClickListener, BackPressListener {
    private PhotoEditorActivity mActivity;
    private View mView;
    private FitView fitView;

    private BgParams resetBgParams;
    private boolean needReset;
    private FitBgPager fitBgView;
    private BgMatteAdapter bgMatteAdapter;
    /**
     * Index into ResourceUtils.matteBackgrounds of the highlighted matte, or -1; the adapter reads
     * it through getSelectedPosition.
     */
    private int selectPosition = -1;

    public FitBgMatteView(PhotoEditorActivity photoEditorActivity, final FitView fitView, FitBgPager fitBgView) {
        this.mActivity = photoEditorActivity;
        this.fitView = fitView;
        this.fitBgView = fitBgView;
        mView = photoEditorActivity.getLayoutInflater().inflate(R.layout.layout_bg_matte_list, null);
        // Consumes all touches on the panel so they do not reach what lies behind it.
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mView.findViewById(R.id.bottom_bar).setBackgroundColor(0);
        mView.findViewById(R.id.cancel_btn).setOnClickListener(this);
        mView.findViewById(R.id.ok_btn).setOnClickListener(this);

        RecyclerView matte_recyclerView = (RecyclerView) mView.findViewById(R.id.matte_recyclerView);
        matte_recyclerView.addItemDecoration(new SpaceItemDecoration(DisplayUtils.dp2px(photoEditorActivity, 4.0F), true, false));
        matte_recyclerView.setLayoutManager(new LinearLayoutManager(photoEditorActivity, LinearLayoutManager.HORIZONTAL, false));
        bgMatteAdapter = new BgMatteAdapter(photoEditorActivity, new BgMatteAdapter.SelectionListener() {
            @Override
            public void onItemSelected(int position, int drawableRes) {
                // The preview is applied immediately and recorded in selectPosition, which drives
                // both the highlight and the OK check.
                fitView.setShaderBg(drawableRes);
                selectPosition = position;

            }

            @Override
            public int getSelectedPosition() {
                return selectPosition;
            }
        });
        matte_recyclerView.setAdapter(bgMatteAdapter);
    }


    public void attach(FitTwoLevelView fitTwoLevelView) {
        fitTwoLevelView.showSubView(this, mView);
        // Snapshot that onBackPressed restores unless OK is pressed first.
        resetBgParams = fitView.getBgParams();
        needReset = true;
        // Only a Shader background is matched, and a repeated id leaves the last index. Otherwise
        // selectPosition keeps its earlier value, as it is not reset here.
        if (fitView.getBgObject() instanceof Shader) {
            for (int i = 0; i < ResourceUtils.matteBackgrounds.length; i++) {
                if (fitView.getShaderDrawableId() == ResourceUtils.matteBackgrounds[i]) {
                    selectPosition = i;
                }
            }
        }
    }


    @Override
    public void onBackPressed() {
        if (needReset) {
            fitView.setBgParams(resetBgParams);
        }
    }

    @Override
    public void onClick(View v) {
        // Cancel goes to the back call with needReset still set; unknown ids return without
        // closing.
        switch (v.getId()) {
            case R.id.cancel_btn:
                break;
            case R.id.ok_btn:
                needReset = false;
                if (selectPosition >= 0) {
                    fitBgView.selectMatteColor();
                }
                break;
            default:
                return;
        }
        mActivity.onBackPressed();
    }
}
