/*
 * Shows the images of one background group as a second-level panel and previews a tapped image on
 * the collage background. The bitmap is loaded asynchronously through Glide into a BitmapTarget
 * bound to the parent view, while the image path is set on the parent right away. attach snapshots
 * the background params and looks up the current image in this group. A back press with needReset
 * set bumps loadToken and restores the snapshot, and loads still in flight are then dropped. OK
 * clears needReset and reports openIndex to the menu before both buttons call the activity's
 * onBackPressed.
 */
package com.prisario.photoeditor.ui.collage;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.transition.Transition;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.adapter.BgImageAdapter;
import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.utils.GlideImageUtils;
import com.prisario.photoeditor.view.collage.CollageParentView;
import com.lb.library.DisplayUtils;

import java.util.List;

import g4.BackPressListener;
import decoration.SpaceItemDecoration;
import photo.editor.background.eraser.R;
import target.BitmapTarget;

public class CollageBgImageView implements View.OnClickListener, BackPressListener {

    private CollageActivity mActivity;
    private CollageParentView collageParentView;
    private CollageBgMenu collageBgMenu;
    private int selectPosition = -1;
    private boolean needReset;
    /**
     * Generation counter; a bitmap load applies its result only if the counter has not moved since
     * the tap that started it.
     */
    private int loadToken;
    private BgParams resetBgParams;
    private List<String> mFilePaths;
    /**
     * Index of this group, passed to the menu's selectImageGroup when OK confirms an image.
     */
    private int openIndex;
    private View mView;
    private BgImageAdapter bgImageAdapter;

    public CollageBgImageView(CollageActivity activity, final CollageParentView collageParentView, CollageBgMenu collageBgMenu, int openIndex, List<String> filePaths, String title) {
        this.mActivity = activity;
        this.collageParentView = collageParentView;
        this.collageBgMenu = collageBgMenu;
        this.openIndex = openIndex;
        mFilePaths = filePaths;
        mView = activity.getLayoutInflater().inflate(R.layout.layout_bg_image_list, null);
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        mView.findViewById(R.id.cancel_btn).setOnClickListener(this);
        mView.findViewById(R.id.ok_btn).setOnClickListener(this);
        ((TextView) mView.findViewById(R.id.group_name)).setText(title);
        RecyclerView recyclerView = mView.findViewById(R.id.background_recyclerview);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DisplayUtils.dp2px(mActivity, 4.0f), true, false));
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        bgImageAdapter = new BgImageAdapter(mActivity, mFilePaths, new BgImageAdapter.OnImageListener() {
            @Override
            public void onImageClick(int position, String filePath) {
                // Example: a tap captures token 0, then cancel raises loadToken to 1 before the
                // bitmap arrives; 0 != 1, so the late bitmap is ignored and the restored
                // background stays.
                final int token = loadToken;
                GlideImageUtils.loadBitmapTarget(mActivity, filePath, new BitmapTarget(collageParentView) {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        if (token == loadToken) {
                            super.onResourceReady(resource, transition);
                        }
                    }
                });
                // The path is stored at once, while the bitmap itself reaches the parent only when
                // the Glide load completes.
                collageParentView.setImagePath(filePath);
                selectPosition = position;
            }

            @Override
            public int getSelectedIndex() {
                // The adapter's highlight is taken from selectPosition, which is set by taps and
                // by attach.
                return selectPosition;
            }
        });
        recyclerView.setAdapter(bgImageAdapter);
    }

    public void attach(CollageMenuContainer menuContainer) {
        menuContainer.attachMenu(this, mView);
        resetBgParams = collageParentView.getBgParams();
        needReset = true;
        // A matching index is only looked up when the current background is a Bitmap; indexOf
        // gives -1 when its path is not in this group.
        if (collageParentView.getBgObject() instanceof Bitmap) {
            selectPosition = mFilePaths.indexOf(collageParentView.getImagePath());
        }
    }

    @Override
    public void onBackPressed() {
        if (needReset) {
            // Bumped before the restore so a pending load from this session cannot overwrite the
            // restored background.
            loadToken++;
            collageParentView.setBgParams(resetBgParams);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_btn:
            case R.id.ok_btn:
                if (view.getId() == R.id.ok_btn) {
                    needReset = false;
                    // The menu is told which group was used only when an image in this group is
                    // selected.
                    if (selectPosition >= 0) {
                        collageBgMenu.selectImageGroup(openIndex);
                    }
                }
                mActivity.onBackPressed();
                break;
        }
    }
}
