/*
 * Overlay list of matte backgrounds that follows the same pattern as the image group panel.
 * Tapping an item applies its resource id to the configuration and refreshes the canvas
 * immediately. attach saves the background params so that back can restore them, unless OK cleared
 * needReset first. On OK with a selection, MultiFitBgView marks the matte choice on its color tab.
 * Both buttons finish by calling the activity's onBackPressed.
 */
package com.prisario.photoeditor.ui.multifit;

import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.adapter.BgMatteAdapter;
import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.utils.ResourceUtils;
import com.prisario.photoeditor.view.multifit.MultiFitConfigure;
import com.lb.library.DisplayUtils;

import g4.BackPressListener;
import photo.editor.background.eraser.R;

import decoration.SpaceItemDecoration;

public class MultiFitBgMatteView implements View.OnClickListener, BackPressListener {
    private MultiFitActivity mActivity;
    private final View mView;
    private MultiFitConfigure multiFitConfigure;
    private BgMatteAdapter bgMatteAdapter;
    private MultiFitBgView multiFitBgView;
    private BgParams resetBgParams;
    private boolean needReset;

    /**
     * -1 means no matte is highlighted. The adapter reads this value through getSelectedPosition.
     */
    private int selectPosition = -1;

    public MultiFitBgMatteView(MultiFitActivity activity, MultiFitConfigure configure, MultiFitBgView bgView) {
        this.mActivity = activity;
        this.multiFitConfigure = configure;
        this.multiFitBgView = bgView;

        mView = activity.getLayoutInflater().inflate(R.layout.layout_bg_matte_list, null);
        // Swallows touches so they do not pass through to the canvas below.
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mView.findViewById(R.id.cancel_btn).setOnClickListener(this);
        mView.findViewById(R.id.ok_btn).setOnClickListener(this);
        RecyclerView recyclerView = (RecyclerView) mView.findViewById(R.id.matte_recyclerView);
        int space = DisplayUtils.dpToPx(activity, 4.0F);
        recyclerView.addItemDecoration(new SpaceItemDecoration(space, true, false));
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        bgMatteAdapter = new BgMatteAdapter(activity, new BgMatteAdapter.SelectionListener() {
            @Override
            public void onItemSelected(int position, int resId) {
                // The matte is applied directly from a resource id with no asynchronous load, so
                // no stale-callback guard is used here.
                multiFitConfigure.setMatteBg(resId);
                activity.refreshBackground();
                selectPosition = position;
            }

            @Override
            public int getSelectedPosition() {
                return selectPosition;
            }
        });
        recyclerView.setAdapter(bgMatteAdapter);
    }

    public void attach(OverlayContainer overlayContainer) {
        overlayContainer.show(this, mView);
        // The snapshot is taken on every attach, so cancel returns to the state at the moment the
        // panel opened.
        this.resetBgParams = multiFitConfigure.getBgParams();
        this.needReset = true;
        // The highlight is restored only when the current background object is a Shader.
        if (multiFitConfigure.getBackgroundObject() instanceof Shader) {
            // Linear search of matteBackgrounds for the stored id. If the id occurs more than
            // once, the last match wins. If it is not found, selectPosition keeps its previous
            // value.
            for (int i = 0; i < ResourceUtils.matteBackgrounds.length; i++) {
                if (multiFitConfigure.getMatteBg() == ResourceUtils.matteBackgrounds[i]) {
                    selectPosition = i;
                }
            }
        }

    }

    @Override
    public void onBackPressed() {
        // False after OK, so the applied matte is kept. Otherwise the saved params are put back
        // and the canvas is redrawn.
        if (needReset) {
            multiFitConfigure.setBgParams(resetBgParams);
            mActivity.refreshBackground();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                break;
            case R.id.ok_btn:
                needReset = false;
                // Only updates the parent tabs when a matte was actually chosen or restored.
                if (selectPosition >= 0) {
                    multiFitBgView.selectMatteBackground();
                }
                break;
            default:
                // Clicks from views other than the two buttons do not close the panel.
                return;
        }
        mActivity.onBackPressed();
    }
}
