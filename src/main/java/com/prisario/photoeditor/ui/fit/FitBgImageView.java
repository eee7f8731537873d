/*
 * Shows one group of background images, given as file paths, as a sub-view of FitTwoLevelView and
 * applies a tapped image to the FitView once Glide has decoded it. attach snapshots the FitView's
 * BgParams, sets needReset and finds the current image in the list. onBackPressed restores the
 * snapshot and bumps loadToken so a decode still in flight cannot overwrite it. OK keeps the
 * preview and tells FitBgPager which group, by openIndex, now holds the selection.
 */
package com.prisario.photoeditor.ui.fit;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.transition.Transition;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.adapter.BgImageAdapter;
import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.utils.GlideImageUtils;
import com.prisario.photoeditor.view.editor.fit.FitView;
import com.lb.library.DisplayUtils;

import java.util.List;

import photo.editor.background.eraser.R;

import decoration.SpaceItemDecoration;

import f4.FitBgBitmapTarget;
import g4.BackPressListener;

public class FitBgImageView implements View.OnClickListener, BackPressListener {
    private PhotoEditorActivity mActivity;
    private View mView;
    private FitView fitView;
    private FitBgPager fitBgView;

    private List<String> mFilePaths;
    private BgParams resetBgParams;
    private boolean needReset;
    /**
     * Generation counter for image loads; only onBackPressed changes it, clicks never do.
     */
    private int loadToken;
    private BgImageAdapter bgImageAdapter;

    private int openIndex;
    /**
     * Index into mFilePaths of the highlighted image, or -1; the adapter reads it through
     * getSelectedIndex.
     */
    private int selectPosition = -1;

    public FitBgImageView(PhotoEditorActivity photoEditorActivity, final FitView fitView,
                          FitBgPager fitBgView, int openIndex, List<String> mFilePaths, String groupName) {
        this.mActivity = photoEditorActivity;
        this.fitView = fitView;
        this.fitBgView = fitBgView;
        this.openIndex = openIndex;
        this.mFilePaths = mFilePaths;
        mView = photoEditorActivity.getLayoutInflater().inflate(R.layout.layout_bg_image_list, null);
        // Consumes every touch on the panel so it does not fall through to the views behind it.
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mView.findViewById(R.id.bottom_bar).setBackgroundColor(0);
        mView.findViewById(R.id.cancel_btn).setOnClickListener(this);
        mView.findViewById(R.id.ok_btn).setOnClickListener(this);

        ((TextView) mView.findViewById(R.id.group_name)).setText(groupName);
        RecyclerView background_recyclerview = mView.findViewById(R.id.background_recyclerview);
        background_recyclerview.addItemDecoration(new SpaceItemDecoration(DisplayUtils.dp2px(mActivity, 4.0F), true, false));
        background_recyclerview.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        bgImageAdapter = new BgImageAdapter(mActivity, mFilePaths,
                new BgImageAdapter.OnImageListener() {
                    @Override
                    public int getSelectedIndex() {
                        return selectPosition;
                    }

                    @Override
                    public void onImageClick(int position, String filePath) {
                        // Token captured per click and checked when the bitmap arrives. Example:
                        // tap at token 0, a back press makes it 1, the late bitmap sees 0 != 1 and
                        // is dropped, so the restored background stays.
                        final int token = loadToken;
                        GlideImageUtils.loadBitmapTarget(mActivity, filePath, new FitBgBitmapTarget(fitView) {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                if (token == loadToken) {
                                    super.onResourceReady(resource, transition);
                                }
                            }
                        });
                        // The path is set right away, before the bitmap is ready, so getImagePath
                        // already names the chosen file while it loads.
                        fitView.setImagePath(filePath);
                        selectPosition = position;
                    }
                });
        background_recyclerview.setAdapter(bgImageAdapter);
    }

    public void attach(FitTwoLevelView fitTwoLevelView) {
        fitTwoLevelView.showSubView(this, mView);
        resetBgParams = fitView.getBgParams();
        needReset = true;
        if (fitView.getBgObject() instanceof Bitmap) {
            // indexOf gives -1 when the path is not in this group. When the background is not a
            // Bitmap, selectPosition keeps the value it had from an earlier use of this panel.
            selectPosition = mFilePaths.indexOf(fitView.getImagePath());
        }

    }

    @Override
    public void onBackPressed() {
        if (needReset) {
            // Bumped before restoring so any pending load that captured the old token is ignored.
            loadToken++;
            fitView.setBgParams(resetBgParams);
        }
    }

    @Override
    public void onClick(View v) {
        // Cancel falls through to the back call with needReset still set; other ids return without
        // closing.
        switch (v.getId()) {
            case R.id.cancel_btn:
                break;
            case R.id.ok_btn:
                needReset = false;
                // openIndex is the group index this panel was built for, passed through unchanged.
                if (selectPosition >= 0) {
                    fitBgView.selectImageGroup(openIndex);
                }
                break;
            default:
                return;
        }
        mActivity.onBackPressed();
    }

}
