/*
 * Shows the matte backgrounds as a second-level panel and previews a tapped matte on the collage
 * background through setShaderBg. attach snapshots the background params and, when the background
 * is a Shader, finds which entry of ResourceUtils.matteBackgrounds it was built from. Both buttons
 * end by calling the activity's onBackPressed. This class's onBackPressed restores the snapshot
 * unless OK cleared needReset first, and OK also tells the menu to mark the matte choice when one
 * is selected.
 */
package com.prisario.photoeditor.ui.collage;

import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.adapter.BgMatteAdapter;
import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.utils.ResourceUtils;
import com.prisario.photoeditor.view.collage.CollageParentView;
import com.lb.library.DisplayUtils;

import g4.BackPressListener;
import decoration.SpaceItemDecoration;
import photo.editor.background.eraser.R;

public class CollageBgMatteView implements View.OnClickListener, BackPressListener {

    private final CollageActivity mActivity;
    private final CollageParentView collageParentView;
    private CollageBgMenu collageBgMenu;
    private final View mView;
    private BgMatteAdapter bgMatteAdapter;
    /**
     * Index of the selected matte; -1 until a matte is tapped or matched in attach.
     */
    private int selectPosition = -1;
    private boolean needReset;
    private BgParams resetBgParams;

    public CollageBgMatteView(CollageActivity activity, final CollageParentView collageParentView, CollageBgMenu collageBgMenu) {
        this.mActivity = activity;
        this.collageParentView = collageParentView;
        this.collageBgMenu = collageBgMenu;
        mView = activity.getLayoutInflater().inflate(R.layout.layout_bg_matte_list, null);
        // Consuming every touch stops taps on the panel from reaching the collage underneath.
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        mView.findViewById(R.id.cancel_btn).setOnClickListener(this);
        mView.findViewById(R.id.ok_btn).setOnClickListener(this);
        RecyclerView rvMatte = mView.findViewById(R.id.matte_recyclerView);
        rvMatte.addItemDecoration(new SpaceItemDecoration(DisplayUtils.dp2px(mActivity, 4.0f), true, false));
        rvMatte.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        bgMatteAdapter = new BgMatteAdapter(activity, new BgMatteAdapter.SelectionListener() {
            @Override
            public void onItemSelected(int position, int shader) {
                // The int from the adapter is applied right away as a preview; cancel reverts it
                // through the snapshot.
                collageParentView.setShaderBg(shader);
                selectPosition = position;
            }

            @Override
            public int getSelectedPosition() {
                return selectPosition;
            }
        });
        rvMatte.setAdapter(bgMatteAdapter);
    }

    public void attach(CollageMenuContainer menuContainer) {
        menuContainer.attachMenu(this, mView);
        // Snapshot taken each time the panel opens, restored on cancel or back.
        resetBgParams = collageParentView.getBgParams();
        needReset = true;
        // The shader's drawable id is compared with each matteBackgrounds entry; with no early
        // exit, the last equal entry gives the index.
        if (collageParentView.getBgObject() instanceof Shader) {
            for (int i = 0; i < ResourceUtils.matteBackgrounds.length; i++) {
                if (collageParentView.getShaderDrawableId() == ResourceUtils.matteBackgrounds[i]) {
                    selectPosition = i;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (needReset) {
            collageParentView.setBgParams(resetBgParams);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_btn:
            case R.id.ok_btn:
                // Cancel and OK share this branch; only OK clears needReset, so only OK keeps the
                // preview.
                if (view.getId() == R.id.ok_btn) {
                    needReset = false;
                    // The color tab is marked as using a matte only when one is selected.
                    if (selectPosition >= 0) {
                        collageBgMenu.setSelectMatteColor();
                    }
                }
                mActivity.onBackPressed();
                break;
        }
    }
}
