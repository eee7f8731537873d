/*
 * An image-editing surface built as a FrameLayout of three stacked gesture layers. BackgroundView
 * draws the base picture and its frame and lets the picture be panned and pinch-zoomed.
 * ForegroundView draws the stickers and selects, drags, scales, rotates or erases them. GuideView
 * draws the selection border, handle icons and alignment guides, and routes handle drags back into
 * StickerView methods such as onZooming and onStretching. All three layers share the stickers list
 * (drawing order, last on top), currentSticker and the integer currentMode; each layer's
 * onTouchEvent reads currentMode to decide whether to take a gesture, so a handle press wins over
 * a sticker hit, which wins over panning the picture. Sticker matrices live in the unzoomed
 * picture space with the background's setMatrix applied on top, and photo and filtered bitmaps are
 * decoded on TaskExecutor and handed back on the UI thread.
 */
package com.prisario.photoeditor.view.sticker;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import com.google.android.material.math.MathUtils;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.FrameBean;
import com.lb.library.DisplayUtils;
import com.lb.library.ExternalPathUtil;
import com.lb.library.DebugConfig;
import com.prisario.idphoto.view.GestureView;
import com.welmerix.sticker.template.LayoutInfo;
import com.welmerix.sticker.StickerUtils;
import com.welmerix.sticker.template.Template;
import core.ResourceCompat;
import drawable.DrawableTint;
import executor.TaskExecutor;
import filter.AdjustFilter;
import gpufilter.GpuFilter;
import com.prisario.photoeditor.view.editor.frame.FrameHelper;
import graphics.ColorMath;
import com.prisario.photoeditor.utils.AppSettings;
import glide.ImageLoader;
import iconevent.CopyIconEvent;
import iconevent.DeleteIconEvent;
import iconevent.EditIconEvent;
import iconevent.FlipIconEvent;
import iconevent.StretchIconEvent;
import iconevent.StretchSwitchIconEvent;
import iconevent.TextAdjustIconEvent;
import iconevent.ZoomIconEvent;
import res.ColorRes;
import resource.DrawableRes;
import sticker.StickerItem;
import stickerbase.StickerIcon;
import util.MathUtil;
import util.MatrixUtil;
import util.TouchGeometry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutionException;

public class StickerView extends FrameLayout {
    private static final String TAG = "StickerView";
    public static final int MAX_STICKER_COUNT = 25;
    public static final int MAX_OVERLAY_STICKER_COUNT = 4;
    /**
     * Scale limits used by ForegroundView.setCurrentStickerScale. They apply only to drawable and
     * text stickers, and they bound the total scale read from the sticker's final matrix, not the
     * single gesture step.
     */
    private static final float MIN_SCALE = 0.1f;
    private static final float MAX_SCALE = 8.0f;

    /**
     * Set on the canvas in every layer's onDraw, so picture, frame and sticker bitmaps get
     * anti-aliasing and bitmap filtering even when a Paint lacks those flags.
     */
    private final PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    private final BaseActivity activity;

    /**
     * The container's own size, taken from onSizeChanged and read by the background fit, photo
     * sticker sizing and createImageBitmap. Android calls the parent's onSizeChanged before it
     * lays out its children, so BackgroundView already sees the new values in its own
     * onSizeChanged.
     */
    private int viewWidth;
    private int viewHeight;

    /**
     * Drawing order: index 0 is drawn first (bottom) and the last item is drawn on top. Hit tests
     * walk the list from the end, and selecting a non-photo sticker moves it to the end.
     * getStickers hands out this live list.
     */
    private final List<StickerItem> stickers = new ArrayList<>();
    /**
     * Handles for the selected sticker. The list is refilled on every GuideView draw and searched
     * by findCurrentStickerIcon.
     */
    private final List<StickerIcon> currentStickerIcons = new ArrayList<>();
    private StickerItem currentSticker;

    private final BackgroundView backgroundView;
    private final ForegroundView foregroundView;
    private final GuideView guideView;
    /**
     * True while a sticker is dragged, pinched or zoomed from its handle. GuideView draws the
     * centre marks and dashed guides only while it is true.
     */
    private boolean showGuideLine;
    /**
     * When true and the selected sticker is text, neither that sticker nor its border and handles
     * are drawn.
     */
    private boolean hideCurrentTextSticker;

    /**
     * View-wide photo border settings. Each new photo sticker gets them, and every photo sticker
     * gets them again when they change while no photo sticker is selected.
     */
    private int borderRatio = 20;
    private int borderColor = Color.WHITE;
    private boolean isPickerBorderColor;

    private Template template;

    /**
     * View-wide filters. They are stored only when set with no photo sticker selected, and in that
     * case they are also pushed into every photo sticker's Photo.
     */
    private AdjustFilter adjustFilter;
    private GpuFilter filter;
    private int filterSetPosition;
    private GpuFilter glitchFilter;

    /**
     * Starts as a plain StickerViewListener so the listener calls normally run;
     * setStickerViewListener may still set it to null, which is why every call site checks it.
     */
    private StickerViewListener stickerViewListener = new StickerViewListener();
    private final int themeColor;
    /**
     * Shared gesture state. Values used in this class: 0 idle, 1 handle pressed, 2 sticker touched
     * or dragged, 3 sticker pinched, 4 eraser, 5 cutout, 6 picture dragged, 7 picture pinched.
     * Value 8 only arrives through setCurrentMode and switches both sticker layers to single-photo
     * drawing.
     */
    private int currentMode = 0;
    /**
     * Source of the random offsets for new stickers, new photo layouts and shuffleLayout.
     */
    private final Random random = new Random();
    /**
     * True from a photo change until the UI-thread completion of loadBitmaps clears it.
     */
    private boolean isLoadingPhoto;
    /** The listener that icon taps reach; setStickerIconEventListener replaces it. */
    private StickerIconEventListener iconListener;
    /** What the icons are built with: it passes each event on to the current iconListener. */
    private final StickerIconEventListener stickerIconEventListener = new StickerIconEventListener() {
        @Override
        public void onDelete(StickerView view) {
            iconListener.onDelete(view);
        }

        @Override
        public void onCopy(StickerView view) {
            iconListener.onCopy(view);
        }

        @Override
        public void onFlip(StickerView view, int type) {
            iconListener.onFlip(view, type);
        }

        @Override
        public void onZoom(StickerView view, float x, float y) {
            iconListener.onZoom(view, x, y);
        }

        @Override
        public void onEdit(StickerView view) {
            iconListener.onEdit(view);
        }

        @Override
        public void onTextAdjust(StickerView view, float x, float y) {
            iconListener.onTextAdjust(view, x, y);
        }

        @Override
        public void onStretch(StickerView view, float x, float y) {
            iconListener.onStretch(view, x, y);
        }

        @Override
        public void onStretchSwitch(StickerView view) {
            iconListener.onStretchSwitch(view);
        }
    };
    /**
     * Screen-space corners of the selected sticker, or of its enlarged border, stored as x,y
     * pairs. The stretch code treats corners 0 and 3 as the left edge, 0 and 1 as the top, 1 and 2
     * as the right and 2 and 3 as the bottom. Both GuideView's draw and onStretching overwrite
     * this array.
     */
    private final float[] borderMappedBounds = new float[8];
    /**
     * Scratch objects reused on the UI thread to avoid allocations during touch and draw; their
     * contents only matter within a single call.
     */
    private final PointF centerMappedPoint = new PointF();
    private final PointF midPoint = new PointF();
    private final Matrix tempMatrix = new Matrix();
    private final float[] tempPoints = new float[8];
    private final PointF tempPoint = new PointF();
    /**
     * When true, bitmap stickers whose type is not 0 get only the four corner stretch handles
     * instead of the edge handles, delete, flip and zoom.
     */
    private boolean stretchPro;
    /**
     * When true, presses in cutout mode don't start an erase stroke, and moves and lifts in eraser
     * or cutout mode neither extend nor end one.
     */
    private boolean interceptCutoutEvent;
    /**
     * The handle found under GuideView's last fresh press, or null when that press missed every
     * handle. onStretching reads its position and needs it set.
     */
    private StickerIcon currentIcon;
    /**
     * When false, BackgroundView ignores touches, so the picture can be neither panned nor zoomed.
     */
    private boolean canScaleBg = true;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The context must be a BaseActivity, or this cast throws. The activity supplies the busy
        // indicator, the UI-thread hand-backs and finish().
        activity = ((BaseActivity) context);
        // The default icon actions, until a listener is set.
        iconListener = new DefaultStickerIconEventListener(context);

        themeColor = ResourceCompat.getColor(context, ColorRes.theme_color);

        backgroundView = new BackgroundView(context);
        foregroundView = new ForegroundView(context);
        guideView = new GuideView(context);
        // The order of addView sets both drawing and touch order: guideView, added last, draws on
        // top and is offered touches first. -1 is MATCH_PARENT.
        addView(backgroundView, new FrameLayout.LayoutParams(-1, -1));
        addView(foregroundView, new FrameLayout.LayoutParams(-1, -1));
        addView(guideView, new FrameLayout.LayoutParams(-1, -1));
    }

    /**
     * Centres the sticker in the picture's default (unzoomed) range. Bitmap stickers are also
     * scaled so their limiting side spans a third of the range: a 300x300 bitmap in a 900x600
     * range has range ratio 1.5 > 1, so the scale is 600 / 300 / 3 ≈ 0.667 and the sticker shows
     * 200 pixels high.
     */
    private void addStickerImmediately(final StickerItem sticker) {
        int w = sticker.getWidth();
        int h = sticker.getHeight();
        RectF display = backgroundView.getDefaultRange();
        float sx, sy;
        sx = display.left + (display.width() - w) / 2f;
        sy = display.top + (display.height() - h) / 2f;
        sticker.getMatrix().setTranslate(sx, sy);
        if (sticker instanceof BitmapSticker) {
            float scale = display.width() / display.height() > w / (float) h ? display.height() / h / 3f : display.width() / w / 3f;
            sticker.getMatrix().postScale(scale, scale, display.centerX(), display.centerY());
        }
        // Every sticker after the first is shifted at random on both axes by up to r/2 either way;
        // with a 900x600 range, r is 300 and each shift lies in [-150, 150). Random.nextInt
        // rejects a bound of 0, so the range must not be empty, which addSticker arranges.
        if (!stickers.isEmpty()) {
            float r = Math.min(display.width(), display.height()) * 0.5f;
            float randomX = random.nextInt((int) r);
            float randomY = random.nextInt((int) r);
            sticker.getMatrix().postTranslate(randomX - r / 2, randomY - r / 2);
        }

        // The new sticker is selected and goes on top of the stack.
        currentSticker = sticker;
        stickers.add(sticker);
        if (stickerViewListener != null) {
            stickerViewListener.onStickerAdded(sticker);
        }
        invalidate();
    }

    /**
     * Removing a photo changes the photo count, so the template is dropped and every photo is
     * decoded again with a sample size that fits the new count. The deletion is reported once
     * loading is queued, not once it finishes.
     */
    private void deletePhoto(int index) {
        isLoadingPhoto = true;
        template = null;
        StickerItem sticker = stickers.get(index);
        stickers.remove(sticker);
        if (currentSticker == sticker) {
            currentSticker = null;
            if (stickerViewListener != null) {
                stickerViewListener.onStickerUnselected();
            }
        }
        loadBitmaps();
        if (stickerViewListener != null) {
            stickerViewListener.onStickerDeleted(sticker);
        }
    }

    /**
     * Despite the names, dstPoint is the input screen point and srcPoint receives the result in
     * the sticker's own coordinates.
     */
    private void getInvertPoints(StickerItem sticker, PointF srcPoint, PointF dstPoint) {
        float[] src = new float[]{srcPoint.x, srcPoint.y};
        float[] dst = new float[]{dstPoint.x, dstPoint.y};
        getInvertPoints(sticker, src, dst);
        srcPoint.set(src[0], src[1]);
    }

    /**
     * Screen to sticker-local: first undo the background pan/zoom, then undo the sticker's
     * transform. Matrix.mapPoints writes into its first argument, so srcPoints is the output here.
     */
    private void getInvertPoints(StickerItem sticker, float[] srcPoints, float[] dstPoints) {
        Matrix m = new Matrix();
        m.set(backgroundView.getSetInvertMatrix());
        m.postConcat(sticker.getInvertMatrix());
        m.mapPoints(srcPoints, dstPoints);
    }

    /**
     * srcPoint receives the screen position of the sticker-local point dstPoint.
     */
    private void getMappedPoints(StickerItem sticker, PointF srcPoint, PointF dstPoint) {
        float[] points = new float[]{srcPoint.x, srcPoint.y};
        float[] points2 = new float[]{dstPoint.x, dstPoint.y};
        getMappedPoints(sticker, points, points2);
        srcPoint.set(points[0], points[1]);
    }

    /**
     * Sticker-local to screen: the sticker's final matrix is applied first, then the background
     * pan/zoom; this is the reverse of getInvertPoints.
     */
    private void getMappedPoints(StickerItem sticker, float[] outPoints, float[] inPoints) {
        Matrix m = new Matrix();
        m.set(sticker.getFinalMatrix());
        m.postConcat(backgroundView.getSetMatrix());
        m.mapPoints(outPoints, inPoints);
    }

    /**
     * Moves the item at from to index to by adjacent swaps, keeping the others in order: [A,B,C,D]
     * with from 1 and to 3 becomes [A,C,D,B]. Equal indexes leave the list as it is.
     */
    private void swapSticker(int from, int to) {
        if (from == 0 && to == 0) {
            return;
        }
        if (from < to) {
            while (from < to) {
                Collections.swap(stickers, from, from + 1);
                from++;
            }
        } else {
            while (from > to) {
                Collections.swap(stickers, from, from - 1);
                from--;
            }
        }
    }

    /**
     * Shifts the copy 20dp down and to the right. Each direction is reversed when it would push
     * the mapped centre past the view's right or bottom edge. The copy is then added on top and
     * selected; passing a sticker already in the list adds it twice.
     */
    public void addCopySticker(StickerItem sticker) {
        PointF point = sticker.getMappedCenterPoint();
        float offset = DisplayUtils.dp2px(getContext(), 20.0f);
        float sx = offset, sy = offset;
        if (point.x + offset > getWidth()) {
            sx = -offset;
        }
        if (point.y + offset > getHeight()) {
            sy = -offset;
        }
        sticker.getMatrix().postTranslate(sx, sy);
        currentSticker = sticker;
        stickers.add(sticker);
        if (stickerViewListener != null) {
            stickerViewListener.onStickerAdded(sticker);
        }
        invalidate();
    }

    /**
     * Gives the new photo a random layout in LayoutInfo's units. The centre x and y are each one
     * of 0.2 to 0.7 in steps of 0.1 (nextInt(6) gives 0-5, divided by 10, plus 0.2), the size is
     * 0.4 and the tilt is -5, 0 or 5. loadBitmaps decodes the bitmap asynchronously, so listeners
     * hear of the sticker before it has one.
     */
    public void addPhoto(Photo photo) {
        isLoadingPhoto = true;
        template = null;
        LayoutInfo layoutInfo = new LayoutInfo();
        layoutInfo.setType(0);
        layoutInfo.setCenterX(0.2f + random.nextInt(6) / 10.0f);
        layoutInfo.setCenterY(0.2f + random.nextInt(6) / 10.0f);
        layoutInfo.setSize(0.4f);
        layoutInfo.setRotate((random.nextInt(3) - 1) * 5);
        PhotoSticker photoSticker = new PhotoSticker(activity, photo);
        photoSticker.setBorderColor(borderColor, isPickerBorderColor);
        photoSticker.setBorderRatio(borderRatio);
        photoSticker.setLayoutInfo(layoutInfo);
        photoSticker.setViewSize(viewWidth, viewHeight);
        stickers.add(photoSticker);
        currentSticker = photoSticker;
        loadBitmaps();
        if (stickerViewListener != null) {
            stickerViewListener.onStickerAdded(photoSticker);
        }
    }

    public void addSticker(final StickerItem sticker) {
        // Before the first layout the default range is still empty, so placement is deferred with
        // post until after layout.
        if (ViewCompat.isLaidOut(this)) {
            addStickerImmediately(sticker);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    addStickerImmediately(sticker);
                }
            });
        }
    }

    /**
     * Appends the stickers as they are: no placement, no selection and no listener call.
     */
    public void addStickers(List<StickerItem> stickers) {
        this.stickers.addAll(stickers);
        invalidate();
    }

    public boolean canMoveDown() {
        // Index 0 is the bottom of the stack. Moving down needs the selection to be above index 0,
        // and moving up needs it to be below the last index.
        return currentSticker != null && stickers.size() > 1 && stickers.indexOf(currentSticker) != 0;
    }

    public boolean canMoveUp() {
        return currentSticker != null && stickers.size() > 1 && stickers.indexOf(currentSticker) != stickers.size() - 1;
    }

    public void checkPhotoExists() {
        // Collects photo stickers whose file or image data no longer exists first and removes them
        // afterwards, so the list isn't changed while it is iterated.
        List<StickerItem> deleteList = new ArrayList<>();
        for (StickerItem sticker : stickers) {
            if (!(sticker instanceof PhotoSticker)) {
                continue;
            }
            Photo photo = ((PhotoSticker) sticker).getPhoto();
            if (!ExternalPathUtil.exists(photo.getPath()) || !ExternalPathUtil.exists(photo.getImage().getData())) {
                deleteList.add(sticker);
            }
        }
        if (deleteList.isEmpty()) {
            return;
        }
        // If every photo sticker is gone, the activity is finished and the list is left unchanged.
        if (deleteList.size() == getFreestyleStickerCount()) {
            activity.finish();
            return;
        }
        isLoadingPhoto = true;
        template = null;
        for (StickerItem sticker : deleteList) {
            stickers.remove(sticker);
            if (currentSticker == sticker) {
                currentSticker = null;
                if (stickerViewListener != null) {
                    stickerViewListener.onStickerUnselected();
                }
            }
        }
        loadBitmaps();
        if (stickerViewListener != null) {
            // Only the first removed sticker is reported, even when several were dropped.
            stickerViewListener.onStickerDeleted(deleteList.get(0));
        }
    }

    /**
     * Renders the picture and the stickers, without handles, into a bitmap the size of the
     * background picture. Returns null when there is no picture.
     */
    public Bitmap createImageBitmap(boolean background) {
        Bitmap bgBmp = backgroundView.getImageBitmap();
        if (bgBmp != null) {
            Bitmap bitmap = Bitmap.createBitmap(bgBmp.getWidth(), bgBmp.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Transparent areas are flattened onto white when background is true.
            if (background) {
                canvas.drawColor(Color.WHITE);
            }
            int bitmapW = bgBmp.getWidth();
            int bitmapH = bgBmp.getHeight();
            float bitmapR = bitmapW / (float) bitmapH;
            float viewR = viewWidth / (float) viewHeight;
            float cx = (bitmapW - viewWidth) / 2f;
            float cy = (bitmapH - viewHeight) / 2f;
            // The view is centred over the bitmap and scaled up to it. For a 2000x1000 bitmap in a
            // 1000x1000 view, the ratios 2 ≥ 1 give scale 2 and cx 500. The picture's fitted rows
            // 250 to 750 in the view then land on 0 and 1000 of the output, so the picture fills
            // it exactly.
            float scale = bitmapR >= viewR ? bitmapW / (float) viewWidth : bitmapH / (float) viewHeight;
            tempMatrix.setTranslate(cx, cy);
            tempMatrix.postScale(scale, scale, bitmapW / 2f, bitmapH / 2f);
            canvas.concat(tempMatrix);
            // Swaps the pan/zoom for identity during the draw so the output ignores the user's
            // zoom, then puts the same Matrix object back. setSetMatrix keeps the reference, so
            // this restores the exact state. Only the picture and sticker layers are drawn, which
            // keeps handles and guides out.
            Matrix setMatrix = backgroundView.getSetMatrix();
            Matrix matrix = new Matrix();
            backgroundView.setSetMatrix(matrix);
            backgroundView.draw(canvas);
            foregroundView.draw(canvas);
            backgroundView.setSetMatrix(setMatrix);
            return bitmap;
        }
        return null;
    }

    /**
     * Matches the first photo sticker whose image equals the photo's image. It returns straight
     * after deleting, because deletePhoto(int) removes from the list being iterated and continuing
     * the loop would throw ConcurrentModificationException.
     */
    public void deletePhoto(Photo photo) {
        for (StickerItem sticker : stickers) {
            if (!(sticker instanceof PhotoSticker)) {
                continue;
            }
            if (((PhotoSticker) sticker).getPhoto().getImage().equals(photo.getImage())) {
                int position = stickers.indexOf(sticker);
                if (position >= 0) {
                    deletePhoto(position);
                }
                return;
            }
        }
    }

    /**
     * Mirrors the sticker about its own axes. preScale applies the flip in the sticker's local
     * space before its current transform, so a rotated sticker flips along its rotated axes. Type
     * 0 flips horizontally and type 1 vertically; any other type changes nothing but still sends
     * both listener calls.
     */
    public void flip(StickerItem sticker, int type) {
        if (sticker != null) {
            if (stickerViewListener != null) {
                stickerViewListener.onStickerFlipStarted(sticker);
            }
            PointF p;
            // Photo stickers take the pivot from their centre carried through the base matrix;
            // other stickers use the centre point as it is.
            if (sticker instanceof PhotoSticker) {
                p = new PointF();
                PointF pointF = sticker.getCenterPoint();
                float[] srcs = new float[]{pointF.x, pointF.y};
                float[] dsts = new float[2];
                sticker.getBaseMatrix().mapPoints(dsts, srcs);
                p.set(dsts[0], dsts[1]);
            } else {
                p = sticker.getCenterPoint();
            }
            if (type == 0) {
                sticker.getMatrix().preScale(-1, 1, p.x, p.y);
                sticker.setFlippedHorizontally(!sticker.isFlippedHorizontally());
            }
            if (type == 1) {
                sticker.getMatrix().preScale(1, -1, p.x, p.y);
                sticker.setFlippedVertically(!sticker.isFlippedVertically());
            }
            if (stickerViewListener != null) {
                stickerViewListener.onStickerFlipped(sticker);
            }
            invalidate();
        }
    }

    public AdjustFilter getAdjustFilter() {
        return adjustFilter;
    }

    /**
     * The three counters classify by instanceof: bitmap stickers here, PhotoSticker in
     * getFreestyleStickerCount, and DrawableSticker or TextSticker in getStickerCount.
     */
    public int getBitmapStickerCount() {
        int count = 0;
        for (StickerItem sticker : stickers) {
            if (sticker instanceof BitmapSticker) {
                count++;
            }
        }
        return count;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public int getBorderRatio() {
        return borderRatio;
    }

    public BitmapSticker getCurrentBitmapSticker() {
        return currentSticker instanceof BitmapSticker ? (BitmapSticker) currentSticker : null;
    }

    public StickerItem getCurrentSticker() {
        return currentSticker;
    }

    public TextSticker getCurrentTextSticker() {
        return currentSticker instanceof TextSticker ? (TextSticker) currentSticker : null;
    }

    public GpuFilter getFilter() {
        return filter;
    }

    public int getFilterSetPosition() {
        return filterSetPosition;
    }

    public FrameBean.Frame getFrame() {
        return backgroundView.getFrame();
    }

    public int getFreestyleStickerCount() {
        int count = 0;
        for (StickerItem sticker : stickers) {
            if (sticker instanceof PhotoSticker) {
                count++;
            }
        }
        return count;
    }

    public GpuFilter getGlitchFilter() {
        return glitchFilter;
    }

    public int getPaintWidthProgress() {
        return foregroundView.getPaintWidthProgress();
    }

    public int getStickerCount() {
        int count = 0;
        for (StickerItem sticker : stickers) {
            if (sticker instanceof DrawableSticker || sticker instanceof TextSticker) {
                count++;
            }
        }
        return count;
    }

    public StickerViewListener getStickerViewListener() {
        return stickerViewListener;
    }

    /**
     * Returns the live list, not a copy; changes made through it bypass listeners and redraws.
     */
    public List<StickerItem> getStickers() {
        return stickers;
    }

    public Template getTemplate() {
        return template;
    }

    /**
     * Redraws the three layers instead of this container. super isn't called, so any other child,
     * such as one supplied by the layout, is not invalidated by this call.
     */
    @Override
    public void invalidate() {
        backgroundView.invalidate();
        foregroundView.invalidate();
        guideView.invalidate();
    }

    public boolean isLoadingPhoto() {
        return isLoadingPhoto;
    }

    public boolean isPickerBorderColor() {
        return isPickerBorderColor;
    }

    /**
     * The sample size comes from the number of photo stickers, so more photos decode smaller. The
     * worker iterates a snapshot, so UI-thread edits to stickers during decoding don't disturb it.
     * A photo that fails to decode keeps its previous bitmap while the rest still load. Bitmaps
     * reach the stickers only on the UI thread in refreshLayoutPhoto, which is also where the busy
     * indicator and isLoadingPhoto are cleared.
     */
    public void loadBitmaps() {
        activity.processing(true);
        final int sampleSize = ImageLoader.getSampleSize(getFreestyleStickerCount());
        final List<StickerItem> snapshot = new ArrayList<>(stickers);
        TaskExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                for (StickerItem sticker : snapshot) {
                    if (!(sticker instanceof PhotoSticker)) {
                        continue;
                    }
                    try {
                        Photo photo = ((PhotoSticker) sticker).getPhoto();
                        Bitmap bitmap = ImageLoader.decodeBitmap(activity, sampleSize, photo.getPath(), photo.getLoadOptions());
                        photo.setBitmap(bitmap);
                    } catch (Throwable e) {
                        if (DebugConfig.DEBUG) {
                            e.printStackTrace();
                        }
                    }
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayoutPhoto();
                        activity.processing(false);
                        isLoadingPhoto = false;
                    }
                });
            }
        });
    }

    /**
     * Swaps the selection with its lower neighbour; at the bottom of the stack nothing changes.
     */
    public void moveDownCurrentSticker() {
        if (currentSticker != null) {
            int formPosition = stickers.indexOf(currentSticker);
            if (formPosition == 0) {
                return;
            }
            swapSticker(formPosition, formPosition - 1);
            invalidate();
        }
    }

    /**
     * Swaps the selection with its upper neighbour; at the top of the stack nothing changes.
     */
    public void moveUpCurrentSticker() {
        if (currentSticker != null) {
            int formPosition = stickers.indexOf(currentSticker);
            if (formPosition == stickers.size() - 1) {
                return;
            }
            swapSticker(formPosition, formPosition + 1);
            invalidate();
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
    }

    /**
     * Toggles stretching for a selected bitmap sticker; the switch handle's drawable follows on
     * the next guide draw.
     */
    public void onStretchSwitch() {
        if (currentSticker instanceof BitmapSticker) {
            ((BitmapSticker) currentSticker).setStretchEnabled(!((BitmapSticker) currentSticker).isStretchEnabled());
            foregroundView.invalidate();
            guideView.invalidate();
        }
    }

    /**
     * Handles a stretch drag for a bitmap sticker with stretching on. The previous point is
     * guideView's last point, so each move applies only the change since the last event.
     */
    public void onStretching(float x, float y) {
        if (!(currentSticker instanceof BitmapSticker)) {
            return;
        }
        if (!((BitmapSticker) currentSticker).isStretchEnabled()) {
            return;
        }
        // icon positions 0-3 stretch one edge, 4-7 drag one corner
        if (currentIcon.getPosition() < 4) {
            // Edge stretch works in the sticker's local space. Both touch points are mapped back
            // through the background zoom and the sticker, and the two corners of the dragged edge
            // move by the local delta along one axis. Dragging the left handle by dx = -10 local
            // units moves corners 0 and 3 ten units left, widening the sticker by 10.
            float[] src = currentSticker.getBoundPoints();
            float[] dst = new float[8];

            float[] lastPoint = new float[2];
            float[] currentPoint = new float[2];
            getInvertPoints(currentSticker, lastPoint, new float[]{guideView.getLastPoint().x, guideView.getLastPoint().y});
            getInvertPoints(currentSticker, currentPoint, new float[]{x, y});
            float dx, dy;
            dx = currentPoint[0] - lastPoint[0];
            dy = currentPoint[1] - lastPoint[1];
            if (currentIcon.getPosition() == 0) {
                dst[0] = src[0] + dx;
                dst[1] = src[1];
                dst[2] = src[2];
                dst[3] = src[3];
                dst[4] = src[4];
                dst[5] = src[5];
                dst[6] = src[0] + dx;
                dst[7] = src[7];
            } else if (currentIcon.getPosition() == 1) {
                dst[0] = src[0];
                dst[1] = src[1] + dy;
                dst[2] = src[2];
                dst[3] = src[1] + dy;
                dst[4] = src[4];
                dst[5] = src[5];
                dst[6] = src[6];
                dst[7] = src[7];
            } else if (currentIcon.getPosition() == 2) {
                dst[0] = src[0];
                dst[1] = src[1];
                dst[2] = src[2] + dx;
                dst[3] = src[3];
                dst[4] = src[2] + dx;
                dst[5] = src[5];
                dst[6] = src[6];
                dst[7] = src[7];
            } else if (currentIcon.getPosition() == 3) {
                dst[0] = src[0];
                dst[1] = src[1];
                dst[2] = src[2];
                dst[3] = src[3];
                dst[4] = src[4];
                dst[5] = src[5] + dy;
                dst[6] = src[6];
                dst[7] = src[5] + dy;
            }
            // The four-point map from the old corners to the new ones is pre-concatenated, so it
            // acts in local coordinates, beneath the sticker's existing rotation and scale.
            tempMatrix.setPolyToPoly(src, 0, dst, 0, 4);
            currentSticker.getMatrix().preConcat(tempMatrix);
        } else {
            // Corner stretch works in screen space: one mapped corner moves to the finger while
            // the other three stay. Position 4 moves corner 0, 5 moves corner 1, 7 moves corner 2
            // and 6 moves corner 3.
            getMappedPoints(currentSticker, borderMappedBounds, currentSticker.getBoundPoints());
            float[] bmpDst = new float[8];
            if (currentIcon.getPosition() == 4) {
                bmpDst[0] = x;
                bmpDst[1] = y;
                bmpDst[2] = borderMappedBounds[2];
                bmpDst[3] = borderMappedBounds[3];
                bmpDst[4] = borderMappedBounds[4];
                bmpDst[5] = borderMappedBounds[5];
                bmpDst[6] = borderMappedBounds[6];
                bmpDst[7] = borderMappedBounds[7];
            } else if (currentIcon.getPosition() == 5) {
                bmpDst[0] = borderMappedBounds[0];
                bmpDst[1] = borderMappedBounds[1];
                bmpDst[2] = x;
                bmpDst[3] = y;
                bmpDst[4] = borderMappedBounds[4];
                bmpDst[5] = borderMappedBounds[5];
                bmpDst[6] = borderMappedBounds[6];
                bmpDst[7] = borderMappedBounds[7];
            } else if (currentIcon.getPosition() == 7) {
                bmpDst[0] = borderMappedBounds[0];
                bmpDst[1] = borderMappedBounds[1];
                bmpDst[2] = borderMappedBounds[2];
                bmpDst[3] = borderMappedBounds[3];
                bmpDst[4] = x;
                bmpDst[5] = y;
                bmpDst[6] = borderMappedBounds[6];
                bmpDst[7] = borderMappedBounds[7];
            } else if (currentIcon.getPosition() == 6) {
                bmpDst[0] = borderMappedBounds[0];
                bmpDst[1] = borderMappedBounds[1];
                bmpDst[2] = borderMappedBounds[2];
                bmpDst[3] = borderMappedBounds[3];
                bmpDst[4] = borderMappedBounds[4];
                bmpDst[5] = borderMappedBounds[5];
                bmpDst[6] = x;
                bmpDst[7] = y;
            }
            // Both corner sets are mapped back through the inverse background zoom into the
            // unzoomed space the sticker matrix lives in. The resulting map is post-concatenated,
            // so it acts after the sticker's own transform.
            backgroundView.getSetInvertMatrix().mapPoints(tempPoints, borderMappedBounds);
            backgroundView.getSetInvertMatrix().mapPoints(bmpDst);
            tempMatrix.setPolyToPoly(tempPoints, 0, bmpDst, 0, 4);
            currentSticker.getMatrix().postConcat(tempMatrix);
        }
        foregroundView.invalidate();
        guideView.invalidate();
    }

    /**
     * Width handle for text. The text width is scaled by the centre's distance to the right edge
     * (corners 1 and 2) after the drag divided by that distance before it, both measured in local
     * coordinates. With the edge 100 units from the centre and a 20-unit drag outward, adjustWidth
     * gets 120 / 100 = 1.2.
     */
    public void onTextAdjusting(float x, float y) {
        if (!(currentSticker instanceof TextSticker)) {
            return;
        }
        PointF center = currentSticker.getCenterPoint();
        float[] dst0 = currentSticker.getBoundPoints();
        float st = TouchGeometry.getDistanceToLine(center.x, center.y, dst0[2], dst0[3], dst0[4], dst0[5]);

        float[] lastPoint = new float[2];
        float[] currentPoint = new float[2];
        getInvertPoints(currentSticker, lastPoint, new float[]{guideView.getLastPoint().x, guideView.getLastPoint().y});
        getInvertPoints(currentSticker, currentPoint, new float[]{x, y});
        float dx, dy;
        dx = currentPoint[0] - lastPoint[0];
        dy = currentPoint[1] - lastPoint[1];

        float ct = TouchGeometry.getDistanceToLine(center.x, center.y, dst0[2] + dx, dst0[3] + dy, dst0[4] + dx, dst0[5] + dy);
        ((TextSticker) currentSticker).adjustWidth(ct / st);
        foregroundView.invalidate();
        guideView.invalidate();
    }

    /**
     * Zoom handle. TouchGeometry derives a scale and an angle from the sticker's screen centre,
     * guideView's last point and the current point. Both are applied about the mapped midpoint
     * through ForegroundView, so the scale limits and the rotation snapping apply here too.
     * currentSticker must be set.
     */
    public void onZooming(float x, float y) {
        showGuideLine = true;
        getMappedPoints(currentSticker, centerMappedPoint, currentSticker.getCenterPoint());
        currentSticker.getMappedMidPoint(midPoint);
        float value = TouchGeometry.getScale(centerMappedPoint.x, centerMappedPoint.y, guideView.getLastPoint().x, guideView.getLastPoint().y, x, y);
        float degrees = TouchGeometry.getRotation(centerMappedPoint.x, centerMappedPoint.y, guideView.getLastPoint().x, guideView.getLastPoint().y, x, y);
        foregroundView.setCurrentStickerScale(value, midPoint.x, midPoint.y);
        foregroundView.setCurrentStickerRotate(degrees, midPoint.x, midPoint.y);
        foregroundView.invalidate();
        guideView.invalidate();
    }

    /**
     * UI-thread half of loadBitmaps: gives each photo sticker the current view size and the bitmap
     * decoded into its Photo.
     */
    public void refreshLayoutPhoto() {
        for (StickerItem sticker : stickers) {
            if (!(sticker instanceof PhotoSticker)) {
                continue;
            }
            PhotoSticker photoSticker = (PhotoSticker) sticker;
            Photo photo = photoSticker.getPhoto();
            photoSticker.setViewSize(viewWidth, viewHeight);
            sticker.setBitmap(photo.getBitmap());
        }
        invalidate();
    }

    /**
     * Rebuilds the sticker's bitmap off the UI thread with updateBitmap, then redraws and hides
     * the busy indicator.
     */
    public void refreshSticker(final BaseActivity activity, final BitmapSticker bitmapSticker) {
        activity.processing(true);
        TaskExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                updateBitmap(activity, bitmapSticker);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        invalidate();
                        activity.processing(false);
                    }
                });
            }
        });
    }

    /**
     * Acts only on stickers in the list. Unlike the photo delete paths, it sends no
     * onStickerUnselected and reloads no bitmaps.
     */
    public void remove(StickerItem sticker) {
        if (sticker != null && stickers.contains(sticker)) {
            stickers.remove(sticker);
            if (currentSticker == sticker) {
                currentSticker = null;
            }
            invalidate();
            if (stickerViewListener != null) {
                stickerViewListener.onStickerDeleted(sticker);
            }
        }
    }

    /**
     * Changes only a selected photo sticker; its new photo is decoded along with all the others.
     */
    public void replacePhoto(Photo photo) {
        if (currentSticker instanceof PhotoSticker) {
            isLoadingPhoto = true;
            ((PhotoSticker) currentSticker).setPhoto(photo);
            loadBitmaps();
        }
    }

    /**
     * Type 0 puts the sticker back on top, type 1 removes it and type 2 sets its matrix; any other
     * type only clears the selection. The selection is always cleared, without a listener call.
     */
    public void restore(StickerItem sticker, int type, Matrix matrix) {
        if (type == 0 && sticker != null) {
            stickers.add(sticker);
        } else if (type == 1) {
            stickers.remove(sticker);
        } else if (type == 2 && sticker != null && matrix != null) {
            sticker.setMatrix(matrix);
        }
        currentSticker = null;
        invalidate();
    }

    /**
     * Appends the saved stickers to any already present, restores the template and the border
     * settings, then decodes every photo.
     */
    public void restoreFromDraft(List<StickerItem> stickers, Template template, int borderColor, boolean isPickerBorderColor, int borderRatio) {
        this.stickers.addAll(stickers);
        this.template = template;
        this.borderColor = borderColor;
        this.isPickerBorderColor = isPickerBorderColor;
        this.borderRatio = borderRatio;
        loadBitmaps();
    }

    /**
     * Rotates about the sticker's mapped centre, applied after the sticker's existing transform.
     */
    public void rotate(StickerItem sticker, float degrees) {
        if (sticker != null) {
            PointF pointF = sticker.getMappedCenterPoint();
            sticker.getMatrix().postRotate(degrees, pointF.x, pointF.y);
            invalidate();
        }
    }

    /**
     * Sets the filter on the UI thread and runs only the bitmap rebuild in the background. The
     * bitmap-sticker overloads of setFilter and setGlitchFilter follow the same pattern.
     */
    public void setAdjustFilter(final BaseActivity activity, final BitmapSticker bitmapSticker, AdjustFilter filter) {
        activity.processing(true);
        bitmapSticker.setAdjustFilter(activity, filter);
        TaskExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                updateBitmap(activity, bitmapSticker);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        invalidate();
                        activity.processing(false);
                    }
                });
            }
        });
    }

    /**
     * With a photo sticker selected, only its photo changes; otherwise the filter is kept
     * view-wide and given to every photo. Either way all photos are decoded again, and
     * loadBitmaps' completion hides the busy indicator shown here.
     */
    public void setAdjustFilter(AdjustFilter filter) {
        activity.processing(true);
        if (currentSticker instanceof PhotoSticker) {
            ((PhotoSticker) currentSticker).getPhoto().setAdjustFilter(activity, filter);
        } else {
            adjustFilter = filter;
            for (StickerItem sticker : stickers) {
                if (!(sticker instanceof PhotoSticker)) {
                    continue;
                }
                ((PhotoSticker) sticker).getPhoto().setAdjustFilter(activity, filter);
            }
        }
        loadBitmaps();
    }

    /**
     * With no photo sticker selected, the colour becomes the view default and every photo sticker
     * gets both the colour and the current ratio, so all borders match.
     */
    public void setBorderColor(int color, boolean isPicker) {
        if (currentSticker instanceof PhotoSticker) {
            ((PhotoSticker) currentSticker).setBorderColor(color, isPicker);
        } else {
            borderColor = color;
            isPickerBorderColor = isPicker;
            for (StickerItem sticker : stickers) {
                if (!(sticker instanceof PhotoSticker)) {
                    continue;
                }
                ((PhotoSticker) sticker).setBorderColor(color, isPickerBorderColor);
                ((PhotoSticker) sticker).setBorderRatio(borderRatio);
            }
        }
        invalidate();
    }

    /**
     * Mirror of setBorderColor for the border ratio.
     */
    public void setBorderRatio(int ratio) {
        if (currentSticker instanceof PhotoSticker) {
            ((PhotoSticker) currentSticker).setBorderRatio(ratio);
        } else {
            borderRatio = ratio;
            for (StickerItem sticker : stickers) {
                if (!(sticker instanceof PhotoSticker)) {
                    continue;
                }
                ((PhotoSticker) sticker).setBorderColor(borderColor, isPickerBorderColor);
                ((PhotoSticker) sticker).setBorderRatio(ratio);
            }
        }
        invalidate();
    }

    public void setCanScaleBg(boolean canScaleBg) {
        this.canScaleBg = canScaleBg;
    }

    public void setCurrentMode(int mode) {
        currentMode = mode;
        invalidate();
    }

    /**
     * Changes only the selection and redraws: no listener call and no mode change.
     */
    public void setCurrentSticker(StickerItem sticker) {
        currentSticker = sticker;
        invalidate();
    }

    /**
     * Switching cutout or eraser off sets mode 0 whatever the current mode is, so switching either
     * one off also ends the other.
     */
    public void setCutout(boolean isCutout) {
        currentMode = isCutout ? 5 : 0;
        invalidate();
    }

    public void setEraser(boolean isEraser) {
        currentMode = isEraser ? 4 : 0;
        invalidate();
    }

    public void setEraserType(int eraserType) {
        foregroundView.setEraserType(eraserType);
    }

    public void setFilter(final BaseActivity activity, final BitmapSticker bitmapSticker, GpuFilter filter, int position) {
        activity.processing(true);
        bitmapSticker.setFilter(activity, filter, position);
        TaskExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                updateBitmap(activity, bitmapSticker);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        invalidate();
                        activity.processing(false);
                    }
                });
            }
        });
    }

    /**
     * Follows the same selection rule as setAdjustFilter, and the position is stored together with
     * a view-wide filter.
     */
    public void setFilter(GpuFilter filter, int position) {
        activity.processing(true);
        if (currentSticker instanceof PhotoSticker) {
            ((PhotoSticker) currentSticker).getPhoto().setFilter(activity, filter, position);
        } else {
            this.filter = filter;
            this.filterSetPosition = position;
            for (StickerItem sticker : stickers) {
                if (!(sticker instanceof PhotoSticker)) {
                    continue;
                }
                ((PhotoSticker) sticker).getPhoto().setFilter(activity, filter, position);
            }
        }
        loadBitmaps();
    }

    public void setFrame(FrameBean.Frame frame) {
        backgroundView.setFrame(frame);
    }

    /**
     * Only wraps and appends the photos with the current border settings; nothing is decoded and
     * no listener is called. loadBitmaps, directly or through setTemplate or restoreFromDraft,
     * gives them their bitmaps.
     */
    public void setFreestylePhotos(List<Photo> photos) {
        for (Photo photo : photos) {
            PhotoSticker photoSticker = new PhotoSticker(activity, photo);
            photoSticker.setBorderColor(borderColor, isPickerBorderColor);
            photoSticker.setBorderRatio(borderRatio);
            stickers.add(photoSticker);
        }
    }

    public void setGlitchFilter(final BaseActivity activity, final BitmapSticker bitmapSticker, GpuFilter filter) {
        activity.processing(true);
        bitmapSticker.setGlitchFilter(activity, filter);
        TaskExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                updateBitmap(activity, bitmapSticker);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        invalidate();
                        activity.processing(false);
                    }
                });
            }
        });
    }

    /**
     * Follows the same selection rule as setAdjustFilter.
     */
    public void setGlitchFilter(GpuFilter filter) {
        activity.processing(true);
        if (currentSticker instanceof PhotoSticker) {
            ((PhotoSticker) currentSticker).getPhoto().setGlitchFilter(activity, filter);
        } else {
            glitchFilter = filter;
            for (StickerItem sticker : stickers) {
                if (!(sticker instanceof PhotoSticker)) {
                    continue;
                }
                ((PhotoSticker) sticker).getPhoto().setGlitchFilter(activity, filter);
            }
        }
        loadBitmaps();
    }

    public void setHideCurrentTextSticker(boolean hide) {
        hideCurrentTextSticker = hide;
        foregroundView.invalidate();
        guideView.invalidate();
    }

    public void setImageBitmap(Bitmap bitmap) {
        backgroundView.setImageBitmap(bitmap);
    }

    public void setInterceptCutoutEvent(boolean interceptCutoutEvent) {
        this.interceptCutoutEvent = interceptCutoutEvent;
    }

    public void setPaintWidthProgress(int progress) {
        foregroundView.setPaintWidthProgress(progress);
    }

    /**
     * The icons keep the same forwarding object, so the new listener takes effect at once without
     * rebuilding them.
     */
    public void setStickerIconEventListener(StickerIconEventListener listener) {
        this.iconListener = listener;
    }

    public void setStickerViewListener(StickerViewListener listener) {
        this.stickerViewListener = listener;
    }

    /**
     * The editor screens' listener. A touch that leaves nothing selected is told to each of its
     * blank-touch calls; the touch itself is not kept, so the event passed is null.
     */
    public void setOnStickerOperationListener(final StickerOperationListener listener) {
        // Replaces any listener set before. Callbacks not overridden here, such as
        // onStickerClicked, onStickerFlipped and onStickerMoveFinished, keep StickerViewListener's
        // own behaviour.
        this.stickerViewListener = new StickerViewListener() {
            @Override
            public void onStickerAdded(StickerItem sticker) {
                listener.onStickerAdded(sticker);
            }

            @Override
            public void onStickerDeleted(StickerItem sticker) {
                listener.onStickerDeleted(sticker);
            }

            @Override
            public void onStickerTouched(StickerItem sticker) {
                listener.onStickerSelected(sticker);
            }

            @Override
            public void onStickerDoubleClicked(StickerItem sticker) {
                listener.onStickerDoubleTapped(sticker);
            }

            @Override
            public void onStickerUnselected() {
                listener.onTouchOutside(null);
                listener.onBlankTouch(null);
                listener.onBlankTouched(null);
                listener.onTouchBlank(null);
            }
        };
    }

    /**
     * Selects the sticker (null selects none).
     */
    public void setHandlingSticker(StickerItem sticker) {
        setCurrentSticker(sticker);
    }

    /**
     * Draws the view, the picture laid under the stickers included, scaled by scale into a new
     * width by height bitmap. Deselect first so no handle is drawn.
     */
    public Bitmap createBitmap(float scale, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(scale, scale);
        draw(canvas);
        return bitmap;
    }

    /**
     * Views given in the layout (the picture under the stickers) stay under the three layers.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        backgroundView.bringToFront();
        foregroundView.bringToFront();
        guideView.bringToFront();
    }

    public void setStretchPro(boolean stretchPro) {
        this.stretchPro = stretchPro;
        invalidate();
    }

    /**
     * Gives the i-th layout to the i-th photo sticker, counting photo stickers only: with [photo
     * A, text, photo B] and two layouts, A gets layout 0 and B layout 1. Extra layouts are
     * ignored, photos beyond the layout count keep their old layout, and template must be
     * non-null.
     */
    public void setTemplate(Template template) {
        this.template = template;
        for (int i = 0; i < template.getLayoutInfo().size(); i++) {
            LayoutInfo layoutInfo = template.getLayoutInfo().get(i);
            int fsp = 0;
            for (int j = 0; j < stickers.size(); j++) {
                StickerItem sticker = stickers.get(j);
                if (!(sticker instanceof PhotoSticker)) {
                    continue;
                }
                if (fsp == i) {
                    ((PhotoSticker) sticker).setLayoutInfo(layoutInfo);
                }
                fsp++;
            }
        }
        loadBitmaps();
    }

    /**
     * Each photo sticker shuffles its own layout with the shared Random; other stickers don't
     * move.
     */
    public void shuffleLayout() {
        for (StickerItem sticker : stickers) {
            if (sticker instanceof PhotoSticker) {
                ((PhotoSticker) sticker).shuffle(random);
            }
        }
        invalidate();
    }

    /**
     * Blocks until Glide has decoded the sticker's source with its request options and a 640x640
     * size override; every caller here runs it on the executor. The disk cache is skipped so the
     * result is always rebuilt from the source. The bitmap is set on the UI thread; on failure the
     * stack trace is printed and the sticker keeps its bitmap.
     */
    public void updateBitmap(BaseActivity activity, BitmapSticker bitmapSticker) {
        if (bitmapSticker == null) {
            return;
        }
        try {
            final Bitmap source = com.bumptech.glide.Glide.with(activity).asBitmap().load(bitmapSticker.getSource()).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).apply(bitmapSticker.getRequestOption()).override(640, 640).submit().get();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    bitmapSticker.setBitmap(source);
                }
            });
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * The picture layer. defaultMatrix fits the bitmap centred in the view, setMatrix holds the
     * user's pan and zoom, and displayMatrix, their product, is what draws the bitmap.
     * defaultRange and displayRange are the bitmap's rectangle under the first and the last of
     * these. After a drag or pinch it animates so a zoomed-in picture covers the view, or a
     * zoomed-out one returns to scale 1.
     */
    public class BackgroundView extends GestureView implements ValueAnimator.AnimatorUpdateListener {
        private Bitmap imageBitmap;
        private Paint bitmapPaint;
        private Matrix defaultMatrix = new Matrix();
        private Matrix setMatrix = new Matrix();
        private Matrix displayMatrix = new Matrix();
        private RectF defaultRange = new RectF();
        private RectF displayRange = new RectF();
        private Matrix setInvertMatrix = new Matrix();
        private final GradientDrawable colorFrameDrawable;
        private Drawable frameDrawable;
        private int[] frameDrawableSizes;
        private final Matrix frameDrawableMatrix = new Matrix();
        private FrameBean.Frame frame;
        private ValueAnimator mZoomAnimator;
        private float scaleCenterX, scaleCenterY;

        public BackgroundView(Context context) {
            super(context);

            setLongClickEnabled(false);

            bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            bitmapPaint.setDither(true);

            // Settle animation of 150 ms. onAnimationUpdate drives it with the named values scale,
            // translateX and translateY.
            mZoomAnimator = ValueAnimator.ofFloat();
            mZoomAnimator.setDuration(150);
            mZoomAnimator.addUpdateListener(this);

            colorFrameDrawable = new GradientDrawable();
            colorFrameDrawable.setShape(GradientDrawable.RECTANGLE);
        }

        /**
         * Runs after a gesture ends at scale 1 or more. On an axis where the picture is larger
         * than the view, a gap at one side is closed: width 1200 in a 1000 view with its right
         * edge at 950 shifts by +50. Where the picture is smaller it is centred: width 800 with
         * its left edge at 300 targets left 100, a shift of -200. A larger picture already
         * covering that axis isn't animated.
         */
        private void onZoomIn() {
            float currentTranslateX = MatrixUtil.getTranslateX(setMatrix);
            float currentTranslateY = MatrixUtil.getTranslateY(setMatrix);
            float width = displayRange.width();
            float height = displayRange.height();

            PropertyValuesHolder ofX;
            if (width > viewWidth) {
                if (displayRange.right < viewWidth) {
                    ofX = PropertyValuesHolder.ofFloat("translateX", currentTranslateX, viewWidth - displayRange.right + currentTranslateX);
                } else if (displayRange.left > 0) {
                    ofX = PropertyValuesHolder.ofFloat("translateX", currentTranslateX, currentTranslateX - displayRange.left);
                } else {
                    ofX = null;
                }
            } else {
                ofX = PropertyValuesHolder.ofFloat("translateX", currentTranslateX, currentTranslateX - (displayRange.left - (viewWidth - width) / 2f));
            }

            PropertyValuesHolder ofY;
            if (height > viewHeight) {
                if (displayRange.top > 0) {
                    ofY = PropertyValuesHolder.ofFloat("translateY", currentTranslateY, currentTranslateY - displayRange.top);
                } else if (displayRange.bottom < viewHeight) {
                    ofY = PropertyValuesHolder.ofFloat("translateY", currentTranslateY, viewHeight - displayRange.bottom + currentTranslateY);
                } else {
                    ofY = null;
                }
            } else {
                ofY = PropertyValuesHolder.ofFloat("translateY", currentTranslateY, currentTranslateY - (displayRange.top - (viewHeight - height) / 2f));
            }

            startAnimation(null, ofX, ofY);
        }

        /**
         * Below scale 1, the picture animates back to scale 1 with no translation. The scale pivot
         * is set to 0,0, so together with the translation target the matrix ends as identity.
         */
        private void onZoomOut(float currentScale) {
            float currentTranslateX = MatrixUtil.getTranslateX(setMatrix);
            float currentTranslateY = MatrixUtil.getTranslateY(setMatrix);

            PropertyValuesHolder ofScale = PropertyValuesHolder.ofFloat("scale", currentScale, 1.0f);
            PropertyValuesHolder ofX = PropertyValuesHolder.ofFloat("translateX", currentTranslateX, 0);
            PropertyValuesHolder ofY = PropertyValuesHolder.ofFloat("translateY", currentTranslateY, 0);
            scaleCenterX = scaleCenterY = 0;
            startAnimation(ofScale, ofX, ofY);
        }

        /**
         * Without a bitmap, both ranges are the whole view, so stickers can still be placed and
         * clipped.
         */
        private void setBitmapRect() {
            if (imageBitmap != null) {
                defaultRange.set(0, 0, imageBitmap.getWidth(), imageBitmap.getHeight());
                defaultMatrix.mapRect(defaultRange);
                displayRange.set(0, 0, imageBitmap.getWidth(), imageBitmap.getHeight());
                displayMatrix.mapRect(displayRange);
            } else {
                defaultRange.set(0, 0, viewWidth, viewHeight);
                displayRange.set(0, 0, viewWidth, viewHeight);
            }
        }

        /**
         * Fit-centre: a picture wider than the view's ratio fills the width and is centred
         * vertically; otherwise it fills the height. A 2000x1000 bitmap in a 1000x1000 view gives
         * k = 0.5 and dy = (1000 - 500) / 2 = 250.
         */
        private void setDefaultMatrix() {
            if (imageBitmap != null) {
                int bmpWidth = imageBitmap.getWidth();
                int bmpHeight = imageBitmap.getHeight();
                float bmpR = bmpWidth / (float) bmpHeight;
                float viewR = viewWidth / (float) viewHeight;
                defaultMatrix.reset();
                if (bmpR >= viewR) {
                    float k = viewWidth / (float) bmpWidth;
                    float dy = (viewHeight - viewWidth / bmpR) / 2f;
                    defaultMatrix.postScale(k, k);
                    defaultMatrix.postTranslate(0, dy);
                } else {
                    float k = viewHeight / (float) bmpHeight;
                    float dx = (viewWidth - viewHeight * bmpR) / 2f;
                    defaultMatrix.postScale(k, k);
                    defaultMatrix.postTranslate(dx, 0);
                }
                displayMatrix.set(defaultMatrix);
                displayMatrix.postConcat(setMatrix);
            }
            setBitmapRect();
        }

        /**
         * Cancels a running settle so two animations never fight over setMatrix, and starts only
         * when at least one value is given.
         */
        private void startAnimation(PropertyValuesHolder ofScale, PropertyValuesHolder ofX, PropertyValuesHolder ofY) {
            if (mZoomAnimator != null && mZoomAnimator.isRunning()) {
                mZoomAnimator.cancel();
            }

            List<PropertyValuesHolder> holders = new ArrayList<>();
            if (ofScale != null) {
                holders.add(ofScale);
            }
            if (ofX != null) {
                holders.add(ofX);
            }
            if (ofY != null) {
                holders.add(ofY);
            }
            if (holders.isEmpty()) {
                DebugConfig.log(TAG, "startAnimation:  no animation");
                return;
            }
            mZoomAnimator.setValues(holders.toArray(new PropertyValuesHolder[0]));
            mZoomAnimator.start();
        }

        public RectF getDefaultRange() {
            return defaultRange;
        }

        public RectF getDisplayRange() {
            return displayRange;
        }

        public FrameBean.Frame getFrame() {
            return frame;
        }

        public Bitmap getImageBitmap() {
            return imageBitmap;
        }

        /**
         * The inverse is recomputed on every call, so it always matches the current setMatrix.
         */
        public Matrix getSetInvertMatrix() {
            MatrixUtil.invert(setMatrix, setInvertMatrix);
            return setInvertMatrix;
        }

        public Matrix getSetMatrix() {
            return setMatrix;
        }

        /**
         * The animator supplies absolute targets, which are turned into relative changes to
         * setMatrix. An animated scale of 0.75 over a current 0.5 posts a 1.5 scale about the
         * pivot. Translation is read after that scale, which moves it too, so the posted
         * translation lands exactly on the animated value.
         */
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            Object scaleValue = animation.getAnimatedValue("scale");
            if (scaleValue != null) {
                float targetScale = (float) scaleValue / MatrixUtil.getScale(setMatrix);
                setMatrix.postScale(targetScale, targetScale, scaleCenterX, scaleCenterY);
            }
            float currentTranslateX = MatrixUtil.getTranslateX(setMatrix);
            float currentTranslateY = MatrixUtil.getTranslateY(setMatrix);
            float tx = 0.0f;
            Object valueX = animation.getAnimatedValue("translateX");
            if (valueX != null) {
                tx = (float) valueX - currentTranslateX;
            }
            float ty = 0.0f;
            Object valueY = animation.getAnimatedValue("translateY");
            if (valueY != null) {
                ty = (float) valueY - currentTranslateY;
            }
            if (tx != 0 || ty != 0) {
                setMatrix.postTranslate(tx, ty);
            }
            displayMatrix.set(defaultMatrix);
            displayMatrix.postConcat(setMatrix);
            setBitmapRect();
            backgroundView.invalidate();
            foregroundView.invalidate();
            guideView.invalidate();
        }

        @Override
        public void onClick() {
            currentMode = 0;
        }

        /**
         * Resets pan and zoom at once, without animating.
         */
        @Override
        public void onDoubleClick() {
            currentMode = 0;
            if (mZoomAnimator.isRunning()) {
                mZoomAnimator.cancel();
            }
            setMatrix.reset();
            displayMatrix.set(defaultMatrix);
            displayMatrix.postConcat(setMatrix);
            setBitmapRect();
        }

        /**
         * Reached only when neither upper layer took the press. With a picture present, it claims
         * the gesture as a pan.
         */
        @Override
        public boolean onDown(boolean repeated, float x, float y) {
            if (imageBitmap != null) {
                currentMode = 6;
            }
            return currentMode == 6;
        }

        /**
         * The picture is drawn with displayMatrix. The frame is laid out on defaultRange and drawn
         * under setMatrix, so it follows the pan and zoom.
         */
        @Override
        public void onDraw(Canvas canvas) {
            canvas.setDrawFilter(drawFilter);

            if (imageBitmap != null) {
                canvas.drawBitmap(imageBitmap, displayMatrix, bitmapPaint);

                if (frame != null) {
                    if (frame.getColor() != Color.TRANSPARENT) {
                        colorFrameDrawable.setBounds((int) defaultRange.left, (int) defaultRange.top, (int) defaultRange.right, (int) defaultRange.bottom);
                        canvas.save();
                        canvas.concat(setMatrix);
                        colorFrameDrawable.draw(canvas);
                    } else {
                        // Returning before save keeps save and the shared restore below balanced.
                        if (frameDrawable == null || frameDrawableSizes == null) {
                            return;
                        }
                        // The frame artwork is laid out at its own pixel size and scaled back down
                        // by 1/scale. For a 500x500 range and a 1000x1000 frame the ratios are
                        // equal, so scale = 1000 / 500 = 2; the bounds become 1000x1000 and the
                        // canvas halves them to fit the range.
                        float frameR = defaultRange.width() / defaultRange.height();

                        float scale;
                        if (frameR > frameDrawableSizes[0] / (float) frameDrawableSizes[1]) {
                            scale = frameDrawableSizes[1] / defaultRange.height();
                        } else {
                            scale = frameDrawableSizes[0] / defaultRange.width();
                        }
                        frameDrawable.setBounds(
                                (int) defaultRange.left,
                                (int) (defaultRange.top),
                                (int) (defaultRange.left + defaultRange.width() * scale + 0.5f),
                                (int) (defaultRange.top + defaultRange.height() * scale + 0.5f));

                        canvas.save();
                        frameDrawableMatrix.setScale(1f / scale, 1f / scale, frameDrawable.getBounds().left, frameDrawable.getBounds().top);
                        frameDrawableMatrix.postConcat(setMatrix);
                        canvas.concat(frameDrawableMatrix);
                        frameDrawable.draw(canvas);
                    }
                    // Matches the save in whichever frame branch ran.
                    canvas.restore();
                }
            }
        }

        // The gesture base passes the new point before the last one.
        @Override
        public void onMove(float deltaX, float deltaY, float x, float y, float lastX, float lastY) {
            // Pans the picture; stickers follow because ForegroundView draws them under the same
            // setMatrix.
            setMatrix.postTranslate(deltaX, deltaY);
            displayMatrix.set(defaultMatrix);
            displayMatrix.postConcat(setMatrix);
            setBitmapRect();
        }

        @Override
        public void onMoveEnd() {
            currentMode = 0;
            if (imageBitmap != null) {
                // When the drag ends, the picture settles as in onZoomIn or onZoomOut.
                float currentScale = MatrixUtil.getScale(setMatrix);
                if (currentScale >= 1.0f) {
                    onZoomIn();
                } else {
                    onZoomOut(currentScale);
                }
            }
        }

        @Override
        public void onScaleRotate(float scale, float angle, float x, float y) {
            // The angle is ignored: the picture scales but never rotates.
            currentMode = 7;
            scaleCenterX = x;
            scaleCenterY = y;
            setMatrix.postScale(scale, scale, x, y);
            displayMatrix.set(defaultMatrix);
            displayMatrix.postConcat(setMatrix);
            setBitmapRect();
        }

        @Override
        public void onScaleRotateEnd() {
            currentMode = 0;
            if (imageBitmap != null) {
                float currentScale = MatrixUtil.getScale(setMatrix);
                if (currentScale >= 1.0f) {
                    onZoomIn();
                } else {
                    onZoomOut(currentScale);
                }
            }
        }

        /**
         * Refits the picture and moves every sticker so it keeps its place relative to the
         * picture, scaling by the ratio of the shorter sides. With an old range of 1000x500
         * centred at (500, 250) and a new one of 800x400 centred at (400, 300), the scale is 0.8;
         * a sticker centred at (700, 250) is scaled about itself and shifted by (-140, 50) to
         * (560, 300). The first sizing, with an empty old range, only fits.
         */
        @Override
        public void onSizeChanged(int w, int h, int oldW, int oldH) {
            super.onSizeChanged(w, h, oldW, oldH);
            final float oldWidth = defaultRange.width();
            final float oldHeight = defaultRange.height();
            final float oldCenterX = defaultRange.centerX();
            final float oldCenterY = defaultRange.centerY();
            setDefaultMatrix();
            if (oldWidth <= 0 || oldHeight <= 0) {
                return;
            }
            float swidth = defaultRange.width();
            float sheight = defaultRange.height();
            float centerX = defaultRange.centerX();
            float centerY = defaultRange.centerY();
            for (StickerItem sticker : stickers) {
                Matrix matrix;
                // Photo stickers are moved through their base matrix, other stickers through their
                // own matrix.
                if (sticker instanceof PhotoSticker) {
                    matrix = sticker.getBaseMatrix();
                } else {
                    matrix = sticker.getMatrix();
                }
                PointF pointF = sticker.getMappedCenterPoint();
                float scale = Math.min(swidth, sheight) / Math.min(oldWidth, oldHeight);
                matrix.postScale(scale, scale, pointF.x, pointF.y);
                float dx = centerX - oldCenterX + (pointF.x - oldCenterX) * (scale - 1f);
                float dy = centerY - oldCenterY + (pointF.y - oldCenterY) * (scale - 1f);
                matrix.postTranslate(dx, dy);
            }
        }

        /**
         * Passes events to gesture detection only while idle or already moving the picture, and
         * claims them only in the picture modes. The return value reads currentMode after super
         * has handled the event, so a mode set by onDown counts. In Android's dispatch, a view
         * that declines the down gets no later events of that gesture.
         */
        @Override
        public boolean onTouchEvent(MotionEvent touchEvent) {
            if (imageBitmap != null && canScaleBg) {
                if (currentMode == 0 || currentMode == 6 || currentMode == 7) {
                    super.onTouchEvent(touchEvent);
                    backgroundView.invalidate();
                    foregroundView.invalidate();
                    guideView.invalidate();
                }
                return currentMode == 6 || currentMode == 7;
            }
            return false;
        }

        /**
         * A transparent frame colour means an artwork frame from FrameHelper; any other colour
         * draws a 24dp stroke of that colour around the default range.
         */
        public void setFrame(FrameBean.Frame frame) {
            this.frame = frame;
            if (frame != null) {
                if (frame.getColor() == Color.TRANSPARENT) {
                    frameDrawable = FrameHelper.getFrameDrawable(getContext(), frame);
                    frameDrawableSizes = FrameHelper.getFrameDrawableSizes(getContext(), frame);
                } else {
                    colorFrameDrawable.setStroke(DisplayUtils.dp2px(getContext(), 24.0f), frame.getColor());
                    frameDrawable = null;
                    frameDrawableSizes = null;
                }
            } else {
                frameDrawable = null;
                frameDrawableSizes = null;
            }
            invalidate();
        }

        /**
         * A new picture resets pan and zoom and refits.
         */
        public void setImageBitmap(Bitmap bitmap) {
            imageBitmap = bitmap;
            setMatrix.reset();
            setDefaultMatrix();
            backgroundView.invalidate();
            foregroundView.invalidate();
            guideView.invalidate();
        }

        /**
         * Keeps the given object, not a copy, and recomputes the display matrix and ranges.
         * createImageBitmap relies on this to restore the exact previous matrix.
         */
        public void setSetMatrix(Matrix setMatrix) {
            this.setMatrix = setMatrix;
            displayMatrix.set(defaultMatrix);
            displayMatrix.postConcat(setMatrix);
            setBitmapRect();
        }
    }

    /**
     * The sticker layer. It draws the stickers clipped to the picture's displayed area under its
     * pan/zoom, selects by hit test, drags with centre snapping and pinches with scale limits and
     * angle snapping. In eraser and cutout modes it runs erase strokes instead.
     */
    public class ForegroundView extends GestureView {
        private boolean bringToFrontCurrentSticker = true;
        private boolean isCurrentStickerChanged;
        /**
         * Motion swallowed while a sticker sits snapped to the centre or to a multiple of 90
         * degrees; once the sum reaches the threshold, the sticker is let go.
         */
        private float rotationTemp, translationTempX, translationTempY;

        private int eraserType = 0;
        /**
         * The brush width maps progress 0 to 100 linearly between 8dp and 50dp.
         */
        private int paintMinWidth, paintMaxWidth, paintWidthProgress;
        private Paint eraserPaint, restorePaint;

        public ForegroundView(Context context) {
            super(context);

            setLongClickEnabled(false);

            eraserPaint = StickerUtils.createEraserPaint(context);
            restorePaint = StickerUtils.createRestorePaint(context);

            paintMinWidth = DisplayUtils.dp2px(context, 8f);
            paintMaxWidth = DisplayUtils.dp2px(context, 50f);
            // Progress 50 starts the brush at 8 + 42 × 0.5 = 29dp.
            setPaintWidthProgress(50);
        }

        /**
         * Checks the top-most sticker first. The press is mapped into each sticker's local space
         * and tested against its bounds after truncating to int, so rotated and scaled stickers
         * are hit-tested on their transformed outline.
         */
        private StickerItem findCurrentSticker(float x, float y) {
            for (int i = stickers.size() - 1; i >= 0; i--) {
                StickerItem sticker = stickers.get(i);
                getInvertPoints(sticker, tempPoint, new PointF(x, y));
                if (sticker.getBounds().contains((int) tempPoint.x, (int) tempPoint.y)) {
                    return sticker;
                }
            }
            return null;
        }

        public int getPaintWidthProgress() {
            return paintWidthProgress;
        }

        @Override
        public void onClick() {
            // Taps in eraser and cutout modes do nothing. A tap that touched a photo sticker
            // reports a click.
            if (currentMode == 4 || currentMode == 5) {
                return;
            }

            if (currentMode == 2 && currentSticker instanceof PhotoSticker && stickerViewListener != null) {
                stickerViewListener.onStickerClicked(currentSticker);
            }
            showGuideLine = false;
            currentMode = 0;
        }

        @Override
        public void onDoubleClick() {
            // A double tap on a text sticker is reported through onStickerDoubleClicked. In eraser
            // mode it drops a selected bitmap sticker and stays in eraser mode; cutout mode
            // ignores it.
            if (currentSticker instanceof TextSticker) {
                if (stickerViewListener != null) {
                    stickerViewListener.onStickerDoubleClicked(currentSticker);
                }
            } else if (currentMode == 4) {
                if (currentSticker instanceof BitmapSticker) {
                    currentSticker = null;
                    foregroundView.invalidate();
                    guideView.invalidate();
                    if (stickerViewListener != null) {
                        stickerViewListener.onStickerUnselected();
                    }
                }
                return;
            } else if (currentMode == 5) {
                return;
            }

            showGuideLine = false;
            currentMode = 0;
        }

        @Override
        public boolean onDown(boolean repeated, float x, float y) {
            // A repeated press keeps a running cutout or sticker gesture going, or turns into a
            // sticker gesture when a sticker is selected.
            if (repeated) {
                if (currentMode == 5 || currentMode == 2) {
                    return true;
                }
                if (currentSticker != null) {
                    currentMode = 2;
                }
                return currentMode == 2;
            }
            // Eraser mode: a selected bitmap sticker gets a stroke started at the local press
            // point with the erase or restore paint. Otherwise the sticker under the finger is
            // picked; if it is a bitmap sticker it is selected, raised to the top unless it is a
            // photo, and the stroke starts.
            if (currentMode == 4) {
                if (currentSticker instanceof BitmapSticker) {
                    Paint paint = eraserType == 0 ? eraserPaint : restorePaint;
                    getInvertPoints(currentSticker, tempPoint, new PointF(x, y));
                    ((BitmapSticker) currentSticker).startErase(tempPoint.x, tempPoint.y, paint);
                } else {
                    currentSticker = foregroundView.findCurrentSticker(x, y);
                    if (currentSticker instanceof BitmapSticker) {
                        getInvertPoints(currentSticker, tempPoint, new PointF(x, y));
                        Paint paint = eraserType == 0 ? eraserPaint : restorePaint;
                        ((BitmapSticker) currentSticker).startErase(tempPoint.x, tempPoint.y, paint);
                        if (stickerViewListener != null) {
                            stickerViewListener.onStickerTouched(currentSticker);
                        }
                        if (!(currentSticker instanceof PhotoSticker)) {
                            stickers.remove(currentSticker);
                            stickers.add(currentSticker);
                        }
                    } else {
                        currentSticker = null;
                        if (stickerViewListener != null) {
                            stickerViewListener.onStickerUnselected();
                        }
                    }
                }
            } else if (currentMode == 5) {
                // Cutout works only on the selected sticker and never changes the selection.
                if (currentSticker instanceof BitmapSticker && !interceptCutoutEvent) {
                    getInvertPoints(currentSticker, tempPoint, new PointF(x, y));
                    Paint paint = eraserType == 0 ? eraserPaint : restorePaint;
                    ((BitmapSticker) currentSticker).startErase(tempPoint.x, tempPoint.y, paint);
                }
            } else {
                // Normal press: selects whatever is on top under the finger. Non-photo stickers
                // are raised to the top by removing and re-adding them; photo stickers keep their
                // place. A miss leaves currentSticker null and reports it as unselected.
                StickerItem lastSticker = currentSticker;
                currentSticker = findCurrentSticker(x, y);
                isCurrentStickerChanged = currentSticker != null && !currentSticker.equals(lastSticker);
                if (currentSticker != null) {
                    currentMode = 2;
                    if (!(currentSticker instanceof PhotoSticker)) {
                        stickers.remove(currentSticker);
                        stickers.add(currentSticker);
                    }
                    if (stickerViewListener != null) {
                        stickerViewListener.onStickerTouched(currentSticker);
                    }
                } else {
                    if (stickerViewListener != null) {
                        stickerViewListener.onStickerUnselected();
                    }
                }
            }

            // The layer claims the gesture in eraser, cutout or sticker mode; otherwise the press
            // falls through to the picture.
            return currentMode == 4 || currentMode == 5 || currentMode == 2;
        }

        @Override
        public void onDraw(Canvas canvas) {
            canvas.setDrawFilter(drawFilter);

            // Mode 8 with a photo selected draws only the other photo stickers, in view
            // coordinates without clip or zoom; GuideView draws the selected photo on top of a
            // dark overlay.
            if (currentMode == 8 && currentSticker instanceof PhotoSticker) {
                for (StickerItem sticker : stickers) {
                    if (sticker instanceof PhotoSticker && sticker != currentSticker) {
                        sticker.draw(canvas, getWidth(), getHeight());
                    }
                }
                return;
            }

            // Stickers are clipped to the picture's displayed area and drawn under its pan/zoom,
            // bottom first.
            canvas.save();
            canvas.clipRect(backgroundView.getDisplayRange());
            canvas.concat(backgroundView.getSetMatrix());
            for (int i = 0; i < stickers.size(); i++) {
                StickerItem sticker = stickers.get(i);
                if (sticker == null) {
                    continue;
                }
                if (hideCurrentTextSticker && sticker == currentSticker && sticker instanceof TextSticker) {
                    continue;
                }
                sticker.draw(canvas, getWidth(), getHeight());
            }
            canvas.restore();
        }

        // The gesture base passes the new point before the last one.
        @Override
        public void onMove(float deltaX, float deltaY, float x, float y, float lastX, float lastY) {
            if (currentSticker == null) {
                return;
            }
            // Eraser and cutout drags extend the stroke at the local point instead of moving
            // anything.
            if (currentMode == 4 || currentMode == 5) {
                if (currentSticker instanceof BitmapSticker && !interceptCutoutEvent) {
                    getInvertPoints(currentSticker, tempPoint, new PointF(x, y));
                    ((BitmapSticker) currentSticker).moveErase(tempPoint.x, tempPoint.y);
                }
                return;
            }

            showGuideLine = true;
            // Centre snapping, in screen pixels, against the displayed picture's centre. A move
            // toward the centre from within 20 pixels of it snaps onto it: with the centre x at
            // 490, the target at 500 and deltaX +3, deltaX becomes 10.
            if (currentSticker instanceof DrawableSticker || currentSticker instanceof TextSticker || currentSticker instanceof PhotoSticker) {
                getMappedPoints(currentSticker, centerMappedPoint, currentSticker.getCenterPoint());
                float canvasCenterX = backgroundView.getDisplayRange().centerX();
                float canvasCenterY = backgroundView.getDisplayRange().centerY();
                if (deltaX > 0) {
                    if (centerMappedPoint.x < canvasCenterX && centerMappedPoint.x > canvasCenterX - 20) {
                        deltaX = canvasCenterX - centerMappedPoint.x;
                    }
                } else {
                    if (centerMappedPoint.x > canvasCenterX && centerMappedPoint.x < canvasCenterX + 20) {
                        deltaX = canvasCenterX - centerMappedPoint.x;
                    }
                }
                if (deltaY > 0) {
                    if (centerMappedPoint.y < canvasCenterY && centerMappedPoint.y > canvasCenterY - 20) {
                        deltaY = canvasCenterY - centerMappedPoint.y;
                    }
                } else {
                    if (centerMappedPoint.y > canvasCenterY && centerMappedPoint.y < canvasCenterY + 20) {
                        deltaY = canvasCenterY - centerMappedPoint.y;
                    }
                }
                // While the centre sits near the target, motion is summed and dropped until the
                // sum reaches 40 pixels either way, so the sticker holds the centre line until
                // pulled clearly off it.
                if (MathUtil.isNear(centerMappedPoint.x, canvasCenterX)) {
                    translationTempX += deltaX;
                    if (Math.abs(translationTempX) < 40) {
                        deltaX = 0f;
                    }
                } else {
                    translationTempX = 0f;
                }
                if (MathUtil.isNear(centerMappedPoint.y, canvasCenterY)) {
                    translationTempY += deltaY;
                    if (Math.abs(translationTempY) < 40) {
                        deltaY = 0f;
                    }
                } else {
                    translationTempY = 0f;
                }
            }
            // Screen deltas are divided by the picture zoom because sticker matrices live in
            // unzoomed space: at zoom 2, a 10-pixel drag moves the sticker 5 units, which still
            // shows as 10 pixels.
            float scale = MatrixUtil.getScale(backgroundView.getSetMatrix());
            currentSticker.getMatrix().postTranslate(deltaX / scale, deltaY / scale);
        }

        @Override
        public void onMoveEnd() {
            // Ends the erase stroke in eraser or cutout mode, or reports a finished drag in
            // sticker mode.
            if (currentMode == 4 || currentMode == 5) {
                if (currentSticker instanceof BitmapSticker && !interceptCutoutEvent) {
                    ((BitmapSticker) currentSticker).endErase();
                }
                return;
            }

            if (currentMode == 2 && currentSticker != null) {
                if (stickerViewListener != null) {
                    stickerViewListener.onStickerMoveFinished(currentSticker);
                }
            }

            showGuideLine = false;
            currentMode = 0;
        }

        @Override
        public void onScaleRotate(float scale, float angle, float x, float y) {
            // A pinch on a selected sticker scales and rotates it about its mapped midpoint;
            // eraser and cutout modes ignore pinches.
            if (currentMode != 4 && currentMode != 5 && currentSticker != null) {
                showGuideLine = true;
                currentMode = 3;

                currentSticker.getMappedMidPoint(midPoint);
                setCurrentStickerScale(scale, midPoint.x, midPoint.y);
                setCurrentStickerRotate(angle, midPoint.x, midPoint.y);
            }
        }

        @Override
        public void onScaleRotateEnd() {
            if (currentMode == 4 || currentMode == 5) {
                return;
            }

            if (currentMode == 3 && currentSticker != null) {
                if (stickerViewListener != null) {
                    stickerViewListener.onStickerMoveFinished(currentSticker);
                }
            }

            showGuideLine = false;
            currentMode = 0;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Takes events while idle or during a sticker, eraser or cutout gesture, and claims
            // them only in those gestures. Idle with no hit returns false, so the picture layer
            // can pan.
            if (currentMode == 0 || currentMode == 2 || currentMode == 3 ||
                    currentMode == 4 || currentMode == 5) {
                super.onTouchEvent(event);
                foregroundView.invalidate();
                guideView.invalidate();
            }
            return currentMode == 2 || currentMode == 3 ||
                    currentMode == 4 || currentMode == 5;
        }

        /**
         * Angle snapping for drawable, text and photo stickers. When the current angle, rounded to
         * 2 places, is within 5 degrees of 0, ±90 or ±180, the step is replaced by the distance to
         * that angle, with the gesture's sign. Near a multiple of 90, steps are summed in
         * rotationTemp and dropped until the sum reaches 10 degrees, so with 2-degree steps the
         * fifth is the first to turn the sticker.
         */
        public void setCurrentStickerRotate(float degrees, float x, float y) {
            if (currentSticker != null) {
                if (currentSticker instanceof DrawableSticker || currentSticker instanceof TextSticker || currentSticker instanceof PhotoSticker) {
                    float angle = MathUtil.round(MatrixUtil.getRotation(currentSticker.getFinalMatrix()), 2);
                    if (degrees > 0) {
                        if ((angle > -5 && angle < 0) || (angle > 0 && angle < 5)) {
                            degrees = Math.abs(angle);
                        } else if ((angle > 85 && angle < 90) || (angle > 90 && angle < 95)) {
                            degrees = Math.abs(angle - 90);
                        } else if (angle > 175 && angle < 180) {
                            degrees = Math.abs(angle - 180);
                        } else if (angle > -180 && angle < -175) {
                            degrees = Math.abs(angle + 180);
                        } else if ((angle > -90 && angle < -85) || (angle > -95 && angle < -90)) {
                            degrees = Math.abs(angle + 90);
                        }
                    } else {
                        if ((angle > -5 && angle < 0) || (angle > 0 && angle < 5)) {
                            degrees = -Math.abs(angle);
                        } else if ((angle > 85 && angle < 90) || (angle > 90 && angle < 95)) {
                            degrees = -Math.abs(angle - 90);
                        } else if (angle > 175 && angle < 180) {
                            degrees = -Math.abs(angle - 180);
                        } else if (angle > -180 && angle < -175) {
                            degrees = -Math.abs(angle + 180);
                        } else if ((angle > -90 && angle < -85) || (angle > -95 && angle < -90)) {
                            degrees = -Math.abs(angle + 90);
                        }
                    }
                    if (MathUtil.isNear(angle % 90, 0f)) {
                        rotationTemp += degrees;
                        if (Math.abs(rotationTemp) < 10) {
                            degrees = 0f;
                        }
                    } else {
                        rotationTemp = 0;
                    }
                }
                currentSticker.getMatrix().postRotate(degrees, x, y);
            }
        }

        /**
         * Clamps the total scale of drawable and text stickers to the range MIN_SCALE to
         * MAX_SCALE: at a current scale of 6, a factor of 2 would give 12, so the factor becomes 8
         * / 6 ≈ 1.33. Other sticker types take the factor unchanged.
         */
        public void setCurrentStickerScale(float scale, float x, float y) {
            if (currentSticker != null) {
                if (currentSticker instanceof DrawableSticker || currentSticker instanceof TextSticker) {
                    float v = MatrixUtil.getScale(currentSticker.getFinalMatrix());
                    if (v * scale > MAX_SCALE) {
                        scale = MAX_SCALE / v;
                    } else if (v * scale < MIN_SCALE) {
                        scale = MIN_SCALE / v;
                    }
                }
                currentSticker.getMatrix().postScale(scale, scale, x, y);
            }
        }

        public void setEraserType(int eraserType) {
            this.eraserType = eraserType;
        }

        /**
         * Both paints always share one width, so switching between erase and restore keeps the
         * brush size.
         */
        public void setPaintWidthProgress(int progress) {
            this.paintWidthProgress = progress;
            float width = paintMinWidth + (paintMaxWidth - paintMinWidth) * paintWidthProgress / 100f;
            eraserPaint.setStrokeWidth(width);
            restorePaint.setStrokeWidth(width);
        }
    }

    /**
     * The handle layer. It draws the selection border, the handles that suit the sticker's type,
     * and the centre and grid guides. It takes only touches that start on a handle, passing their
     * down, move, tap and up to that handle's icon event.
     */
    public class GuideView extends GestureView {
        private int minSelectBorderSize;
        private final Path selectPath = new Path();
        private final Paint selectPaint;
        private final Paint linePaint;
        private final Drawable lineV;
        private final Drawable lineH;
        private int offsetProgress = 25;
        private float offset;
        private final int minOffset;
        private final int maxOffset;
        private boolean isShowGridGuideLines;
        private Paint gridPaint;
        private final Paint cursorPaint;
        private final int indicatorRadius;

        private final StickerIcon deleteIcon;
        private final StickerIcon copyIcon;
        private final StickerIcon flipIcon;
        private final StickerIcon zoomIcon;
        private final StickerIcon editIcon;
        private final StickerIcon textAdjustIcon;
        private final StickerIcon leftStretchIcon;
        private final StickerIcon topStretchIcon;
        private final StickerIcon rightStretchIcon;
        private final StickerIcon bottomStretchIcon;
        private final StickerIcon stretchSwitchIcon;
        private final StickerIcon leftTopStretchIcon;
        private final StickerIcon rightTopStretchIcon;
        private final StickerIcon leftBottomStretchIcon;
        private final StickerIcon rightBottomStretchIcon;

        public GuideView(Context context) {
            super(context);

            setScaleRotateEnabled(false);
            setDoubleClickEnabled(false);
            setLongClickEnabled(false);

            // The third argument is the handle position, which StickerUtils.layoutIcon uses to
            // place the handle on the border and onStretching reads (0-3 edges, 4-7 corners).
            // Positions repeat across icons, but each set built by setCurrentStickerIcons uses a
            // position at most once.
            deleteIcon = new StickerIcon(context, DrawableRes.sticker_delete, 4, new DeleteIconEvent(stickerIconEventListener));
            copyIcon = new StickerIcon(context, DrawableRes.sticker_copy, 5, new CopyIconEvent(stickerIconEventListener));
            flipIcon = new StickerIcon(context, DrawableRes.sticker_flip, 6, new FlipIconEvent(0, stickerIconEventListener));
            zoomIcon = new StickerIcon(context, DrawableRes.sticker_zoom, 7, new ZoomIconEvent(stickerIconEventListener));
            editIcon = new StickerIcon(context, DrawableRes.sticker_edit, 6, new EditIconEvent(stickerIconEventListener));
            textAdjustIcon = new StickerIcon(context, DrawableRes.sticker_text_adjust, 2, new TextAdjustIconEvent(stickerIconEventListener), DisplayUtils.dp2px(context, 8.0f));
            leftStretchIcon = new StickerIcon(context, DrawableRes.sticker_stretch, 0, new StretchIconEvent(stickerIconEventListener), DisplayUtils.dp2px(context, 6.0f));
            topStretchIcon = new StickerIcon(context, DrawableRes.sticker_stretch, 1, new StretchIconEvent(stickerIconEventListener), DisplayUtils.dp2px(context, 6.0f));
            rightStretchIcon = new StickerIcon(context, DrawableRes.sticker_stretch, 2, new StretchIconEvent(stickerIconEventListener), DisplayUtils.dp2px(context, 6.0f));
            bottomStretchIcon = new StickerIcon(context, DrawableRes.sticker_stretch, 3, new StretchIconEvent(stickerIconEventListener), DisplayUtils.dp2px(context, 6.0f));
            stretchSwitchIcon = new StickerIcon(context, DrawableRes.sticker_stretch_off, 5, new StretchSwitchIconEvent(stickerIconEventListener));
            leftTopStretchIcon = new StickerIcon(context, DrawableRes.sticker_stretch, 4, new StretchIconEvent(stickerIconEventListener), DisplayUtils.dp2px(context, 6.0f));
            rightTopStretchIcon = new StickerIcon(context, DrawableRes.sticker_stretch, 5, new StretchIconEvent(stickerIconEventListener), DisplayUtils.dp2px(context, 6.0f));
            leftBottomStretchIcon = new StickerIcon(context, DrawableRes.sticker_stretch, 6, new StretchIconEvent(stickerIconEventListener), DisplayUtils.dp2px(context, 6.0f));
            rightBottomStretchIcon = new StickerIcon(context, DrawableRes.sticker_stretch, 7, new StretchIconEvent(stickerIconEventListener), DisplayUtils.dp2px(context, 6.0f));

            // Smallest allowed side of the on-screen border; stickers drawn smaller get a border
            // enlarged to this size.
            minSelectBorderSize = DisplayUtils.dp2px(context, 48.0f);

            selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            selectPaint.setStyle(Paint.Style.STROKE);
            selectPaint.setStrokeWidth(DisplayUtils.dp2px(context, 2.5f));
            selectPaint.setColor(ResourceCompat.getColor(context, ColorRes.theme_color));

            linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            linePaint.setColor(ResourceCompat.getColor(context, ColorRes.theme_color));
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeWidth(DisplayUtils.dp2px(context, 2.0f));
            linePaint.setPathEffect(new DashPathEffect(new float[]{10, 5}, 0));

            lineV = ResourceCompat.getDrawable(context, DrawableRes.guide_line_vertical);
            lineH = ResourceCompat.getDrawable(context, DrawableRes.guide_line_horizontal);
            DrawableTint.setTint(lineV, ResourceCompat.getColor(context, ColorRes.theme_color));
            DrawableTint.setTint(lineH, ResourceCompat.getColor(context, ColorRes.theme_color));

            // Read once here, so a later settings change only shows in a newly built view.
            isShowGridGuideLines = AppSettings.getInstance().isShowGridGuideLines();
            gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // Grid lines are white at alpha 153 of 255 with a faint black shadow.
            gridPaint.setColor(ColorMath.setAlphaComponent(Color.WHITE, 153));
            gridPaint.setStyle(Paint.Style.STROKE);
            gridPaint.setShadowLayer(1.0f, 1.0f, 1.0f, ColorMath.setAlphaComponent(Color.BLACK, 25));
            gridPaint.setStrokeWidth(DisplayUtils.dp2px(context, 1f));
            cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            cursorPaint.setStyle(Paint.Style.STROKE);
            cursorPaint.setStrokeWidth(DisplayUtils.dp2px(context, 2.0f));
            indicatorRadius = DisplayUtils.dp2px(context, 6f);
            minOffset = DisplayUtils.dp2px(context, 0.0f);
            maxOffset = DisplayUtils.dp2px(context, 120.0f);
            // Progress 25 of 50 gives an offset of half of maxOffset, 60dp.
            setOffsetProgress(offsetProgress);
        }

        /**
         * Searches from the last icon added, so a later icon wins where two overlap.
         */
        private StickerIcon findCurrentStickerIcon(float x, float y) {
            if (currentSticker == null) {
                return null;
            }
            for (int i = currentStickerIcons.size() - 1; i >= 0; i--) {
                StickerIcon stickerIcon = currentStickerIcons.get(i);
                if (stickerIcon != null && stickerIcon.contains(x, y)) {
                    return stickerIcon;
                }
            }
            return null;
        }

        /**
         * Border side lengths on screen: corner 0 to corner 3 is the height, and corner 0 to
         * corner 1 the width.
         */
        private float getSelectBorderHeight() {
            return MathUtils.dist(
                    borderMappedBounds[0],
                    borderMappedBounds[1],
                    borderMappedBounds[6],
                    borderMappedBounds[7]);
        }

        private float getSelectBorderWidth() {
            return MathUtils.dist(
                    borderMappedBounds[0],
                    borderMappedBounds[1],
                    borderMappedBounds[2],
                    borderMappedBounds[3]);
        }

        /**
         * Picks the handles by sticker type. Drawable stickers get delete, copy, flip and zoom.
         * Text stickers get edit instead of flip, plus the width handle when the width can be
         * adjusted. Type-0 bitmap stickers get edge handles, delete, the stretch switch, flip and
         * zoom. Other bitmap stickers get only the corner handles when stretchPro is set, or else
         * edge handles, delete, flip and zoom. Photo stickers get delete and zoom.
         */
        private void setCurrentStickerIcons() {
            currentStickerIcons.clear();
            if (currentSticker instanceof DrawableSticker) {
                currentStickerIcons.add(deleteIcon);
                currentStickerIcons.add(copyIcon);
                currentStickerIcons.add(flipIcon);
                currentStickerIcons.add(zoomIcon);
            } else if (currentSticker instanceof TextSticker) {
                currentStickerIcons.add(deleteIcon);
                currentStickerIcons.add(copyIcon);
                currentStickerIcons.add(editIcon);
                currentStickerIcons.add(zoomIcon);

                if (((TextSticker) currentSticker).isWidthAdjustable()) {
                    currentStickerIcons.add(textAdjustIcon);
                }
            } else if (currentSticker instanceof BitmapSticker) {
                if (((BitmapSticker) currentSticker).getType() == 0) {
                    currentStickerIcons.add(leftStretchIcon);
                    currentStickerIcons.add(topStretchIcon);
                    currentStickerIcons.add(rightStretchIcon);
                    currentStickerIcons.add(bottomStretchIcon);
                    currentStickerIcons.add(deleteIcon);
                    currentStickerIcons.add(stretchSwitchIcon);
                } else if (stretchPro) {
                    currentStickerIcons.add(leftTopStretchIcon);
                    currentStickerIcons.add(rightTopStretchIcon);
                    currentStickerIcons.add(leftBottomStretchIcon);
                    currentStickerIcons.add(rightBottomStretchIcon);
                    return;
                } else {
                    currentStickerIcons.add(leftStretchIcon);
                    currentStickerIcons.add(topStretchIcon);
                    currentStickerIcons.add(rightStretchIcon);
                    currentStickerIcons.add(bottomStretchIcon);
                    currentStickerIcons.add(deleteIcon);
                }
                currentStickerIcons.add(flipIcon);
                currentStickerIcons.add(zoomIcon);
            } else if (currentSticker instanceof PhotoSticker) {
                currentStickerIcons.add(deleteIcon);
                currentStickerIcons.add(zoomIcon);
            }
        }

        @Override
        public void onClick() {
            // A tap on a handle fires its click with the last touch point, and the layer goes
            // idle.
            if (currentIcon != null) {
                currentIcon.onClick(StickerView.this, getLastPoint().x, getLastPoint().y);
            }
            currentMode = 0;
        }

        @Override
        public boolean onDown(boolean repeated, float x, float y) {
            // Repeated presses keep a handle gesture running but never start one.
            if (repeated) {
                return currentMode == 1;
            }
            // Only reached in modes 0 and 1, since onTouchEvent passes events on only then, so
            // resetting to 0 here leaves eraser and cutout alone. A press on a handle switches to
            // mode 1 and calls the handle's down.
            currentMode = 0;
            if (currentSticker != null) {
                currentIcon = findCurrentStickerIcon(x, y);
                if (currentIcon != null) {
                    currentMode = 1;
                    currentIcon.onActionDown(StickerView.this, x, y);
                }
            } else {
                currentIcon = null;
            }
            return currentMode == 1;
        }

        @Override
        public void onDraw(Canvas canvas) {
            if (currentSticker == null) {
                return;
            }

            canvas.setDrawFilter(drawFilter);

            // Mode 8: only the selected photo is drawn here, under a dark translucent fill
            // covering the whole layer, with its own border drawn on top.
            if (currentMode == 8 && currentSticker instanceof PhotoSticker) {
                ((PhotoSticker) currentSticker).drawPhoto(canvas);
                canvas.drawColor(0xcc000000);
                ((PhotoSticker) currentSticker).drawSelectBorder(canvas, selectPaint);
                return;
            }

            // Maps the border corners to screen space for the border, the handles and the guide
            // lines.
            getMappedPoints(currentSticker, borderMappedBounds, currentSticker.getBoundPoints());

            if (currentSticker instanceof DrawableSticker || currentSticker instanceof TextSticker || currentSticker instanceof PhotoSticker) {
                // enlarge the selection border around stickers that are too small to handle
                if (getSelectBorderWidth() < minSelectBorderSize || getSelectBorderHeight() < minSelectBorderSize) {
                    // The local corners are stretched about their midpoint by the factor each
                    // screen side falls short of the minimum, never shrunk; with a minimum of 144
                    // pixels, a 72-pixel side gets factor 2 and a longer side factor 1.
                    float sx = Math.max(1, minSelectBorderSize / getSelectBorderWidth());
                    float sy = Math.max(1, minSelectBorderSize / getSelectBorderHeight());
                    float[] points = currentSticker.getBoundPoints();
                    tempMatrix.setScale(sx, sy, (points[0] + points[4]) / 2f, (points[1] + points[5]) / 2f);
                    tempMatrix.mapPoints(tempPoints, points);
                    getMappedPoints(currentSticker, borderMappedBounds, tempPoints);
                }
            }

            // A hidden text sticker gets neither border nor handles.
            if (!(currentSticker instanceof TextSticker) || !hideCurrentTextSticker) {
                selectPath.reset();
                selectPath.moveTo(borderMappedBounds[0], borderMappedBounds[1]);
                selectPath.lineTo(borderMappedBounds[2], borderMappedBounds[3]);
                selectPath.lineTo(borderMappedBounds[4], borderMappedBounds[5]);
                selectPath.lineTo(borderMappedBounds[6], borderMappedBounds[7]);
                selectPath.close();
                canvas.drawPath(selectPath, selectPaint);
            }
            // Eraser and cutout modes show the border only.
            if (currentMode == 4 || currentMode == 5) {
                return;
            }

            // Rebuilt on each draw, so the handle set follows stretchPro, text width adjustability
            // and the selection without further calls.
            setCurrentStickerIcons();

            if (!(currentSticker instanceof TextSticker) || !hideCurrentTextSticker) {
                for (int i = 0; i < currentStickerIcons.size(); i++) {
                    StickerIcon sticker = currentStickerIcons.get(i);
                    // Each handle is laid out on the current screen border before drawing, and the
                    // stretch switch shows on or off according to the sticker's state.
                    StickerUtils.layoutIcon(sticker, borderMappedBounds);
                    if (sticker.getIconEvent() instanceof StretchSwitchIconEvent) {
                        sticker.setDrawableRes(((BitmapSticker) currentSticker).isStretchEnabled() ? DrawableRes.sticker_stretch_on : DrawableRes.sticker_stretch_off);
                    }
                    // The delete handle is not drawn while the view holds exactly one photo
                    // sticker.
                    if (sticker.getIconEvent() instanceof DeleteIconEvent && getFreestyleStickerCount() == 1) {
                        continue;
                    }
                    sticker.draw(canvas);
                }
            }
            // Bitmap stickers get no guide lines.
            if (currentSticker instanceof BitmapSticker) {
                return;
            }
            if (!showGuideLine) {
                return;
            }

            // Short marks at the view's top and bottom, or at its left and right, appear when the
            // sticker's centre lines up with the picture's centre.
            getMappedPoints(currentSticker, centerMappedPoint, currentSticker.getCenterPoint());
            if (MathUtil.isNear(centerMappedPoint.x, backgroundView.getDisplayRange().centerX())) {
                lineV.setBounds((int) centerMappedPoint.x - 5, 0, (int) centerMappedPoint.x + 5, 100);
                lineV.draw(canvas);
                lineV.setBounds((int) centerMappedPoint.x - 5, getHeight() - 100, (int) centerMappedPoint.x + 5, getHeight());
                lineV.draw(canvas);
            }
            if (MathUtil.isNear(centerMappedPoint.y, backgroundView.getDisplayRange().centerY())) {
                lineH.setBounds(0, (int) centerMappedPoint.y - 5, 100, (int) centerMappedPoint.y + 5);
                lineH.draw(canvas);
                lineH.setBounds(getWidth() - 100, (int) centerMappedPoint.y - 5, getWidth(), (int) centerMappedPoint.y + 5);
                lineH.draw(canvas);
            }
            // When the angle is near a multiple of 90, dashed lines run from the centre to the
            // midpoint of each border side.
            if (MathUtil.isNear(MathUtil.round(MatrixUtil.getRotation(currentSticker.getFinalMatrix()), 2) % 90, 0)) {
                canvas.drawLine(centerMappedPoint.x, centerMappedPoint.y,
                        (borderMappedBounds[0] + borderMappedBounds[6]) / 2f,
                        (borderMappedBounds[1] + borderMappedBounds[7]) / 2f,
                        linePaint);
                canvas.drawLine(centerMappedPoint.x, centerMappedPoint.y,
                        (borderMappedBounds[0] + borderMappedBounds[2]) / 2f,
                        (borderMappedBounds[1] + borderMappedBounds[3]) / 2f,
                        linePaint);
                canvas.drawLine(centerMappedPoint.x, centerMappedPoint.y,
                        (borderMappedBounds[2] + borderMappedBounds[4]) / 2f,
                        (borderMappedBounds[3] + borderMappedBounds[5]) / 2f,
                        linePaint);
                canvas.drawLine(centerMappedPoint.x, centerMappedPoint.y,
                        (borderMappedBounds[4] + borderMappedBounds[6]) / 2f,
                        (borderMappedBounds[5] + borderMappedBounds[7]) / 2f,
                        linePaint);
            }

            // Photo stickers also get a grid that divides the whole view into 6 by 6 cells when
            // the setting is on.
            if (currentSticker instanceof PhotoSticker && isShowGridGuideLines) {
                for (int i = 0; i <= 6; i++) {
                    float h = i / 6.0f * getHeight();
                    float w = i / 6.0f * getWidth();
                    canvas.drawLine(0, h, getWidth(), h, gridPaint);
                    canvas.drawLine(w, 0, w, getHeight(), gridPaint);
                }
            }
        }

        // The gesture base passes the new point before the last one.
        @Override
        public void onMove(float deltaX, float deltaY, float x, float y, float lastX, float lastY) {
            if (currentIcon != null) {
                currentIcon.onActionMove(StickerView.this, x, y);
            }
        }

        @Override
        public void onMoveEnd() {
            // The handle's up uses the last touch point; the gesture then ends and this layer is
            // redrawn.
            if (currentIcon != null) {
                currentIcon.onActionUp(StickerView.this, getLastPoint().x, getLastPoint().y);
            }
            showGuideLine = false;
            currentMode = 0;
            invalidate();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Events go to gesture detection only while idle or on a handle, and the layer claims
            // them only on a handle, so a press anywhere else falls through to the sticker layer.
            if (currentMode == 0 || currentMode == 1) {
                super.onTouchEvent(event);
            }
            return currentMode == 1;
        }

        public void setOffsetProgress(int progress) {
            this.offsetProgress = progress;
            // The offset grows linearly from minOffset at progress 0 to maxOffset at progress 50.
            offset = minOffset + (maxOffset - minOffset) * progress / 50f;
        }
    }
}
