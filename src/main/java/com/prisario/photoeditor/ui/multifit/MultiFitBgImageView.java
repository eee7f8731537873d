/*
 * Shows one group of background images as a horizontal overlay list and previews each tapped image
 * on the multi-fit canvas straight away. attach saves the current background params so that
 * onBackPressed can restore them, unless OK has cleared needReset. loadToken lets a Glide load
 * that finishes after a rollback be ignored. When OK is pressed with a selection, the parent
 * MultiFitBgView marks the image tab at openIndex as selected. Both buttons then call the
 * activity's onBackPressed.
 */
package com.prisario.photoeditor.ui.multifit;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.CustomTarget;
import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.adapter.BgImageAdapter;
import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.utils.GlideImageUtils;
import com.prisario.photoeditor.view.multifit.MultiFitConfigure;
import com.lb.library.DisplayUtils;

import java.util.List;

import g4.BackPressListener;
import photo.editor.background.eraser.R;
import com.bumptech.glide.request.transition.Transition;
import decoration.SpaceItemDecoration;

public class MultiFitBgImageView implements View.OnClickListener, BackPressListener {
    private MultiFitActivity mActivity;
    private View mView;
    private BgImageAdapter bgImageAdapter;
    private List<String> mFilePaths;

    private MultiFitConfigure multiFitConfigure;
    private BgParams resetBgParams;
    private boolean needReset;

    private int openIndex;
    /**
     * -1 means no thumbnail is highlighted. The adapter reads this value through getSelectedIndex.
     */
    private int selectPosition = -1;
    private MultiFitBgView multiFitBgView;
    /**
     * Incremented on each rollback. A load callback that captured an older value is then dropped.
     */
    private int loadToken;

    public MultiFitBgImageView(MultiFitActivity activity, MultiFitConfigure configure, MultiFitBgView bgView, int openIndex, List<String> filePaths, String name) {
        this.mActivity = activity;
        this.multiFitConfigure = configure;
        this.multiFitBgView = bgView;
        this.openIndex = openIndex;
        this.mFilePaths = filePaths;

        mView = mActivity.getLayoutInflater().inflate(R.layout.layout_bg_image_list, null);
        // Consumes every touch so that touches on the panel do not reach views beneath it.
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mView.findViewById(R.id.cancel_btn).setOnClickListener(this);
        mView.findViewById(R.id.ok_btn).setOnClickListener(this);
        ((TextView) mView.findViewById(R.id.group_name)).setText(name);
        RecyclerView recyclerView = (RecyclerView) mView.findViewById(R.id.background_recyclerview);
        int space = DisplayUtils.dpToPx(mActivity, 4.0F);
        recyclerView.addItemDecoration(new SpaceItemDecoration(space, true, false));
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
        bgImageAdapter = new BgImageAdapter(mActivity, mFilePaths, new BgImageAdapter.OnImageListener() {
            @Override
            public int getSelectedIndex() {
                return selectPosition;
            }

            @Override
            public void onImageClick(int position, String path) {
                // Captures the token before the async load. Example: a tap captures 0, and back is
                // pressed before the bitmap arrives, so loadToken becomes 1. onResourceReady then
                // sees 0 != 1 and returns, and the restored background is not overwritten.
                final int token = loadToken;
                GlideImageUtils.loadBitmapTarget(mActivity, path, new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        if (token != loadToken) {
                            return;
                        }
                        // Both the bitmap and its path are stored. attach later looks the path up
                        // in mFilePaths to restore the highlight.
                        multiFitConfigure.setImageBg(resource);
                        multiFitConfigure.setImageBgPath(path);
                        mActivity.refreshBackground();
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }
                });
                // The highlight moves as soon as the item is tapped, before the bitmap has loaded.
                selectPosition = position;
            }
        });
        recyclerView.setAdapter(bgImageAdapter);
    }

    public void attach(OverlayContainer overlayContainer) {
        overlayContainer.show(this, mView);
        // The snapshot is taken each time the panel is shown, so a cancel restores the state from
        // when it was opened.
        this.resetBgParams = multiFitConfigure.getBgParams();
        this.needReset = true;
        if (multiFitConfigure.getBackgroundObject() instanceof Bitmap) {
            // indexOf returns -1 when the current image comes from a different group, so nothing
            // is highlighted.
            this.selectPosition = mFilePaths.indexOf(multiFitConfigure.getImageBgPath());
        }
    }

    @Override
    public void onBackPressed() {
        // needReset stays true until OK is pressed. After OK, the previewed background is kept.
        if (needReset) {
            loadToken++;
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
                // Reached only if an image was tapped or the current image belongs to this group.
                if (selectPosition >= 0) {
                    multiFitBgView.selectImageBackground(openIndex);
                }
                break;
            default:
                // Views other than the two buttons return without closing the panel.
                return;
        }
        mActivity.onBackPressed();
    }
}
