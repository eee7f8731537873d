/*
 * Interactive canvas for a cutout editor. It paints a background (a solid color, a fitted bitmap,
 * or a checkerboard when none is set), then each layer in paramsList in list order, and then the
 * selected layer's outline and action icons, chosen by the layer's type. Touch events pick an icon
 * or the top-most hit layer on press. Drags, one-finger icon gestures and two-finger pinches then
 * become matrix changes that snap to the view center and to multiples of 90 degrees. On release, a
 * layer whose center left the view is animated back to the nearest edge. Images and stickers are
 * decoded with Glide on a background executor and added on the UI thread, with the activity's
 * processing indicator shown in between; background changes are posted on the default EventBus.
 */
package com.prisario.photoeditor.view.cutout.editor;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.prisario.photoeditor.activity.CutoutEditorActivity;
import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.entity.ServerImage;
import com.prisario.photoeditor.utils.FloatCompareUtils;
import com.prisario.photoeditor.utils.GestureMathUtils;
import com.prisario.photoeditor.utils.MatrixUtils;
import com.lb.library.DisplayUtils;
import com.lb.library.VersionUtils;
import com.welmerix.crop.CropView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutionException;

import actions.CopyIconAction;
import actions.CutoutIconAction;
import actions.DeleteIconAction;
import actions.EditTextIconAction;
import actions.FlipIconAction;
import actions.ZoomIconAction;
import androidx.core.content.ContextCompat;
import org.greenrobot.eventbus.EventBus;
import event.BackgroundChangedEvent;
import executor.BackgroundExecutor;
import font.FontManager;
import model.CutoutIcon;
import layer.CutoutParams;

import photo.editor.background.eraser.R;

/**
 * Acts as its own AnimatorUpdateListener, so the snap-back animation started in upParams feeds its
 * translation steps to onAnimationUpdate.
 */
public class CutoutEditView extends View implements ValueAnimator.AnimatorUpdateListener {

    public static final int MAX_STICKER_COUNT = 25;
    /**
     * The constructor casts the context to this type, so the view can only be created inside
     * CutoutEditorActivity, whose processing indicator and UI thread the loaders use.
     */
    CutoutEditorActivity mActivity;
    /**
     * Applied to both the on-screen and the export canvas, so layers and the background bitmap are
     * drawn with anti-aliasing and bitmap filtering when scaled or rotated.
     */
    private PaintFlagsDrawFilter mDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    /**
     * Holds either an Integer color, a Bitmap, or null; drawBg and createBitmap branch on the
     * runtime type, and null shows the checkerboard on screen.
     */
    private Object bgObject;
    /**
     * Maps the background bitmap, or its crop rectangle, onto the view; rebuilt by
     * setBackgroundBitmapFitView whenever the size, the bitmap or the crop changes.
     */
    private Matrix bgMatrix;

    private Paint bgPaint;
    private CropView.CropInfo cropInfo;
    private ServerImage serverImage;
    private String imagePath;
    /**
     * Side length in pixels of one checkerboard cell, 4dp converted at construction.
     */
    private int colorSpace;

    /**
     * Whole-view region passed to each layer's hitTest; onSizeChanged keeps it in step with the
     * view size.
     */
    private final Region viewRegion = new Region();

    private int viewWidth, viewHeight;
    /**
     * Index order is drawing order: index 0 is drawn first, at the bottom, and hit tests walk from
     * the end, so the top-most layer wins.
     */
    private List<CutoutParams> paramsList = new ArrayList<>(); // 贴图列表，需要画图。
    private List<CutoutIcon> imageParamsIconList = new ArrayList<>(); // 图片图标
    private List<CutoutIcon> stickerParamsIconList = new ArrayList<>(); // 贴图图标
    private List<CutoutIcon> textParamsIconList = new ArrayList<>(); // 文本图标
    private CutoutParams currentParams; // 当前贴图
    private Paint selectBorderPaint; // 边框画笔
    private Paint linePaint; // 各种辅助线画笔
    private boolean isOutput = false; // 是否导出图片，导出时不画透明棋盘

    /**
     * Last sampled positions of pointers 0 and 1; each move handler takes its delta from these and
     * then overwrites them, so every step is relative to the previous event.
     */
    private final PointF fingerOnePoint = new PointF();
    private final PointF fingerTwoPoint = new PointF();
    /**
     * Touch state. It holds the single-press, drag or two-finger value only between ACTION_DOWN
     * and ACTION_UP or ACTION_CANCEL.
     */
    private int action = NONE;
    /**
     * Every press starts as ZOOM_ONE and the first ACTION_MOVE turns it into MOVE_TWO, so an
     * ACTION_UP that still sees ZOOM_ONE ends a tap with no movement.
     */
    private static final int NONE = 0;
    private static final int ZOOM_ONE = 1;
    private static final int ZOOM_TWO = 3; // 两指缩放
    private static final int MOVE_TWO = 2; // 一指拖动

    /**
     * Per-event deltas set by the gesture handlers; setScale, setRotate and setTranslation may
     * rewrite them to clamp or snap before applying them to the matrix.
     */
    private float dScale, dRotation, dTranslationY, dTranslationX;
    /**
     * Bounds on the layer's total matrix scale, enforced by setScale.
     */
    private static final float MAX_SCALE = 8f;
    private static final float MIN_SCALE = 0.1f;
    private CutoutIcon currentIcon; // 当前图标

    /**
     * Accumulators for sticky snapping: while a layer sits exactly on a snap angle or center line,
     * small moves add up here and are dropped until the sum passes 10 degrees or 40 px.
     */
    private float rotationTemp = 0;
    private float translationTempX = 0;
    private float translationTempY = 0;
    private Drawable lineH, lineV;
    /**
     * One animator is reused for every snap-back; its property holders are replaced at each start.
     */
    private ValueAnimator animator;
    /**
     * Offset that was still left at the previous animation frame, used to turn the animated
     * absolute offset into per-frame steps.
     */
    private float lastAnimationX = 0, lastAnimationY = 0;
    /**
     * The layer the running animation moves, captured at start so that a later change of selection
     * does not redirect it.
     */
    private CutoutParams animatedParams;
    /**
     * Supplies the random offset that keeps newly added layers from landing exactly on top of one
     * another.
     */
    private Random random;
    private LayerListener listener;

    private boolean isPickerColor;
    private boolean isCustomImage;

    public void setListener(LayerListener listener) {
        this.listener = listener;
    }

    public CutoutEditView(Context context) {
        this(context, null);
    }

    public CutoutEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Below API level 27 the view draws into a software layer. The rest sets up paints, guide
     * drawables, the 150 ms animator and the three icon sets.
     */
    public CutoutEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mActivity = (CutoutEditorActivity) context;
        if (!VersionUtils.isAtLeast(27)) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }

        random = new Random();
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgMatrix = new Matrix();
        colorSpace = DisplayUtils.dpToPx(context, 4);

        selectBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectBorderPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        selectBorderPaint.setStyle(Paint.Style.STROKE);
        selectBorderPaint.setStrokeWidth(DisplayUtils.dpToPx(context, 2));
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(DisplayUtils.dpToPx(context, 2));
        linePaint.setPathEffect(new DashPathEffect(new float[]{10, 5}, 0));
        lineV = ContextCompat.getDrawable(context, R.drawable.line_v);
        lineH = ContextCompat.getDrawable(context, R.drawable.line_h);
        lineV.setColorFilter(new LightingColorFilter(ContextCompat.getColor(context, R.color.colorPrimary), 0));
        lineH.setColorFilter(new LightingColorFilter(ContextCompat.getColor(context, R.color.colorPrimary), 0));

        // Created without values; upParams supplies the property holders before each start.
        animator = ValueAnimator.ofFloat();
        animator.setDuration(150);
        animator.addUpdateListener(this);


        // The third argument is the anchor read by setIconLocation: 4 to 7 are the four corner
        // points in getCornerPoints order, so cutout and edit use the first corner, delete the
        // second, flip and copy the third and zoom the fourth.
        CutoutIcon cutout = new CutoutIcon(context, R.drawable.vector_icon_cutout, 4, new CutoutIconAction(mActivity));
        CutoutIcon delete = new CutoutIcon(context, R.drawable.vector_icon_delete, 5, new DeleteIconAction());
        CutoutIcon copy = new CutoutIcon(context, R.drawable.vector_icon_copy, 6, new CopyIconAction());
        CutoutIcon flip = new CutoutIcon(context, R.drawable.vector_icon_h_flip, 6, new FlipIconAction());
        CutoutIcon zoom = new CutoutIcon(context, R.drawable.vector_icon_zoom, 7, new ZoomIconAction());
        CutoutIcon edit = new CutoutIcon(context, R.drawable.vector_icon_edit, 4, new EditTextIconAction(mActivity));


        // The same icon instances are shared between lists, and every draw resets their location
        // from the selected layer's corners before drawing them; flip and copy share anchor 6 but
        // never sit in the same list.
        imageParamsIconList.add(cutout);
        imageParamsIconList.add(delete);
        imageParamsIconList.add(flip);
        imageParamsIconList.add(zoom);


        stickerParamsIconList.add(delete);
        stickerParamsIconList.add(flip);
        stickerParamsIconList.add(zoom);

        textParamsIconList.add(edit);
        textParamsIconList.add(delete);
        textParamsIconList.add(copy);
        textParamsIconList.add(zoom);
    }

    /**
     * When true, text stickers are hidden and skipped by hit tests, no icons are drawn or hit, a
     * press selects nothing, and a tap selects a layer on release instead.
     */
    public boolean editImage;

    /**
     * Gives the layer a new matrix that fits its width and height inside the view, shrinks it
     * around the view center, optionally offsets it, and puts it on top. Example with a 1080x1920
     * view and a 720x720 image: aspect 1 >= 0.5625, so the scale is 1.5 and the 1080 px height is
     * centered with translateY (1920 - 1080) / 2 = 420; a RestoreLayer is then halved to 540x540
     * around (540, 960).
     */
    final void addParams(CutoutParams params, boolean isCurrent) {
        Matrix matrix = new Matrix();
        int avWidth = params.getWidth(), avHeight = params.getHeight();
        float testScale = (float) avWidth / (float) avHeight;
        float viewScale = (float) viewWidth / (float) viewHeight;
        if (testScale >= viewScale) {
            float scale = viewWidth / (float) avWidth;
            matrix.setScale(scale, scale);
            float translationY = (viewHeight - viewWidth / testScale) / 2;
            matrix.postTranslate(0, translationY);
        } else {
            float scale = viewHeight / (float) avHeight;
            matrix.setScale(scale, scale);
            float translationX = (viewWidth - viewHeight * testScale) / 2;
            matrix.postTranslate(translationX, 0);
        }

        // Image layers start at half the fitted size and every other layer type at a quarter.
        if (params instanceof RestoreLayer) {
            matrix.postScale(0.5f, 0.5f, viewWidth / 2f, viewHeight / 2f);
        } else {
            matrix.postScale(0.25f, 0.25f, viewWidth / 2f, viewHeight / 2f);
        }


        // Only layers added after the first, and only once the view has a size, get a random shift
        // in [-min/4, min/4) on each axis; with min 1080, rX lies in [0, 540) and the shift is rX
        // - 270.
        if (paramsList.size() != 0 && getWidth() != 0 && getHeight() != 0) {
            float min = Math.min(getWidth(), getHeight());
            int rX = random.nextInt((int) (min * 0.5f));
            int rY = random.nextInt((int) (min * 0.5f));
            matrix.postTranslate(rX - min * 0.5f / 2, rY - min * 0.5f / 2);
        }

        // Any matrix the layer already had is replaced.
        params.matrix = matrix;
        paramsList.add(params);

        // Only a layer made current notifies the listener; a layer added in the background just
        // triggers a redraw.
        if (isCurrent) {
            currentParams = params;
            invalidate();
            if (listener != null) listener.onLayerChanged(currentParams, true);
        } else {
            invalidate();
        }
    }

    /**
     * Renders the background and every layer into a new ARGB_8888 bitmap of the requested width,
     * keeping the view's aspect: a 1080x1920 view exported at 2160 gives scale 2 and a 2160x3840
     * bitmap. Layers still draw in view coordinates, and the canvas scale maps them to output
     * pixels.
     */
    public Bitmap createBitmap(int savePicWidth) {
        float scale = (float) savePicWidth / getWidth();
        float height = getHeight() * scale;
        Bitmap bitmap = Bitmap.createBitmap(savePicWidth, (int) height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(mDrawFilter);

        // A color fills the whole bitmap. A bitmap background reuses the on-screen bgMatrix under
        // the same scale. With no background nothing is drawn and the pixels stay transparent,
        // because drawBg's checkerboard is not used here.
        if (bgObject instanceof Integer) {
            canvas.drawColor((int) bgObject);
        } else if (bgObject instanceof Bitmap) {
            canvas.save();
            canvas.scale(scale, scale);
            canvas.drawBitmap((Bitmap) bgObject, bgMatrix, bgPaint);
            canvas.restore();
        }
        canvas.save();
        canvas.scale(scale, scale);
        // Unlike onDraw, this loop does not skip text stickers in edit mode, and it draws no
        // selection border or icons.
        for (CutoutParams params : paramsList) {
            params.draw(canvas, viewWidth, viewHeight);
        }
        canvas.restore();

        return bitmap;
    }

    public CutoutParams getCurrentParams() {
        return currentParams;
    }

    /**
     * Builds a destination rectangle with the source's aspect ratio that covers the view and is
     * centered on it, so the background fills the view like a center crop. Example: a 1000x1000
     * source in a 1080x1920 view has aspect 1 >= 0.5625, translation (1920 - 1080) / 2 = 420, dst
     * (-420, 0, 1500, 1920). Color and empty backgrounds are left alone, and the parameters shadow
     * the fields of the same name.
     */
    public void setBackgroundBitmapFitView(int viewWidth, int viewHeight) {
        if (bgObject instanceof Bitmap) {

            Bitmap bitmap = (Bitmap) bgObject;
            RectF src, dst = new RectF();
            if (cropInfo == null) {
                src = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            } else {
                // With crop info set, only cropInfo.cropRect is fitted instead of the whole bitmap.
                src = new RectF(cropInfo.cropRect);
            }
            float viewScale = (float) viewWidth / viewHeight;
            float testScale = src.width() / src.height();
            // A source narrower than the view takes the full width, and its extra height is split
            // evenly above and below.
            if (testScale < viewScale) {
                float translation = (viewWidth / testScale - viewHeight) / 2;
                dst.set(0, -translation, viewWidth, viewHeight + translation);
            } else {
                float translation = (testScale * viewHeight - viewWidth) / 2;
                dst.set(-translation, 0, viewWidth + translation, viewHeight);
            }
            // Because dst already has src's aspect ratio, CENTER maps src onto dst exactly.
            bgMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
    }

    /**
     * Used only for the on-screen draw; with no background it draws the checkerboard unless
     * isOutput is set, in which case the area stays transparent.
     */
    public void drawBg(Canvas canvas) {
        if (bgObject instanceof Integer) {

            canvas.drawColor((int) bgObject);

        } else if (bgObject instanceof Bitmap) {

            canvas.drawBitmap((Bitmap) bgObject, bgMatrix, bgPaint);
        } else {

            if (isOutput) return;

            for (int x = 0; x < viewWidth; x += colorSpace) {
                for (int y = 0; y < viewHeight; y += colorSpace) {
                    // x and y are multiples of colorSpace, so the sum is a multiple of twice
                    // colorSpace exactly when column plus row is even, which alternates the cells;
                    // with colorSpace 12, (0,0) is white, (12,0) grey and (12,12) white.
                    bgPaint.setColor((x + y) % (colorSpace * 2) == 0 ? 0xFFFFFFFF : 0xFFcbcbcb);
                    canvas.drawRect(x, y, x + colorSpace, y + colorSpace, bgPaint);
                }
            }
        }
    }

    /**
     * Draws the background, then the layers in list order, then the border, icons and guide lines
     * for the selected layer on top of everything.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(mDrawFilter);
        drawBg(canvas);
        for (CutoutParams params : paramsList) {
            if (editImage && (params instanceof TextSticker)) continue;
            params.draw(canvas, viewWidth, viewHeight);
        }

        if (currentParams != null) {

            // Eight floats, the x and y of four corners, used to place each icon through
            // setIconLocation.
            float[] floats = currentParams.getCornerPoints();
            canvas.drawPath(currentParams.getBorderPath(), selectBorderPaint);

            // 绘制图标
            if (!editImage) {

                // The icon set follows the layer type: RestoreLayer gets cutout, delete, flip and
                // zoom; EraseLayer gets delete, flip and zoom; any other type gets edit, delete,
                // copy and zoom.
                if (currentParams instanceof RestoreLayer) {

                    for (int i = 0; i < imageParamsIconList.size(); i++) {
                        CutoutIcon cutoutIcon = imageParamsIconList.get(i);
                        // 基本图片就一层时，不画delete 图标
                        if (getImageCount() == 1 && cutoutIcon.getAction() instanceof DeleteIconAction) {
                            continue;
                        }
                        // Icon positions are recomputed here on every draw, and findTouchIcon
                        // hit-tests against these last drawn positions.
                        setIconLocation(cutoutIcon, floats);
                        cutoutIcon.draw(canvas);
                    }

                } else if (currentParams instanceof EraseLayer) {

                    for (CutoutIcon cutoutIcon : stickerParamsIconList) {
                        setIconLocation(cutoutIcon, floats);
                        cutoutIcon.draw(canvas);
                    }
                } else {

                    for (CutoutIcon cutoutIcon : textParamsIconList) {
                        setIconLocation(cutoutIcon, floats);
                        cutoutIcon.draw(canvas);

                    }
                }
            }

            // 画辅助线
            if ((action == ZOOM_ONE || action == MOVE_TWO || action == ZOOM_TWO) && !moveShadow) {

                // While an icon other than zoom is held, no guides are drawn; this return ends
                // onDraw, and nothing else is drawn after this point.
                if (currentIcon != null && !(currentIcon.getAction() instanceof ZoomIconAction)) {
                    return;
                }
                // Short 100 px marks at both view edges appear when the layer center sits exactly
                // on the vertical or horizontal center line, where setTranslation snaps it.
                float[] floats1 = currentParams.getCenter();
                if (FloatCompareUtils.isEqual(floats1[0], getWidth() / 2f)) {
                    lineV.setBounds((int) floats1[0] - 5, 0, (int) floats1[0] + 5, 100);
                    lineV.draw(canvas);
                    lineV.setBounds((int) floats1[0] - 5, getHeight() - 100, (int) floats1[0] + 5, getHeight());
                    lineV.draw(canvas);
                }
                if (FloatCompareUtils.isEqual(floats1[1], getHeight() / 2f)) {
                    lineH.setBounds(0, (int) floats1[1] - 5, 100, (int) floats1[1] + 5);
                    lineH.draw(canvas);
                    lineH.setBounds(getWidth() - 100, (int) floats1[1] - 5, getWidth(), (int) floats1[1] + 5);
                    lineH.draw(canvas);
                }

                // The angle is rounded to 3 decimals before the modulo, so the dashed cross
                // appears only at multiples of 90 degrees, the angles setRotate snaps to.
                float matrixRotation = FloatCompareUtils.round(MatrixUtils.getRotation(currentParams.matrix), 3);
                if (FloatCompareUtils.isEqual(matrixRotation % 90f, 0)) {

                    float length = currentParams.getLineLength() / 2f;
                    // 向左
                    canvas.drawLine(floats1[0], floats1[1], floats1[0] - length, floats1[1], linePaint);
                    // 向右
                    canvas.drawLine(floats1[0], floats1[1], floats1[0] + length, floats1[1], linePaint);
                    // 向上
                    canvas.drawLine(floats1[0], floats1[1], floats1[0], floats1[1] - length, linePaint);
                    // 向下
                    canvas.drawLine(floats1[0], floats1[1], floats1[0], floats1[1] + length, linePaint);
                }
            }
        }

    }

    /**
     * Records the new size, refreshes the hit region and the background fit, then moves and scales
     * existing layers so they keep their relative place.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        viewRegion.set(new Rect(0, 0, viewWidth, viewHeight));

        setBackgroundBitmapFitView(getWidth(), getHeight());

        if (oldw != w || oldh != h) {
            float minSize = Math.min(w, h);
            // fitScale is the larger of min(w,h)/oldw and min(w,h)/oldh. Going from 1080x1920 to
            // 1080x1080 gives ratios 1 and 0.5625, so fitScale is 1 and no scaling happens; a
            // layer centered at (540, 960) moves by 960 / 1920 * 1080 - 960 = -420, to (540, 540).
            float fitScale = Math.max(minSize / (float) oldw, minSize / (float) oldh);
            for (CutoutParams params : paramsList) {
                // The center is read once; scaling about it leaves it in place, so the translation
                // below can use the same point.
                float[] position = params.getCenter();
                if (fitScale != 1) {
                    params.matrix.postScale(fitScale, fitScale, position[0], position[1]);
                }
                float x = (position[0] / oldw) * w - position[0];
                float y = (position[1] / oldh) * h - position[1];

                // 保持按照原位置的比例进行位移
                params.matrix.postTranslate(x, y);
            }
        }

    }

    /**
     * Returning true keeps the gesture coming to this view. The only false return is a press that
     * hits no layer, and under Android touch dispatch the rest of that gesture is then not
     * delivered here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {

            case MotionEvent.ACTION_DOWN:

                // A stale icon from the previous gesture is cleared before anything is hit-tested.
                currentIcon = null;
                action = ZOOM_ONE;
                fingerOnePoint.x = event.getX(0);
                fingerOnePoint.y = event.getY(0);


                // 编辑期间，按下时不选择图层
                if (editImage) {
                    return true;
                }


                CutoutParams lastParams = currentParams;
                // With nothing selected there are no icons, so only layers are hit-tested; with a
                // selection, its icons are tested first, so a tap on an icon that overlaps another
                // layer reaches the icon.
                if (currentParams == null) {
                    currentIcon = null;
                    currentParams = findTouchParams();
                } else {

                    currentIcon = findTouchIcon();

                    if (currentIcon != null) {
                        currentIcon.onTouchDown(this, event);
                    } else {
                        currentParams = findTouchParams();
                    }

                }


                if (currentParams == null) {
                    action = NONE;
                    if (listener != null) listener.onLayersCleared();
                    invalidate();
                    return false;
                } else {
                    // The second argument tells the listener whether the selection now differs
                    // from the layer selected before the press.
                    if (listener != null)
                        listener.onLayerChanged(currentParams, !currentParams.equals(lastParams));
                }
                break;
            case MotionEvent.ACTION_UP:

                // 编辑期间单击只切换当前图层
                if (editImage && action == ZOOM_ONE && !moveShadow) {

                    action = NONE;

                    fingerOnePoint.x = event.getX(0);
                    fingerOnePoint.y = event.getY(0);

                    CutoutParams tempParams = currentParams;
                    currentParams = findTouchParams();

                    if (currentParams == null) {
                        currentParams = tempParams;
                    }
                    if (currentParams != null && !currentParams.equals(tempParams)) {
                        if (listener != null) listener.onLayerChanged(currentParams, true);
                    }

                } else {
                    action = NONE;
                    invalidate();
                    if (currentIcon != null) { // 点击图标按钮
                        currentIcon.onTouchUp(this, event);
                    } else {
                        // A plain drag ends by animating the layer center back inside the view if
                        // it has left it.
                        upParams(event);
                    }
                    return true;
                }

                break;

            case MotionEvent.ACTION_CANCEL:
                action = NONE;
                break;

            // The second finger starts a pinch from the current positions of pointers 0 and 1; in
            // shadow mode the gesture stays a one-finger drag.
            case MotionEvent.ACTION_POINTER_DOWN:

                currentIcon = null;
                if (!moveShadow) {
                    action = ZOOM_TWO;
                    fingerOnePoint.x = event.getX(0);
                    fingerOnePoint.y = event.getY(0);
                    fingerTwoPoint.x = event.getX(1);
                    fingerTwoPoint.y = event.getY(1);
                }
                return true;


            case MotionEvent.ACTION_MOVE:
                if (action == ZOOM_ONE) {
                    action = MOVE_TWO;
                }

                // In edit mode no layer is picked on press, so a drag moves whichever layer was
                // already current.
                if (action == MOVE_TWO) {

                    if (moveShadow) { // 选择框移动阴影
                        moveParamsShadow(event);
                    } else {
                        if (currentIcon != null) { // 正在拖动图标按钮
                            currentIcon.onTouchMove(this, event);
                        } else {
                            moveParams(event); // 直接移动贴图
                        }
                    }


                } else if (action == ZOOM_TWO) {
                    // Acts only while exactly two pointers are down; after one lifts, action stays
                    // ZOOM_TWO and moves are ignored until a new press.
                    zoomParamsTwo(event);
                }

                return true;

            default:
                return true;
        }
        invalidate();
        return true;
    }


    // 旋转贴图
    private void setRotate(float pX, float pY) {

        // Reads the layer's current angle. When it lies within 5 degrees of 0, ±90 or 180,
        // dRotation is replaced by the gap to that angle, with the sign of the step; a reading of
        // -3 with a positive step gives dRotation 3.
        float matrixRotation = MatrixUtils.getRotation(currentParams.matrix);
        matrixRotation = FloatCompareUtils.round(matrixRotation, 3);

        if (dRotation > 0) { // 顺时针

            // 180 is covered from both signs, by the bands (175, 180) and (-180, -175).
            if (((matrixRotation > -5 && matrixRotation < 0) || (matrixRotation > 0 && matrixRotation < 5))) {

                dRotation = Math.abs(matrixRotation);

            } else if ((matrixRotation > 85 && matrixRotation < 90) || (matrixRotation > 90 && matrixRotation < 95)) {

                dRotation = Math.abs(90 - matrixRotation);

            } else if ((matrixRotation > 175 && matrixRotation < 180)) {

                dRotation = Math.abs(180 - matrixRotation);

            } else if ((matrixRotation > -180 && matrixRotation < -175)) {

                dRotation = Math.abs(180 + matrixRotation);

            } else if (((matrixRotation > -90 && matrixRotation < -85) || (matrixRotation > -95 && matrixRotation < -90))) {

                dRotation = Math.abs(-90 - matrixRotation);
            }


        } else { // 逆时针

            if (((matrixRotation > -5 && matrixRotation < 0) || (matrixRotation > 0 && matrixRotation < 5))) {

                dRotation = -Math.abs(matrixRotation);

            } else if ((matrixRotation > 85 && matrixRotation < 90) || (matrixRotation > 90 && matrixRotation < 95)) {

                dRotation = -Math.abs(90 - matrixRotation);

            } else if ((matrixRotation > 175 && matrixRotation < 180)) {

                dRotation = -Math.abs(180 - matrixRotation);

            } else if ((matrixRotation > -180 && matrixRotation < -175)) {

                dRotation = -Math.abs(180 + matrixRotation);

            } else if (((matrixRotation > -90 && matrixRotation < -85) || (matrixRotation > -95 && matrixRotation < -90))) {

                dRotation = -Math.abs(-90 - matrixRotation);
            }

        }


        // 角度为90度倍数时，累计小幅旋转以停留吸附
        if (FloatCompareUtils.isEqual(matrixRotation % 90f, 0f)) {
            // Example: sitting at 90, steps of 3 and 4 degrees sum to 7 and are dropped; a further
            // 4 brings the sum to 11, so that step is applied and the layer leaves the snap angle.
            rotationTemp += dRotation;
            if (Math.abs(rotationTemp) < 10) {
                dRotation = 0;
            }
        } else {
            rotationTemp = 0;
        }

        currentParams.matrix.postRotate(dRotation, pX, pY);


        invalidate();
    }

    /**
     * Clamps the step so the total scale stays within MIN_SCALE and MAX_SCALE: at a total of 6, a
     * step of 1.5 would reach 9, so it becomes 8 / 6 ≈ 1.333.
     */
    private void setScale(float pX, float pY) {

        float matrixScale = MatrixUtils.getScale(currentParams.matrix);

        if (matrixScale * dScale > MAX_SCALE) {
            dScale = MAX_SCALE / matrixScale;
        } else if (matrixScale * dScale < MIN_SCALE) {
            dScale = MIN_SCALE / matrixScale;
        }
        currentParams.matrix.postScale(dScale, dScale, pX, pY);
        invalidate();
    }

    /**
     * Applies a drag step with center snapping. A step toward the view center from within 20 px is
     * replaced by the exact gap: center x 530 in a 1080-wide view with step +4 becomes step +10
     * and lands on 540. Once centered, steps along that axis accumulate and are dropped until
     * their sum reaches 40 px.
     */
    private void setTranslation() {


        float[] floats = currentParams.getCenter();
        float centerX = viewWidth / 2f;
        float centerY = viewHeight / 2f;


        if (dTranslationX > 0) {
            if ((floats[0] < centerX && floats[0] > centerX - 20)) {
                dTranslationX = centerX - floats[0];
            }
        } else {
            if (floats[0] > centerX && floats[0] < centerX + 20) {
                dTranslationX = centerX - floats[0];
            }
        }

        if (dTranslationY > 0) {
            if ((floats[1] < centerY && floats[1] > centerY - 20)) {
                dTranslationY = centerY - floats[1];
            }
        } else {
            if (floats[1] > centerY && floats[1] < 20 + centerY) {
                dTranslationY = centerY - floats[1];
            }
        }


        if (FloatCompareUtils.isEqual(floats[0], centerX)) {
            translationTempX += dTranslationX;
            if (Math.abs(translationTempX) < 40) {
                dTranslationX = 0;
            }
        } else {
            translationTempX = 0;
        }
        if (FloatCompareUtils.isEqual(floats[1], centerY)) {
            translationTempY += dTranslationY;
            if (Math.abs(translationTempY) < 40) {
                dTranslationY = 0;
            }
        } else {
            translationTempY = 0;
        }


        currentParams.matrix.postTranslate(dTranslationX, dTranslationY);

        invalidate();
    }

    // dst 依次为四个角点的 x、y 坐标
    private void setIconLocation(CutoutIcon icon, float[] dst) {
        float x1 = dst[0];
        float y1 = dst[1];
        float x2 = dst[2];
        float y2 = dst[3];
        float x3 = dst[4];
        float y3 = dst[5];
        float x4 = dst[6];
        float y4 = dst[7];
        float x, y;
        // Anchors 0 to 3 are midpoints of corner pairs (1 and 3, 1 and 2, 2 and 4, 3 and 4), and 4
        // to 7 are the corners themselves; any other anchor leaves the icon where it was.
        switch (icon.getPosition()) {
            case 0:
                x = (x1 + x3) / 2;
                y = (y1 + y3) / 2;
                break;
            case 1:
                x = (x1 + x2) / 2;
                y = (y1 + y2) / 2;
                break;

            case 2:
                x = (x2 + x4) / 2;
                y = (y2 + y4) / 2;
                break;
            case 3:
                x = (x3 + x4) / 2;
                y = (y3 + y4) / 2;
                break;
            case 4:
                x = x1;
                y = y1;
                break;

            case 5:
                x = x2;
                y = y2;
                break;
            case 6:
                x = x3;
                y = y3;
                break;
            case 7:
                x = x4;
                y = y4;


                break;
            default:
                return;
        }

        icon.setLocation(x, y);
    }


    /**
     * Applies one pinch step: scale and rotation come from how both fingers moved since the stored
     * positions, both pivot on the midpoint of the stored positions, and the stored positions are
     * then advanced.
     */
    private void zoomParamsTwo(MotionEvent event) {

        if (currentParams == null) return;


        if (event.getPointerCount() == 2) {
            dScale = GestureMathUtils.twoFingerScale(fingerOnePoint.x, fingerOnePoint.y,
                    fingerTwoPoint.x, fingerTwoPoint.y,
                    event.getX(0), event.getY(0), event.getX(1), event.getY(1));
            setScale((fingerOnePoint.x + fingerTwoPoint.x) / 2, (fingerOnePoint.y + fingerTwoPoint.y) / 2);

            dRotation = GestureMathUtils.twoFingerRotation(fingerOnePoint.x, fingerOnePoint.y,
                    fingerTwoPoint.x, fingerTwoPoint.y,
                    event.getX(0), event.getY(0), event.getX(1), event.getY(1));
            setRotate((fingerOnePoint.x + fingerTwoPoint.x) / 2, (fingerOnePoint.y + fingerTwoPoint.y) / 2);

            fingerOnePoint.x = event.getX(0);
            fingerOnePoint.y = event.getY(0);
            fingerTwoPoint.x = event.getX(1);
            fingerTwoPoint.y = event.getY(1);
        }


    }


    /**
     * One-finger scale and rotate around the layer's own center, computed from how the finger
     * moved relative to that center since the last event; setScale and setRotate clamp and snap it
     * as for a pinch.
     */
    public void zoomParamsOne(MotionEvent event) {
        if (this.currentParams == null) return;

        if (event.getPointerCount() == 1) {
            // The center is read before scaling and reused as the rotation pivot; scaling about it
            // keeps that point fixed.
            float[] floats = this.currentParams.getCenter();
            dScale = GestureMathUtils.scaleAround(floats[0], floats[1],
                    fingerOnePoint.x, fingerOnePoint.y,
                    event.getX(0), event.getY(0));

            setScale(floats[0], floats[1]);

            dRotation = GestureMathUtils.rotationAround(floats[0], floats[1],
                    fingerOnePoint.x, fingerOnePoint.y,
                    event.getX(0), event.getY(0));

            setRotate(floats[0], floats[1]);

            fingerOnePoint.x = event.getX(0);
            fingerOnePoint.y = event.getY(0);
        }
    }

    /**
     * If the layer center has left the view, computes the shift back to the nearest edge and
     * animates it: a center x of -50 gives xTranslation 50, animated from 50 down to 0. An axis
     * whose center is inside gets no property holder.
     */
    private void upParams(MotionEvent event) {
        if (currentParams == null) return;

        float[] pointArray = currentParams.getCenter();

        float xTranslation = 0;
        float yTranslation = 0;

        if (pointArray[0] < 0) {
            xTranslation = 0 - pointArray[0];
        } else if (pointArray[0] > getWidth()) {
            xTranslation = getWidth() - pointArray[0];
        }

        if (pointArray[1] < 0) {
            yTranslation = 0 - pointArray[1];
        } else if (pointArray[1] > getHeight()) {
            yTranslation = getHeight() - pointArray[1];
        }


        PropertyValuesHolder translationX = null, translationY = null;
        if (xTranslation != 0) {
            translationX = PropertyValuesHolder.ofFloat("translateX", xTranslation, 0);
        }
        if (yTranslation != 0) {
            translationY = PropertyValuesHolder.ofFloat("translateY", yTranslation, 0);
        }

        // Seeding the last values with the start offsets makes the first frame's step zero, and
        // the frame steps then add up to the full offset.
        lastAnimationX = xTranslation;
        lastAnimationY = yTranslation;
        animatedParams = currentParams;


        startAnimation(translationX, translationY);
    }

    /**
     * Cancels any running snap-back, then starts with whichever holders are present; with neither,
     * the animator is left idle.
     */
    private void startAnimation(PropertyValuesHolder translationX, PropertyValuesHolder translationY) {
        if (animator != null && animator.isRunning())
            animator.cancel();

        List<PropertyValuesHolder> values = new ArrayList<>();
        if (translationX != null) values.add(translationX);
        if (translationY != null) values.add(translationY);
        if (values.isEmpty()) return;
        animator.setValues(values.toArray(new PropertyValuesHolder[0]));
        animator.start();
    }

    /**
     * Turns each frame's absolute remaining offset into a step: with lastAnimationX 50 and a frame
     * value of 30, the layer moves 20 and 30 becomes the new reference. getAnimatedValue returns
     * null for a property missing from the current holders, so that axis is skipped.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {

        float xTranslation = 0;
        float yTranslation = 0;

        Object x = animation.getAnimatedValue("translateX");
        if (x != null) {
            xTranslation = lastAnimationX - (float) x;
            lastAnimationX = (float) x;
        }
        Object y = animation.getAnimatedValue("translateY");
        if (y != null) {
            yTranslation = lastAnimationY - (float) y;
            lastAnimationY = (float) y;
        }
        if ((xTranslation != 0 || yTranslation != 0) && animatedParams != null) {
            animatedParams.matrix.postTranslate(xTranslation, yTranslation);
            invalidate();
        }


    }


    /**
     * Moves the layer by the finger's delta since the last event through setTranslation, then
     * advances the stored finger point.
     */
    private void moveParams(MotionEvent event) {
        if (currentParams == null) return;
        dTranslationX = event.getX(0) - fingerOnePoint.x;
        dTranslationY = event.getY(0) - fingerOnePoint.y;
        setTranslation();

        fingerOnePoint.x = event.getX(0);
        fingerOnePoint.y = event.getY(0);
    }


    // 移动图层阴影
    private void moveParamsShadow(MotionEvent event) {
        // moveBy receives the delta since the previous event; the finger point is advanced only
        // after an image or sticker layer was moved, and other types are ignored.
        if (currentParams instanceof RestoreLayer) {
            RestoreLayer layer = (RestoreLayer) currentParams;
            layer.moveBy(event.getX(0) - fingerOnePoint.x, event.getY(0) - fingerOnePoint.y);
        } else if (currentParams instanceof EraseLayer) {
            EraseLayer layer = (EraseLayer) currentParams;
            layer.moveBy(event.getX(0) - fingerOnePoint.x, event.getY(0) - fingerOnePoint.y);
        } else {
            return;
        }
        fingerOnePoint.x = event.getX(0);
        fingerOnePoint.y = event.getY(0);
        invalidate();
    }


    /**
     * Walks from the top of the drawing order down and returns the first layer whose hitTest
     * accepts the stored press point, or null when none does.
     */
    private CutoutParams findTouchParams() {
        for (int i = paramsList.size() - 1; i >= 0; i--) {
            CutoutParams params = paramsList.get(i);
            // 编辑模式下跳过文字图层
            if (editImage && (params instanceof TextSticker)) continue;

            if (params.hitTest(viewRegion, fingerOnePoint.x, fingerOnePoint.y))
                return params;
        }
        return null;
    }

    /**
     * Follows onDraw's icon choice for the selected layer's type, including the hidden delete icon
     * when a single image layer remains, so only drawn icons can be hit. Icons are tested in
     * reverse list order, so among overlapping icons the one drawn last wins, using the positions
     * from the last draw.
     */
    private CutoutIcon findTouchIcon() {

        if (editImage) return null;


        if (currentParams instanceof RestoreLayer) {


            for (int i = imageParamsIconList.size() - 1; i >= 0; i--) {
                CutoutIcon cutoutIcon = imageParamsIconList.get(i);
                if (getImageCount() == 1 && cutoutIcon.getAction() instanceof DeleteIconAction) {
                    continue;
                }
                if (cutoutIcon.hitTest((int) fingerOnePoint.x, (int) fingerOnePoint.y)) {
                    return cutoutIcon;
                }
            }


        } else if (currentParams instanceof EraseLayer) {


            for (int i = stickerParamsIconList.size() - 1; i >= 0; i--) {
                CutoutIcon cutoutIcon = stickerParamsIconList.get(i);
                if (cutoutIcon.hitTest((int) fingerOnePoint.x, (int) fingerOnePoint.y)) {
                    return cutoutIcon;
                }
            }


        } else {


            for (int i = textParamsIconList.size() - 1; i >= 0; i--) {
                CutoutIcon cutoutIcon = textParamsIconList.get(i);
                if (cutoutIcon.hitTest((int) fingerOnePoint.x, (int) fingerOnePoint.y)) {
                    return cutoutIcon;
                }
            }

        }


        return null;
    }

    /**
     * Returns the live list, so changes made by callers affect drawing and hit tests directly.
     */
    public List<CutoutParams> getParamsList() {
        return paramsList;
    }

    public int getParamsCount() {
        return paramsList.size();
    }

    /**
     * Removes the selected layer and clears the selection; the listener is then called through
     * onLayerSelected with the now-null value.
     */
    public void deleteCurrentParams() {
        if (currentParams != null) {
            paramsList.remove(currentParams);
            currentParams = null;
            invalidate();
            if (listener != null) listener.onLayerSelected(currentParams);
        }
    }

    public void flipCurrentParams() {
        if (currentParams != null) {
            currentParams.flip();
            invalidate();
        }
    }

    /**
     * The copy is shifted 30 px right and down, added on top, and becomes the selection.
     */
    public void copyCurrentParams() {
        if (currentParams != null) {
            CutoutParams copy = currentParams.copy();
            copy.matrix.postTranslate(30, 30);
            paramsList.add(copy);
            currentParams = copy;
            invalidate();
            if (listener != null) listener.onLayerChanged(currentParams, true);
        }
    }

    /**
     * Requests the sticker from Glide at 300x300 on the background executor, blocking that worker
     * in get(). An EraseLayer is then built and added as current on the UI thread. The processing
     * indicator is turned off after a successful load and after either caught exception.
     */
    public void addSticker(String stickerItemPath) {

        mActivity.processing(true);
        final String path = stickerItemPath;
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {

                    FutureTarget<Bitmap> futureTarget = Glide.with(mActivity)
                            .asBitmap()
                            .load(path)
                            .override(300, 300)
                            .submit();


                    final Bitmap bitmap = futureTarget.get();
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            EraseLayer sticker = new EraseLayer(mActivity, CutoutEditView.this, bitmap);
                            addParams(sticker, true);
                            mActivity.processing(false);
                        }
                    });
                } catch (ExecutionException | InterruptedException e) {
                    e.printStackTrace();

                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mActivity.processing(false);
                        }
                    });
                }
            }
        });

    }


    /**
     * Same flow as addSticker at 720x720, producing a RestoreLayer that also receives its source
     * path; isCurrent decides whether it becomes the selection.
     */
    public void addImage(String imagePath, boolean isCurrent) {
        mActivity.processing(true);
        final String path = imagePath;
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    FutureTarget<Bitmap> futureTarget = Glide.with(mActivity)
                            .asBitmap()
                            .load(path)
                            .override(720, 720)
                            .submit();
                    final Bitmap bitmap = futureTarget.get();
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            RestoreLayer image = new RestoreLayer(mActivity, CutoutEditView.this, bitmap, path);
                            addParams(image, isCurrent);
                            mActivity.processing(false);
                        }
                    });
                } catch (ExecutionException | InterruptedException e) {
                    e.printStackTrace();

                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mActivity.processing(false);
                        }
                    });
                }
            }
        });
    }

    public void replaceImage(String imagePath) {
        // The layer type is checked when this is called, and the callback updates that same
        // layer.
        if (!(currentParams instanceof RestoreLayer)) return;
        final RestoreLayer targetLayer = (RestoreLayer) currentParams;

        mActivity.processing(true);
        final String path = imagePath;
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    FutureTarget<Bitmap> futureTarget = Glide.with(mActivity)
                            .asBitmap()
                            .load(path)
                            .override(720, 720)
                            .submit();
                    final Bitmap bitmap = futureTarget.get();
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // The redraw is requested here because the layer list itself does not
                            // change.
                            targetLayer.setBitmap(bitmap, path);
                            invalidate();
                            mActivity.processing(false);
                        }
                    });
                } catch (ExecutionException | InterruptedException e) {
                    e.printStackTrace();

                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mActivity.processing(false);
                        }
                    });
                }
            }
        });
    }

    /**
     * Ignores null and the layer already selected, so the listener hears only real changes.
     */
    public void setCurrentParams(CutoutParams params) {
        if (params != null && params != currentParams) {
            currentParams = params;
            invalidate();
            if (listener != null) listener.onLayerChanged(currentParams, true);
        }
    }

    /**
     * Clears the selection and tells the listener once; does nothing when nothing is selected.
     */
    public void setCurrentParamsNone() {
        if (currentParams != null) {
            currentParams = null;
            invalidate();
            if (listener != null) listener.onLayersCleared();
        }
    }

    public Object getBgObject() {
        return bgObject;
    }

    /**
     * Each background setter resets the fields of the other background kinds, so the getters
     * describe one source. Here the image path becomes the unzip folder plus "/picture", and any
     * crop is dropped.
     */
    public void setServerImageBg(Bitmap bitmap, ServerImage serverImage) {
        this.bgObject = bitmap;
        this.cropInfo = null;
        this.isPickerColor = false;
        this.serverImage = serverImage;
        this.imagePath = serverImage.getUnzipPath().concat("/picture");
        this.isCustomImage = false;
        // Refits at once, because onSizeChanged refits only when the size changes.
        setBackgroundBitmapFitView(getWidth(), getHeight());
        invalidate();
        EventBus.getDefault().post(new BackgroundChangedEvent());
    }

    public void setCustomImageBg(Bitmap bitmap, String imagePath) {
        this.bgObject = bitmap;
        this.cropInfo = null;
        this.isPickerColor = false;
        this.serverImage = null;
        this.imagePath = imagePath;
        this.isCustomImage = true;
        setBackgroundBitmapFitView(getWidth(), getHeight());
        invalidate();
        EventBus.getDefault().post(new BackgroundChangedEvent());
    }

    /**
     * Refits the current background bitmap to the crop rectangle; unlike the other setters, it
     * posts no BackgroundChangedEvent.
     */
    public void setCropInfo(CropView.CropInfo cropInfo) {
        this.cropInfo = cropInfo;
        setBackgroundBitmapFitView(getWidth(), getHeight());
        invalidate();
    }

    /**
     * The color is autoboxed to Integer, which is how drawBg and createBitmap recognise a color
     * background.
     */
    public void setColorBg(int color, boolean isPickerColor) {
        this.bgObject = color;
        this.isPickerColor = isPickerColor;
        this.serverImage = null;
        this.imagePath = null;
        this.isCustomImage = false;
        invalidate();
        EventBus.getDefault().post(new BackgroundChangedEvent());
    }

    /**
     * A null background shows the checkerboard on screen and leaves exports transparent.
     */
    public void setNoneBg() {
        this.bgObject = null;
        this.isPickerColor = false;
        this.serverImage = null;
        this.imagePath = null;
        this.isCustomImage = false;
        invalidate();
        EventBus.getDefault().post(new BackgroundChangedEvent());
    }

    /**
     * While true, the on-screen draw leaves an empty background transparent instead of drawing the
     * checkerboard.
     */
    public void setOutput(boolean output) {
        this.isOutput = output;
        invalidate();
    }


    public CropView.CropInfo getCropInfo() {
        return cropInfo;
    }


    public ServerImage getServerImage() {
        return serverImage;
    }

    public String getImagePath() {
        return imagePath;
    }

    public boolean isCustomImage() {
        return isCustomImage;
    }

    public boolean isPickerColor() {
        return isPickerColor;
    }

    /**
     * Moves the selection one step toward index 0, the bottom of the drawing order; a layer
     * already at the bottom stays put.
     */
    public void moveDownCurrentParams() {

        if (currentParams != null) {
            int index = paramsList.indexOf(currentParams);
            if (index == 0) {
                return;
            }
            paramsList.remove(currentParams);
            paramsList.add(index - 1, currentParams);
            invalidate();
        }
    }

    /**
     * Moves the selection one step toward the end of the list, the top of the drawing order; a
     * layer already on top stays put.
     */
    public void moveUpCurrentParams() {
        if (currentParams != null) {
            int index = paramsList.indexOf(currentParams);
            if (index == paramsList.size() - 1) {
                return;
            }
            paramsList.remove(currentParams);
            paramsList.add(index + 1, currentParams);
            invalidate();
        }
    }

    public TextSticker getCurrentTextParams() {
        return currentParams instanceof TextSticker ? (TextSticker) currentParams : null;
    }

    /**
     * Returns 0 both when nothing is selected and when the bottom layer is selected.
     */
    public int getCurrentParamsIndex() {
        return currentParams != null ? paramsList.indexOf(currentParams) : 0;
    }

    /**
     * Moves the layer at oldIndex to index by adjacent swaps, shifting the layers between them by
     * one: [A, B, C] with 0 to 2 becomes [B, C, A]. Equal indices leave the list unchanged, and no
     * redraw is requested.
     */
    public void swapParams(int oldIndex, int index) {
        if (oldIndex == 0 && index == 0) return;
        if (oldIndex < index) {
            for (int i = oldIndex; i < index; i++)
                Collections.swap(paramsList, i, i + 1);
        } else {
            for (int i = oldIndex; i > index; i--)
                Collections.swap(paramsList, i, i - 1);
        }
    }

    /**
     * Stickers are the EraseLayer instances, as created by addSticker.
     */
    public int getStickerCount() {
        int count = 0;
        for (CutoutParams layer : paramsList) {
            if (layer instanceof EraseLayer) {
                count++;
            }
        }
        return count;
    }

    /**
     * onDraw and findTouchIcon hide the delete icon when this count is 1.
     */
    public int getImageCount() {
        int count = 0;
        for (CutoutParams layer : paramsList) {
            if (layer instanceof RestoreLayer) {
                count++;
            }
        }
        return count;
    }


    /**
     * Creates a centered text layer in the first font FontManager lists; updateLayout runs before
     * addParams, which reads the layer's width and height to fit it to the view.
     */
    public void addText(String label) {
        TextSticker sticker = new TextSticker(mActivity, 0);
        sticker.setText(label).setAlignment(Layout.Alignment.ALIGN_CENTER);
        sticker.setFont((FontEntity) FontManager.getInstance().getFonts().get(0));
        sticker.updateLayout();
        addParams(sticker, true);
    }

    /**
     * When true, one-finger drags move the selected layer's shadow instead of the layer, a second
     * finger does not start a pinch, and guide lines are hidden.
     */
    public boolean moveShadow = false;

    /**
     * Posts the redraw to the UI thread, so this may be called from a worker thread.
     */
    public void initOutlinePathFinish() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        });
    }
}
