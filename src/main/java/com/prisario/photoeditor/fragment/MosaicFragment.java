/*
 * Lets the user paint a pixelated, blurred or tiled-texture effect over the activity's current
 * photo, then hand the result back to the activity. onBindView builds a DoodleView over the photo
 * and wires up the brush-size seek bar, a horizontal list of styles, an eraser toggle and
 * undo/redo buttons. Picking a style turns it into a bitmap-backed colour that the brush paints
 * with; the pixel and blur colours are kept and reused, and their bitmaps are recycled in
 * onDestroy. The view's undo/redo stack drives the buttons, and onBack uses their state to ask
 * before throwing away edits.
 */
package com.prisario.photoeditor.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.dialog.ExitDialogListener;
import com.prisario.photoeditor.utils.BitmapPixelator;
import com.prisario.photoeditor.utils.ResourceUtils;
import com.prisario.photoeditor.view.DoodlePenPreviewView;
import com.prisario.photoeditor.view.doodle.DoodleBitmapColor;
import com.prisario.photoeditor.view.doodle.DoodleOnTouchGestureListener;
import com.prisario.photoeditor.view.doodle.DoodlePen;
import com.prisario.photoeditor.view.doodle.DoodleShape;
import com.prisario.photoeditor.view.doodle.DoodleTouchDetector;
import com.prisario.photoeditor.view.doodle.DoodleView;
import com.prisario.photoeditor.view.doodle.DoodleViewListener;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.prisario.idphoto.view.seekbar.SeekBar;
import com.welmerix.common.view.seekbar.SeekBarChangeListener;
import com.lb.library.DeviceUtils;
import com.lb.library.DisplayUtils;

import executor.BackgroundExecutor;

import decoration.SpaceItemDecoration;

import doodle.Doodle;
import doodle.FileStorageUtils;
import doodle.Pen;

import java.util.List;

import photo.editor.background.eraser.R;

public class MosaicFragment extends BaseFragment implements View.OnTouchListener, View.OnClickListener, DoodleView.OnStackChangedListener, SeekBarChangeListener {
    private PhotoEditorActivity mActivity;
    private RecyclerView rvMosaic;
    private View mMosaicRedoBtn;
    private View mMosaicUndoBtn;
    private DoodleView mDoodleView;
    /**
     * Pen that draws nothing. It is installed before the photo is read to build a colour, and it
     * stays the active pen until a style or the eraser is chosen.
     */
    private EmptyPen mMosaicPen;
    private CustomSeekBar mPenSizeSb;
    private TextView mPenSizeText;
    /**
     * Chosen row in the style list: 0 is the pixel mosaic, 1 is blur, and 2 and above map to
     * textures at index position - 2. It defaults to 0.
     */
    private int currentMosaicIndex;
    private ImageView mEraserView;
    private DoodleBitmapColor mMosaicColor;
    private MosaicAdapter mosaicAdapter;
    private DoodleBitmapColor mBlurColor;
    private DoodlePenPreviewView doodlePenPreviewView;
    private FrameLayout mDoodleViewWrap;

    /**
     * Stateless no-op pen, so copy() can return the same instance instead of building a new one.
     */
    private class EmptyPen implements Pen {

        @Override
        public void draw(Canvas canvas, Doodle doodleDrawable) {
        }

        @Override
        public void config(FileStorageUtils writer, Paint paint) {
        }

        @Override
        public Pen copy() {
            return this;
        }
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_mosaic;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (PhotoEditorActivity) context;
    }

    /**
     * Edits count as unsaved when undo or redo is enabled. Returning true swallows the back press
     * while the dialog is shown. Confirming sets agreeExit and calls onBackPressed again, and that
     * second call returns false so the fragment can close.
     */
    @Override
    public boolean onBack() {
        if (mMosaicUndoBtn.isEnabled() || mMosaicRedoBtn.isEnabled()) {
            if (!agreeExit) {
                showExitDialog(new ExitDialogListener() {
                    @Override
                    public void onConfirm() {
                        MosaicFragment.this.agreeExit = true;
                        MosaicFragment.this.onBackPressed();
                    }
                });
            }
            return !agreeExit;
        }
        return false;
    }

    /**
     * Consumes every touch that reaches the root view.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    @Override
    protected void onBindView(View view, LayoutInflater inflater, Bundle savedState) {
        view.setOnTouchListener(this);

        final Bitmap currentBitmap = mActivity.getCurrentBitmap();
        mPenSizeText = (TextView) view.findViewById(R.id.pen_size_text);
        mPenSizeSb = (CustomSeekBar) view.findViewById(R.id.pen_size_seek_bar);
        mPenSizeSb.setOnSeekBarChangeListener(this);
        mEraserView = (ImageView) view.findViewById(R.id.mosaic_eraser);
        mEraserView.setOnClickListener(this);
        int padding = DisplayUtils.dpToPx(mActivity, 4);
        rvMosaic = (RecyclerView) view.findViewById(R.id.rv_mosaic);
        rvMosaic.addItemDecoration(new SpaceItemDecoration(padding, true, false, padding, padding));
        rvMosaic.setHasFixedSize(true);
        rvMosaic.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
        mosaicAdapter = new MosaicAdapter();
        rvMosaic.setAdapter(mosaicAdapter);

        view.findViewById(R.id.cancel_btn).setOnClickListener(this);
        view.findViewById(R.id.ok_btn).setOnClickListener(this);
        mMosaicUndoBtn = view.findViewById(R.id.mosaic_undo_btn);
        mMosaicUndoBtn.setOnClickListener(this);
        // Undo and redo start dimmed and disabled; onStackChanged switches them on once the doodle
        // stack has entries.
        mMosaicUndoBtn.setAlpha(0.4f);
        mMosaicUndoBtn.setEnabled(false);
        mMosaicRedoBtn = view.findViewById(R.id.mosaic_redo_btn);
        mMosaicRedoBtn.setOnClickListener(this);
        mMosaicRedoBtn.setAlpha(0.4f);
        mMosaicRedoBtn.setEnabled(false);

        // The seek bar must be looked up before this line, because onReady reads its progress to
        // set the first brush size. onSaved passes the rendered bitmap to the activity and then
        // leaves. By then agreeExit is already true (set by the OK button), so onBack does not
        // stop the exit.
        mDoodleView = new DoodleView(mActivity, currentBitmap, true, new DoodleViewListener() {
            @Override
            public void onReady(Doodle doodle) {
                doodle.setSize(calculatePenSize(mPenSizeSb.getProgress()));
            }

            @Override
            public void onSaved(Doodle doodle, Bitmap b, Runnable callback) {
                mActivity.onBitmapChanged(b);
                onBackPressed();
            }
        }, null);
        mDoodleView.setOnStackChangedListener(this);

        DoodleOnTouchGestureListener listener = new DoodleOnTouchGestureListener(mDoodleView, null);
        DoodleTouchDetector touchDetector = new DoodleTouchDetector(mActivity, listener);
        mDoodleView.setDefaultTouchDetector(touchDetector);
        mMosaicPen = new EmptyPen();
        mDoodleView.setPen(mMosaicPen);
        mDoodleView.setShape(DoodleShape.HAND_WRITE);
        mDoodleViewWrap = (FrameLayout) view.findViewById(R.id.mosaic_view_wrap);
        mDoodleViewWrap.addView(mDoodleView);

        // Built only after the DoodleView exists, because the mosaic is made from the view's
        // bitmap, using 12 dp cells.
        mMosaicColor = getMosaicColor(12);
        mDoodleView.setColor(mMosaicColor);
    }

    /**
     * Maps seek-bar progress to a brush size in the view's units: (progress + 20) / 2. Progress 0
     * gives 10 units, and progress 40 gives 30 × getUnitSize().
     */
    public float calculatePenSize(int progress) {
        return (progress + 20) / 2.0f * mDoodleView.getUnitSize();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Turning the eraser off puts back the last chosen style through selectMosaic. Either way
        // the check marks are refreshed, since onRefresh hides the mark while the eraser is
        // selected.
        if (id == R.id.mosaic_eraser) {
            if (mEraserView.isSelected()) {
                mEraserView.setSelected(false);
                selectMosaic(currentMosaicIndex);
            } else {
                mEraserView.setSelected(true);
                mDoodleView.setPen(DoodlePen.ERASER);
            }
            mosaicAdapter.refreshChecks();
        } else if (id == R.id.cancel_btn) {
            onBackPressed();
        } else if (id == R.id.ok_btn) {
            // Set before save() so the onBackPressed inside onSaved passes through onBack without
            // showing the exit dialog.
            this.agreeExit = true;
            mDoodleView.save();
        } else if (id == R.id.mosaic_undo_btn) {
            mDoodleView.undo();
        } else if (id == R.id.mosaic_redo_btn) {
            mDoodleView.redo();
        }
    }

    /**
     * Only the cached pixel and blur bitmaps are recycled here; tile colours are rebuilt on each
     * selection and are not tracked by the fragment.
     */
    @Override
    public void onDestroy() {
        if (mMosaicColor != null && !mMosaicColor.getBitmap().isRecycled()) {
            mMosaicColor.getBitmap().recycle();
            mMosaicColor = null;
        }
        if (mBlurColor != null && !mBlurColor.getBitmap().isRecycled()) {
            mBlurColor.getBitmap().recycle();
            mBlurColor = null;
        }
        super.onDestroy();
    }

    /**
     * Shrinks the photo so that each remaining pixel becomes one mosaic cell about `size` dp wide.
     * It then returns a colour whose matrix stretches those cells back over the full image.
     * Example: w = 1080, not wider than a 1080 px screen, dest = 36 px. That gives 30 cells, so
     * scale = 36 and the reduced bitmap is 30 px wide. The image must be at least dest pixels wide
     * so the cell count is not zero.
     */
    private DoodleBitmapColor getMosaicColor(int size) {
        mDoodleView.setPen(mMosaicPen);
        Bitmap bitmap = mDoodleView.getBitmap();
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int dest = DisplayUtils.dpToPx(mActivity, size);
        // integer divisions give the number of mosaic cells across the image
        float scale;
        if (w > DeviceUtils.getScreenWidth(mActivity)) {
            scale = (float) w / (DeviceUtils.getScreenWidth(mActivity) / dest);
        } else {
            scale = (float) w / (w / dest);
        }
        Matrix matrix = new Matrix();
        matrix.setScale(1 / scale, 1 / scale);
        // Scaling with filtering off keeps each cell a single unblended sample.
        Bitmap mosaic = Bitmap.createBitmap(mDoodleView.getBitmap(), 0, 0, w, h, matrix, false);
        // Continuing the example, the 30 px bitmap is enlarged by s = 200 / 30 ≈ 6.67, again
        // without filtering, so each cell becomes a block of identical pixels. Scale is then
        // divided by s (36 / 6.67 = 5.4), which keeps the final matrix mapping the bitmap back to
        // the 1080 px image width.
        if (mosaic.getWidth() < 200) {
            float s = 200 / (float) mosaic.getWidth();
            matrix.setScale(s, s);
            mosaic = Bitmap.createBitmap(mosaic, 0, 0, mosaic.getWidth(), mosaic.getHeight(), matrix, false);
            scale /= s;
        }
        // The same matrix is reused; it now maps the mosaic bitmap back into image coordinates at
        // the adjusted scale.
        matrix.setScale(scale, scale);
        DoodleBitmapColor doodleBitmapColor = new DoodleBitmapColor(mosaic, matrix);
        doodleBitmapColor.setScale(scale);
        return doodleBitmapColor;
    }

    /**
     * Decodes a texture resource as ARGB_8888 on every call and repeats it in both directions. The
     * matrix scales the texture by getCenterScale(), and setScale receives the inverse of that
     * value.
     */
    private DoodleBitmapColor getTileColor(int resId) {
        mDoodleView.setPen(mMosaicPen);
        float scale = 1 / mDoodleView.getCenterScale();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactory.decodeResource(mActivity.getResources(), resId, options);
        Matrix matrix = new Matrix();
        matrix.setScale(1 / scale, 1 / scale);
        DoodleBitmapColor bitmapColor = new DoodleBitmapColor(bitmap, matrix, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        bitmapColor.setScale(scale);
        return bitmapColor;
    }

    /**
     * The item count comes from the icon array, while textures are read at position - 2. The
     * texture array therefore needs at least getItemCount() - 2 entries.
     */
    class MosaicAdapter extends RecyclerView.Adapter<MosaicHolder> {
        private int[] mosaicIcons = ResourceUtils.getMosaicIcons();
        private int[] mosaicTextures = ResourceUtils.getMosaicTextures();

        @Override
        public MosaicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MosaicHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_mosaic, parent, false));
        }

        @Override
        public void onBindViewHolder(MosaicHolder holder, int position) {
            holder.onBind(position);
        }

        @Override
        public int getItemCount() {
            return mosaicIcons.length;
        }

        /**
         * A bind with any payload only updates the check mark. A full bind also sets the thumbnail
         * background.
         */
        @Override
        public void onBindViewHolder(MosaicHolder holder, int position, List<Object> payloads) {
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.onRefresh(position);
            }
        }

        /**
         * Rebinds every row with a payload, so each row runs only onRefresh and its background is
         * not reloaded.
         */
        private void refreshChecks() {
            notifyItemRangeChanged(0, getItemCount(), "check");
        }
    }

    class MosaicHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView ivMosaicThumb;

        public MosaicHolder(View itemView) {
            super(itemView);
            ivMosaicThumb = (ImageView) itemView.findViewById(R.id.iv_mosaic_thumb);
            itemView.setOnClickListener(this);
        }

        public void onBind(int position) {
            ivMosaicThumb.setBackgroundResource(mosaicAdapter.mosaicIcons[position]);
            onRefresh(position);
        }

        /**
         * The check mark appears only on the chosen style, and only while the eraser is off.
         */
        public void onRefresh(int position) {
            if (currentMosaicIndex == position && !mEraserView.isSelected()) {
                ivMosaicThumb.setImageResource(R.drawable.vector_p_check);
            } else {
                ivMosaicThumb.setImageDrawable(null);
            }
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // Tapping the style that is already active does nothing. Tapping it while the eraser
            // is on turns the eraser off and applies that style again.
            if (currentMosaicIndex == position && !mEraserView.isSelected()) {
                return;
            }
            mEraserView.setSelected(false);
            currentMosaicIndex = position;
            selectMosaic(position);
            mosaicAdapter.refreshChecks();
        }
    }

    private void selectMosaic(int position) {
        // 0: pixel mosaic, 1: blur, others: tiled textures
        if (position == 0) {
            if (mMosaicColor == null) {
                // The pixel colour is rebuilt on demand if it has been cleared.
                mMosaicColor = getMosaicColor(12);
            }
            mDoodleView.setPen(DoodlePen.BRUSH);
            mDoodleView.setColor(mMosaicColor);
        } else if (position == 1) {
            // The brush is set at once, but until the blur bitmap is ready the view keeps whatever
            // colour it had before.
            mDoodleView.setPen(DoodlePen.BRUSH);
            // The blur bitmap is built once on a background thread and then reused. It is kept and
            // applied on the UI thread: a second build, or one that ends after the screen is gone,
            // is dropped, and the colour is set only while blur is still the chosen style.
            if(mBlurColor == null){
                BackgroundExecutor.get().execute(new Runnable() {
                    @Override
                    public void run() {
                        final DoodleBitmapColor blurColor = getBlurColor(5);
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mBlurColor != null || !isAdded()) {
                                    blurColor.getBitmap().recycle();
                                    return;
                                }
                                mBlurColor = blurColor;
                                if (currentMosaicIndex == 1 && !mEraserView.isSelected()) {
                                    mDoodleView.setColor(mBlurColor);
                                }
                            }
                        });
                    }
                });
            }else {
                mDoodleView.setColor(mBlurColor);
            }
        } else {
            // Each texture selection decodes a new tile colour; it is not cached like the pixel
            // and blur colours.
            mDoodleView.setColor(getTileColor(mosaicAdapter.mosaicTextures[position - 2]));
        }
    }

    /**
     * Runs on the background thread started by selectMosaic. The offset passed to BitmapPixelator
     * is 6 divided by the view's centre scale and truncated to an int, so a centre scale of 0.5
     * gives 12.
     */
    private DoodleBitmapColor getBlurColor(int radius) {
        mDoodleView.setPen(mMosaicPen);
        float sOffset = 6f;
        Bitmap blurBitmap = BitmapPixelator.blur(mDoodleView.getBitmap(), radius, (int) (sOffset / mDoodleView.getCenterScale()));
        return new DoodleBitmapColor(blurBitmap);
    }

    /**
     * Each button is fully opaque and enabled only when its stack is non-empty, which is what
     * onBack reads to detect unsaved edits.
     */
    @Override
    public void onStackChanged(int undoSize, int redoSize) {
         mMosaicUndoBtn.setAlpha(undoSize > 0 ? 1f : 0.4f);
         mMosaicUndoBtn.setEnabled(undoSize > 0);
         mMosaicRedoBtn.setAlpha(redoSize > 0 ? 1f : 0.4f);
         mMosaicRedoBtn.setEnabled(redoSize > 0);
    }

    /**
     * Updates the preview circle, the doodle brush size and the numeric label together. It relies
     * on the preview having been created in onStartTrackingTouch.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int currentProgress, boolean b) {
        float size = calculatePenSize(currentProgress);
        doodlePenPreviewView.setPaintStrokeProgress(currentProgress);
        mDoodleView.setSize(size);
        mPenSizeText.setText(String.valueOf(currentProgress));
    }

    /**
     * The 80 dp preview is created once and reused. It is added to the centre of the doodle
     * wrapper at each drag start and removed at each drag end, so these calls must come in pairs
     * or addView would get a view that already has a parent.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (doodlePenPreviewView == null) {
            doodlePenPreviewView = new DoodlePenPreviewView(mActivity);
            int d = DisplayUtils.dpToPx(mActivity, 80);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(d, d);
            layoutParams.gravity = Gravity.CENTER;
            doodlePenPreviewView.setLayoutParams(layoutParams);
        }
        mDoodleViewWrap.addView(doodlePenPreviewView);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mDoodleViewWrap.removeView(doodlePenPreviewView);
    }
}
