/*
 * Shows an editor for an image border over the fit screen, sized to the border's aspect ratio
 * inside the available area, with flip and close controls. FitBorderStylePager attaches it to the
 * three-level container and then passes the entity; the transparent frame stays hidden until the
 * entity's images are loaded. Back or close renders the border view to a bitmap on a background
 * executor and hands it to the fit view on the UI thread.
 */
package com.prisario.photoeditor.ui.fit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.FrameLayout;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.view.editor.TransparentFrameLayout;
import com.prisario.photoeditor.view.editor.fit.BorderView;
import com.prisario.photoeditor.view.editor.fit.FitView;

import java.io.File;

import photo.editor.background.eraser.R;

import g4.BackPressListener;
import executor.BackgroundExecutor;
import u4.BorderEntity;

public class FitFrameEditView implements BackPressListener, View.OnClickListener {

    private PhotoEditorActivity mActivity;
    private View mFrameEditView;
    private FrameLayout layoutFrameEditParent;
    private TransparentFrameLayout transparentFrameLayout;
    private BorderView borderView;
    private BorderEntity mBorderEntity;
    private FitView fitView;

    public FitFrameEditView(PhotoEditorActivity activity, FitView view) {
        mActivity = activity;
        this.fitView = view;
        mFrameEditView = mActivity.getLayoutInflater().inflate(R.layout.layout_fit_frame_edit, null);
        layoutFrameEditParent = mFrameEditView.findViewById(R.id.layout_frame_edit_parent);
        transparentFrameLayout = mFrameEditView.findViewById(R.id.layout_transparent);
        borderView = mFrameEditView.findViewById(R.id.frameView);
        mFrameEditView.findViewById(R.id.flip_y_btn).setOnClickListener(this);
        mFrameEditView.findViewById(R.id.flip_x_btn).setOnClickListener(this);
        mFrameEditView.findViewById(R.id.close_btn).setOnClickListener(this);
    }

    /**
     * Hides the frame until setFrameEntity makes it visible, so an old or unsized frame is not
     * shown while a new border loads.
     */
    public void attach(FitThreeLevelView parent) {
        parent.attachChildView(this, mFrameEditView);
        transparentFrameLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Shows the busy state before rendering starts; it is cleared on the UI thread only when
        // the bitmap is ready.
        mActivity.processing(true);
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap result = borderView.createBitmap();
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mActivity.processing(false);
                        // Passes false, while the style and border panels pass true when they
                        // replace the bitmap.
                        fitView.setOriginalBitmap(result, false);
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.flip_y_btn) {
            borderView.verticalFlip();
        } else if (id == R.id.flip_x_btn) {
            borderView.horizontalFlip();
        } else if (id == R.id.close_btn) {
            // Close goes through the activity's own back handling rather than calling
            // onBackPressed here directly.
            mActivity.onBackPressed();
        }
    }

    public void setFrameEntity(BorderEntity entity) {
        // Reopening with an equal entity only shows the frame again, keeping the earlier bitmaps
        // and any flips on the border view.
        if (mBorderEntity != null && mBorderEntity.equals(entity)) {
            transparentFrameLayout.setVisibility(View.VISIBLE);
            return;
        }
        mBorderEntity = entity;
        // Posted so the parent's width and height are read after the just-attached view has been
        // laid out; before that they may still be 0.
        borderView.post(new Runnable() {
            @Override
            public void run() {
                Bitmap border = BitmapFactory.decodeFile(mBorderEntity.getUnzipPath() + File.separator + mBorderEntity.getBorderName());
                Bitmap mask = BitmapFactory.decodeFile(mBorderEntity.getUnzipPath() + File.separator + mBorderEntity.getMaskName());
                Bitmap resource = mActivity.getCurrentBitmap();

                int maxW = layoutFrameEditParent.getWidth();
                int maxH = layoutFrameEditParent.getHeight();
                int w = border.getWidth();
                int h = border.getHeight();
                int fitW;
                int fitH;
                // fit the border's aspect ratio inside the parent
                float ratio = (float) w / h;
                float maxRatio = (float) maxW / maxH;
                if (maxRatio >= ratio) {
                    fitW = (int) (maxH * ratio);
                    fitH = maxH;
                } else {
                    fitW = maxW;
                    fitH = (int) (maxW / ratio);
                }

                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) transparentFrameLayout.getLayoutParams();
                layoutParams.width = fitW;
                layoutParams.height = fitH;
                transparentFrameLayout.setLayoutParams(layoutParams);
                borderView.setBitmaps(resource, border, mask);
                transparentFrameLayout.setVisibility(View.VISIBLE);
            }
        });
    }
}
