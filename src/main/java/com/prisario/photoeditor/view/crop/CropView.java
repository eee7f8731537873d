/*
 * Shows a bitmap under a movable crop frame and turns that frame into pixel bounds of the bitmap.
 * The image is placed by a fit matrix, built from the view size, followed by a user matrix that
 * pans, pinches and animations add to. refreshDisplay combines the two and recomputes the
 * on-screen image rectangle, which the crop getters and the drag clamps read. Dragging near a
 * corner resizes the crop rectangle, optionally at a fixed width-to-height ratio. When the finger
 * lifts or a ratio is chosen, target rectangles are computed and a ValueAnimator moves the frame
 * and the image toward them, feeding each step back into the user matrix.
 */
package com.prisario.photoeditor.view.crop;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.lb.library.CollectionUtil;
import com.prisario.photoeditor.utils.MatrixUtils;
import com.prisario.photoeditor.view.gesture.ScaleGestureDetector;
import com.lb.library.DisplayUtils;
import com.lb.library.LogUtil;

import java.util.ArrayList;
import java.util.List;

import photo.editor.background.eraser.R;

/**
 * 提供裁剪功能，显示裁剪的图像
 */
public class CropView extends View implements ValueAnimator.AnimatorUpdateListener {

    private static final String TAG = "CropView";

    /**
     * Property names for the crop rectangle's edges in an animation run; onAnimationUpdate reads
     * each one by name, and a name left out of a run leaves that edge alone.
     */
    private static final String NEW_CROP_RECT_LEFT = "new_crop_rect_left";
    private static final String NEW_CROP_RECT_RIGHT = "new_crop_rect_right";
    private static final String NEW_CROP_RECT_TOP = "new_crop_rect_top";
    private static final String NEW_CROP_RECT_BOTTOM = "new_crop_rect_bottom";

    /**
     * Property names for the edges of the displayed image, animated the same way but applied
     * through setMatrix rather than written directly.
     */
    private static final String NEW_IMAGE_RECT_LEFT = "new_image_rect_left";
    private static final String NEW_IMAGE_RECT_RIGHT = "new_image_rect_right";
    private static final String NEW_IMAGE_RECT_TOP = "new_image_rect_top";
    private static final String NEW_IMAGE_RECT_BOTTOM = "new_image_rect_bottom";

    private Bitmap bitmap;  //要裁剪的图片
    /**
     * Fits the whole bitmap inside the padded area; rebuilt by setDefaultMatrix whenever the
     * bitmap or the view size changes.
     */
    private Matrix defaultMatrix;   //默认矩阵
    /**
     * Pans, pinch zooms and animation steps, post-concatenated in view pixels so they act on the
     * already fitted image.
     */
    private Matrix setMatrix;   //通过缩放或平移设置的矩阵
    /**
     * Written only by refreshDisplay, as defaultMatrix followed by setMatrix; used for drawing and
     * for the pinch zoom limit.
     */
    private Matrix displayMatrix;   //显示的当前矩阵

    /**
     * Bitmap bounds mapped through displayMatrix, in view coordinates; the crop getters divide by
     * its width and height, and the corner drags clamp to it.
     */
    private RectF displayRect;  //显示图片的矩形
    /**
     * In view coordinates; turned into bitmap pixels only by the getCropImage* methods.
     */
    private RectF cropRect; //裁剪矩形
    private PorterDuffXfermode porterDuffXfermode;
    private Paint bitmapPaint;  //显示图片的画笔
    private Paint cropRectPaint;    //画裁剪框的边框的画笔
    private Paint maskPaint;    //画遮罩的画笔
    private float cropAdjustPointRadius;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleGestureDetector;

    /**
     * 0 means free crop; any other value locks corner drags and the release resize to this width /
     * height.
     */
    private float cropRatio;    //这里裁剪比例采用的是宽高比
    private int padding;        //裁剪框边缘离屏幕的最小距离
    private int viewWidth;
    private int viewHeight;
    private int cropRectMaxWidth;
    private int cropRectMaxHeight;
    /**
     * Measured in bitmap pixels; onScroll converts it to view units, and onSizeChanged divides the
     * max crop width by it to get maxScale.
     */
    private int minCropPixel = 100;    //裁剪框最小的宽高像素

    /**
     * Set by the scroll and scale listeners and reset on release; onTouchEvent uses it to keep a
     * pinch and a corner drag from feeding the other detector.
     */
    private int action = 0; //用户行为：0无，1平移图片，2缩放图片，3调整裁剪框
    /**
     * Chosen in onDown by findApexAtTouchPoint: 0 top-left, 1 top-right, 2 bottom-left, 3
     * bottom-right.
     */
    private int touchApex = -1;  //用户按下时，离哪个顶点更近,如果不是角，为-1，
    /**
     * Upper limit for the combined fit and user zoom, enforced in onScale.
     */
    private float maxScale;     //最大缩放
    private ValueAnimator animator;

    public CropView(Context context) {
        this(context, null);
    }

    public CropView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        cropRatio = 0;          //默认自由裁剪
        padding = DisplayUtils.dp2px(context, 24);
        cropAdjustPointRadius = DisplayUtils.dp2px(context, 6);
        defaultMatrix = new Matrix();
        setMatrix = new Matrix();   //返回等式矩阵
        displayMatrix = new Matrix();

        displayRect = new RectF();
        cropRect = new RectF();

        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Half-transparent black covers the whole view; the CLEAR mode is switched on only while
        // drawing the crop rectangle, to punch a clear hole in that cover.
        maskPaint.setColor(ColorUtils.setAlphaComponent(Color.BLACK, 122));
        porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

        cropRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cropRectPaint.setStrokeWidth(DisplayUtils.dp2px(getContext(), 2));
        cropRectPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));

        gestureDetector = new GestureDetector(context, new MyGestureListener());
        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleListener());

        // Created with no values; startAnimation supplies named holders before each start, and
        // this view receives every frame.
        animator = ValueAnimator.ofFloat();
        animator.setDuration(300);
        animator.addUpdateListener(this);
    }

    //刷新显示的图片
    private void refreshDisplay() {
        // The fit matrix comes first so that setMatrix works in screen pixels on the fitted image.
        displayMatrix.set(defaultMatrix);
        displayMatrix.postConcat(setMatrix);

        // 显示边框
        if (bitmap != null) {
            // Must run after every change to setMatrix or defaultMatrix, because displayRect is
            // read later instead of being derived from the matrix each time.
            displayRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());   //显示图片大小图
            displayMatrix.mapRect(displayRect);
        }
    }


    private void setDefaultMatrix() {
        // Called from both setBitmap and onSizeChanged; whichever runs last, once both the bitmap
        // and the size are known, builds the matrix.
        if (bitmap == null || viewWidth == 0 || viewHeight == 0) { //都没有添加过或者尚未加载吧
            return;
        }

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        float bitmapRatio = (float) bitmapWidth / (float) bitmapHeight;

        //计算显示图片的缩放和平移值
        float scale;
        float translateX;   //x轴上位移
        float translateY;   //y轴上位移
        // Example: a 1080×1920 view with 72 px padding leaves 936×1776 (ratio about 0.53). A
        // 4000×3000 bitmap (ratio 1.33) is wider, so scale = 936/4000 = 0.234, translateX = 72,
        // translateY = (1920 − 702)/2 = 609, centering it vertically.
        if (bitmapRatio > (float) cropRectMaxWidth / (float) cropRectMaxHeight) {    //采用最大宽高值初始化该参数
            scale = (float) cropRectMaxWidth / (float) bitmapWidth;
            translateX = padding;
            translateY = (viewHeight - bitmapHeight * scale) / 2;
        } else {
            scale = (float) cropRectMaxHeight / (float) bitmapHeight;
            translateX = (viewWidth - bitmapWidth * scale) / 2;
            translateY = padding;
        }

        // Scale is applied before translate, and the translate is post-applied, so the offsets are
        // in view pixels rather than bitmap pixels.
        defaultMatrix.reset();
        defaultMatrix.setScale(scale, scale);


        defaultMatrix.postTranslate(translateX, translateY);
    }


    /**
     * Starts one combined run for all changed edges. An empty list means nothing differs from the
     * target, so it only logs.
     */
    private void startAnimation(List<PropertyValuesHolder> holders) {
        if (CollectionUtil.isEmpty(holders)) {
            LogUtil.d(TAG, "startAnimation:  no animation");
            return;
        }
        // A running animation is cancelled before the new one starts. The steps already applied
        // stay in setMatrix and cropRect, so the new run starts from where the old one stopped.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        animator.setValues(holders.toArray(new PropertyValuesHolder[]{}));
        animator.start();
    }


    // 裁剪区域在原图中的下边界
    public int getCropImageBottom() {
        // With no bitmap every getter returns 0. Otherwise the crop edge's share of the displayed
        // image is scaled to bitmap pixels and truncated. Example: displayRect.left 72, width 936
        // and cropRect.left 306 on a 4000-px-wide bitmap give (306 − 72)/936 × 4000 = 1000.
        if (bitmap == null) return 0;
        return (int) ((cropRect.bottom - displayRect.top) / displayRect.height() * bitmap.getHeight());
    }

    // 裁剪区域在原图中的高度
    public int getCropImageHeight() {
        if (bitmap == null) return 0;
        // Derived from the two truncated edges, so it matches the row span that getCropResult
        // passes to createBitmap.
        return getCropImageBottom() - getCropImageTop();
    }

    // 裁剪区域在原图中的左边界
    public int getCropImageLeft() {
        if (bitmap == null) return 0;
        return (int) ((cropRect.left - displayRect.left) / displayRect.width() * bitmap.getWidth());
    }

    // 裁剪区域在原图中的右边界
    public int getCropImageRight() {
        if (bitmap == null) return 0;
        return (int) ((cropRect.right - displayRect.left) / displayRect.width() * bitmap.getWidth());
    }

    // 裁剪区域在原图中的上边界
    public int getCropImageTop() {
        if (bitmap == null) return 0;
        return (int) ((cropRect.top - displayRect.top) / displayRect.height() * bitmap.getHeight());
    }

    // 裁剪区域在原图中的宽度
    public int getCropImageWidth() {
        if (bitmap == null) return 0;
        return getCropImageRight() - getCropImageLeft();
    }

    /**
     * 裁剪出新的图像
     *
     * @param cropResult 是否要把裁剪出的结果通过bitmap返回
     * @param callback   返回裁剪的结果的回调接口
     */
    /** Receives the crop bounds in picture pixels and, when asked for, the cropped picture. */
    public interface CropCallback {
        /**
         * Receives null for the bitmap when no cropped copy was asked for; the four edges are
         * bitmap pixels from the getters.
         */
        void onCropResult(Bitmap bitmap, int left, int top, int right, int bottom);
    }

    /**
     * Reads the four bitmap edges once and, if cropResult is true, cuts the region out with
     * Bitmap.createBitmap. The callback runs synchronously on the caller's thread.
     */
    public void getCropResult(boolean cropResult, CropCallback callback) {
        int cropImageLeft = getCropImageLeft();
        int cropImageTop = getCropImageTop();
        int cropImageRight = getCropImageRight();
        int cropImageBottom = getCropImageBottom();
        // Width and height are right − left and bottom − top of the same truncated values that go
        // to the callback.
        Bitmap cropResultBitmap = cropResult ? Bitmap.createBitmap(bitmap, cropImageLeft, cropImageTop,
                cropImageRight - cropImageLeft, cropImageBottom - cropImageTop) : null;
        if (callback != null) {
            callback.onCropResult(cropResultBitmap, cropImageLeft, cropImageTop, cropImageRight, cropImageBottom);
        }
    }


    /**
     * Lets callers wait until the frame and the image have settled before reading the crop edges.
     */
    public boolean isAnimationRunning() {
        return animator != null && animator.isRunning();
    }

    /**
     * 计算位移插值
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // getAnimatedValue returns null for a name not set in this run, so only the edges that
        // changed are written.
        Object cropRectLeft = animation.getAnimatedValue(NEW_CROP_RECT_LEFT);
        if (cropRectLeft != null) {
            cropRect.left = (float) cropRectLeft;
        }
        Object cropRectTop = animation.getAnimatedValue(NEW_CROP_RECT_TOP);
        if (cropRectTop != null) {
            cropRect.top = (float) cropRectTop;
        }
        Object cropRectRight = animation.getAnimatedValue(NEW_CROP_RECT_RIGHT);
        if (cropRectRight != null) {
            cropRect.right = (float) cropRectRight;
        }
        Object cropRectBottom = animation.getAnimatedValue(NEW_CROP_RECT_BOTTOM);
        if (cropRectBottom != null) {
            cropRect.bottom = (float) cropRectBottom;
        }
        // Starts from the current image rectangle so that unanimated edges stay put.
        RectF newImageRect = new RectF(displayRect);
        Object imageRectLeft = animation.getAnimatedValue(NEW_IMAGE_RECT_LEFT);
        if (imageRectLeft != null) {
            newImageRect.left = (float) imageRectLeft;
        }
        Object imageRectTop = animation.getAnimatedValue(NEW_IMAGE_RECT_TOP);
        if (imageRectTop != null) {
            newImageRect.top = (float) imageRectTop;
        }
        Object imageRectRight = animation.getAnimatedValue(NEW_IMAGE_RECT_RIGHT);
        if (imageRectRight != null) {
            newImageRect.right = (float) imageRectRight;
        }
        Object imageRectBottom = animation.getAnimatedValue(NEW_IMAGE_RECT_BOTTOM);
        if (imageRectBottom != null) {
            newImageRect.bottom = (float) imageRectBottom;
        }
        Matrix tmp = new Matrix();
        // setRectToRect with CENTER builds the scale and shift that carry the current displayRect
        // onto this frame's target. The targets come from uniform scaling, so the aspect ratios
        // agree. Each frame adds only the change since the previous frame.
        tmp.setRectToRect(displayRect, newImageRect, Matrix.ScaleToFit.CENTER);
        // Folding the step into setMatrix makes it permanent, so later pans and pinches continue
        // from the animated position; refreshDisplay then updates displayRect for the next frame.
        setMatrix.postConcat(tmp);
        refreshDisplay();
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) return;
        // The image is drawn on the view's own canvas before the layer, so the CLEAR below cannot
        // erase it.
        canvas.drawBitmap(bitmap, displayMatrix, bitmapPaint);

        // The mask goes to an offscreen layer, so clearing the crop rectangle removes only mask
        // pixels, and the image shows through when the layer is composited.
        int layerId = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);

        canvas.drawRect(0, 0, getWidth(), getHeight(), maskPaint);
        maskPaint.setXfermode(porterDuffXfermode);
        canvas.drawRect(cropRect, maskPaint);
        maskPaint.setXfermode(null);
        // Composites the layer, leaving the dimmed area around the clear crop window.
        canvas.restoreToCount(layerId);

        // The stroke draws the frame, then the same paint switches to fill for the four corner
        // handles.
        cropRectPaint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(cropRect, cropRectPaint);
        cropRectPaint.setStyle(Paint.Style.FILL);

        canvas.drawCircle(cropRect.left, cropRect.top, cropAdjustPointRadius, cropRectPaint);
        canvas.drawCircle(cropRect.right, cropRect.top, cropAdjustPointRadius, cropRectPaint);
        canvas.drawCircle(cropRect.right, cropRect.bottom, cropAdjustPointRadius, cropRectPaint);
        canvas.drawCircle(cropRect.left, cropRect.bottom, cropAdjustPointRadius, cropRectPaint);
    }

    /**
     * Recomputes the usable area and the zoom limit, rebuilds the fit, and re-applies the current
     * ratio so the frame matches the new size.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // Largest crop box: the view minus padding on both sides; setDefaultMatrix and both resize
        // paths read it.
        cropRectMaxWidth = w - padding * 2;
        cropRectMaxHeight = h - padding * 2;
        // Example: a max width of 936 with minCropPixel 100 allows up to 9.36×.
        maxScale = (float) cropRectMaxWidth / minCropPixel;   //限制最大缩放倍数
        setDefaultMatrix();
        refreshDisplay();
        setCropRatio(cropRatio);
    }

    /**
     * Finishes a gesture by animating toward a valid layout, then hands the event to one of the
     * two detectors.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_UP arrives only when the last finger lifts, so lifting one finger of a pinch does
        // not run this settling step.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            // No corner was touched: the image was panned or zoomed, and it must again cover the
            // whole crop rectangle.
            if (touchApex == -1) {    //图像
                //缩放至显示图片超过裁剪矩形
                float scale = 1;
                // Smallest uniform factor that makes the image at least as wide and as tall as the
                // frame. Example: a 600×450 image under a 700×300 frame needs 700/600 ≈ 1.17; if
                // the image already covers the frame, the factor stays 1.
                if (displayRect.width() < cropRect.width()) {
                    scale = cropRect.width() / displayRect.width();
                }
                if (displayRect.height() < cropRect.height()) {
                    scale = Math.max(scale, cropRect.height() / displayRect.height());
                }
                float newDisplayWidth = displayRect.width() * scale;
                float newDisplayHeight = displayRect.height() * scale;
                float newDisplayLeft = displayRect.centerX() - newDisplayWidth / 2;
                float newDisplayRight = displayRect.centerX() + newDisplayWidth / 2;
                float newDisplayTop = displayRect.centerY() - newDisplayHeight / 2;
                float newDisplayBottom = displayRect.centerY() + newDisplayHeight / 2;
                // After scaling about the image center, a side that leaves a gap inside the frame
                // is moved to the frame edge, and the opposite side follows to keep the width. The
                // image is now at least as wide as the frame, so one move is enough; the same
                // holds for height.
                if (newDisplayLeft > cropRect.left) {
                    newDisplayLeft = cropRect.left;
                    newDisplayRight = newDisplayLeft + newDisplayWidth;
                } else if (newDisplayRight < cropRect.right) {
                    newDisplayRight = cropRect.right;
                    newDisplayLeft = newDisplayRight - newDisplayWidth;
                }
                if (newDisplayTop > cropRect.top) {
                    newDisplayTop = cropRect.top;
                    newDisplayBottom = newDisplayTop + newDisplayHeight;
                } else if (newDisplayBottom < cropRect.bottom) {
                    newDisplayBottom = cropRect.bottom;
                    newDisplayTop = newDisplayBottom - newDisplayHeight;
                }
                // Only edges that actually move get a holder, so a release that needs no change
                // starts no animation.
                List<PropertyValuesHolder> holders = new ArrayList<>();
                if (displayRect.left != newDisplayLeft) {
                    holders.add(PropertyValuesHolder.ofFloat(NEW_IMAGE_RECT_LEFT, displayRect.left, newDisplayLeft));
                }
                if (displayRect.top != newDisplayTop) {
                    holders.add(PropertyValuesHolder.ofFloat(NEW_IMAGE_RECT_TOP, displayRect.top, newDisplayTop));
                }
                if (displayRect.right != newDisplayRight) {
                    holders.add(PropertyValuesHolder.ofFloat(NEW_IMAGE_RECT_RIGHT, displayRect.right, newDisplayRight));
                }
                if (displayRect.bottom != newDisplayBottom) {
                    holders.add(PropertyValuesHolder.ofFloat(NEW_IMAGE_RECT_BOTTOM, displayRect.bottom, newDisplayBottom));
                }
                startAnimation(holders);
            } else {    //边角
                // A corner was dragged: the frame keeps its current ratio (the local cropRatio,
                // not the field) and grows or shrinks to the largest size in the padded area.
                // Example: 300×150 (ratio 2) against 0.53 is wider, so it becomes 936×468 at left
                // 72, top (1920 − 468)/2 = 726.
                float maxRatio = (float) cropRectMaxWidth / cropRectMaxHeight;
                float cropRatio = cropRect.width() / cropRect.height();
                float newCropLeft;
                float newCropTop;
                float newCropRight;
                float newCropBottom;
                if (cropRatio > maxRatio) { //超过屏幕宽度
                    newCropLeft = padding;
                    newCropRight = viewWidth - padding;
                    newCropTop = (viewHeight - cropRectMaxWidth / cropRatio) / 2;
                    newCropBottom = newCropTop + cropRectMaxWidth / cropRatio;
                } else {    //没有超过屏幕宽度
                    newCropTop = padding;
                    newCropBottom = viewHeight - padding;
                    newCropLeft = (viewWidth - cropRectMaxHeight * cropRatio) / 2;
                    newCropRight = newCropLeft + cropRectMaxHeight * cropRatio;
                }

                // 计算缩放
                float scale = (newCropRight - newCropLeft) / cropRect.width();

                // The pivot is the corner opposite the dragged one, which stayed fixed during the
                // drag. The scale is the new width over the old (936/300 = 3.12 in the example),
                // and the shift moves the pivot onto the matching corner of the new frame.
                float pivotX = 0;   //缩放参考点
                float pivotY = 0;

                float translateX = 0;   //位移
                float translateY = 0;

                switch (touchApex) {
                    case 0:
                        pivotX = cropRect.right;
                        pivotY = cropRect.bottom;
                        translateX = newCropRight - pivotX;
                        translateY = newCropBottom - pivotY;
                        break;
                    case 1:
                        pivotX = cropRect.left;
                        pivotY = cropRect.bottom;
                        translateX = newCropLeft - pivotX;
                        translateY = newCropBottom - pivotY;
                        break;
                    case 2:
                        pivotX = cropRect.right;
                        pivotY = cropRect.top;
                        translateX = newCropRight - pivotX;
                        translateY = newCropTop - pivotY;
                        break;
                    case 3:
                        pivotX = cropRect.left;
                        pivotY = cropRect.top;
                        translateX = newCropLeft - pivotX;
                        translateY = newCropTop - pivotY;
                        break;
                }

                RectF newImageRect = new RectF(displayRect);
                Matrix tmp = new Matrix();
                // The image gets the same scale about the same pivot and the same shift, so the
                // part of the picture inside the frame is unchanged while the frame grows on
                // screen.
                tmp.setScale(scale, scale, pivotX, pivotY); // 通过缩放将四个顶点调整好的
                tmp.postTranslate(translateX, translateY);

                tmp.mapRect(newImageRect);  //获取最终显示图片的位置点
                List<PropertyValuesHolder> holderList = new ArrayList<>();

                if (cropRect.left != newCropLeft)
                    holderList.add(PropertyValuesHolder.ofFloat(NEW_CROP_RECT_LEFT, cropRect.left, newCropLeft));
                if (cropRect.top != newCropTop)
                    holderList.add(PropertyValuesHolder.ofFloat(NEW_CROP_RECT_TOP, cropRect.top, newCropTop));
                if (cropRect.right != newCropRight)
                    holderList.add(PropertyValuesHolder.ofFloat(NEW_CROP_RECT_RIGHT, cropRect.right, newCropRight));
                if (cropRect.bottom != newCropBottom)
                    holderList.add(PropertyValuesHolder.ofFloat(NEW_CROP_RECT_BOTTOM, cropRect.bottom, newCropBottom));

                if (displayRect.left != newImageRect.left)
                    holderList.add(PropertyValuesHolder.ofFloat(NEW_IMAGE_RECT_LEFT, displayRect.left, newImageRect.left));
                if (displayRect.top != newImageRect.top)
                    holderList.add(PropertyValuesHolder.ofFloat(NEW_IMAGE_RECT_TOP, displayRect.top, newImageRect.top));
                if (displayRect.right != newImageRect.right)
                    holderList.add(PropertyValuesHolder.ofFloat(NEW_IMAGE_RECT_RIGHT, displayRect.right, newImageRect.right));
                if (displayRect.bottom != newImageRect.bottom)
                    holderList.add(PropertyValuesHolder.ofFloat(NEW_IMAGE_RECT_BOTTOM, displayRect.bottom, newImageRect.bottom));
                startAnimation(holderList);
            }
            // Reset before dispatch, so the closing event and the next gesture are not blocked by
            // the gating below.
            action = 0;
        }

        // One-finger events go to the pan and corner detector unless a pinch is in progress, so
        // the finger left after a pinch does not start a pan. Two-finger events go to the pinch
        // detector unless a corner drag is active. Other pointer counts return false.
        if (event.getPointerCount() == 1 && action != 2) {
            return gestureDetector.onTouchEvent(event);
        } else if (event.getPointerCount() == 2 && action != 3) {
            return scaleGestureDetector.onTouchEvent(event);
        }
        return false;
    }

    /**
     * 设置要裁剪的图片
     */
    public void setBitmap(Bitmap bitmap) {
        // The fit is rebuilt and the ratio forced to free, which resets the user matrix and sets
        // the frame to the whole displayed image.
        this.bitmap = bitmap;
        setDefaultMatrix();
        refreshDisplay();
        setCropRatio(0);
        invalidate();
    }

    /**
     * 变换裁剪比例
     *
     * @param ratio 宽与高的比值
     */
    public void setCropRatio(float ratio) {

        // Stored first so later size changes re-apply it. In free mode the change is immediate; a
        // fixed ratio is animated.
        cropRatio = ratio;
        //自由裁剪
        if (ratio == 0) {
            // Free mode discards all pans and zooms and frames the whole fitted image without
            // animating.
            setMatrix.reset();
            refreshDisplay();
            cropRect.set(displayRect);
            invalidate();
            return;
        }

        float newCropLeft;
        float newCropTop;
        float newCropRight;
        float newCropBottom;

        // Same sizing as the corner release: fill the width if the ratio is wider than the usable
        // area, otherwise fill the height. Example: ratio 1 in 936×1776 gives 936×936 at left 72,
        // top (1920 − 936)/2 = 492.
        if (ratio > (float) cropRectMaxWidth / cropRectMaxHeight) { //超出显示边框的宽，以宽作为依据
            newCropLeft = padding;
            newCropRight = viewWidth - padding;
            newCropTop = (viewHeight - cropRectMaxWidth / ratio) / 2;
            newCropBottom = newCropTop + cropRectMaxWidth / ratio;
        } else {
            newCropTop = padding;
            newCropBottom = viewHeight - padding;
            newCropLeft = (viewWidth - cropRectMaxHeight * ratio) / 2;
            newCropRight = newCropLeft + cropRectMaxHeight * ratio;
        }
        float newCropWidth = newCropRight - newCropLeft;
        float newCropHeight = newCropBottom - newCropTop;
        // From the fitted 936×702 image in that example, the height is short, so scale = 936/702 ≈
        // 1.33 and the image becomes 1248×936, covering the square frame.
        float scale = 1;

        //缩放至显示图片超过裁剪矩形
        if (displayRect.width() < newCropWidth) {
            scale = newCropWidth / displayRect.width();
        }
        if (displayRect.height() < newCropHeight) {
            scale = Math.max(scale, newCropHeight / displayRect.height());
        }

        //限制最后的图片边框
        float newDisplayWidth = displayRect.width() * scale;
        float newDisplayHeight = displayRect.height() * scale;
        float newDisplayLeft = displayRect.centerX() - newDisplayWidth / 2;
        float newDisplayRight = displayRect.centerX() + newDisplayWidth / 2;
        float newDisplayTop = displayRect.centerY() - newDisplayHeight / 2;
        float newDisplayBottom = displayRect.centerY() + newDisplayHeight / 2;

        // Same edge snapping as the image release in onTouchEvent, but against the target frame
        // rather than the current one.
        if (newDisplayLeft > newCropLeft) {
            newDisplayLeft = newCropLeft;
            newDisplayRight = newDisplayLeft + newDisplayWidth;
        } else if (newDisplayRight < newCropRight) {
            newDisplayRight = newCropRight;
            newDisplayLeft = newDisplayRight - newDisplayWidth;
        }

        if (newDisplayTop > newCropTop) {
            newDisplayTop = newCropTop;
            newDisplayBottom = newDisplayTop + newDisplayHeight;
        } else if (newDisplayBottom < newCropBottom) {
            newDisplayBottom = newCropBottom;
            newDisplayTop = newDisplayBottom - newDisplayHeight;
        }

        // Frame and image edges go into one run, so both move together and reach their targets on
        // the same frame.
        List<PropertyValuesHolder> holders = new ArrayList<>();
        if (cropRect.left != newCropLeft)
            holders.add(PropertyValuesHolder.ofFloat(NEW_CROP_RECT_LEFT, cropRect.left, newCropLeft));
        if (cropRect.top != newCropTop)
            holders.add(PropertyValuesHolder.ofFloat(NEW_CROP_RECT_TOP, cropRect.top, newCropTop));
        if (cropRect.right != newCropRight)
            holders.add(PropertyValuesHolder.ofFloat(NEW_CROP_RECT_RIGHT, cropRect.right, newCropRight));
        if (cropRect.bottom != newCropBottom)
            holders.add(PropertyValuesHolder.ofFloat(NEW_CROP_RECT_BOTTOM, cropRect.bottom, newCropBottom));
        if (displayRect.left != newDisplayLeft)
            holders.add(PropertyValuesHolder.ofFloat(NEW_IMAGE_RECT_LEFT, displayRect.left, newDisplayLeft));
        if (displayRect.top != newDisplayTop)
            holders.add(PropertyValuesHolder.ofFloat(NEW_IMAGE_RECT_TOP, displayRect.top, newDisplayTop));
        if (displayRect.right != newDisplayRight)
            holders.add(PropertyValuesHolder.ofFloat(NEW_IMAGE_RECT_RIGHT, displayRect.right, newDisplayRight));
        if (displayRect.bottom != newDisplayBottom)
            holders.add(PropertyValuesHolder.ofFloat(NEW_IMAGE_RECT_BOTTOM, displayRect.bottom, newDisplayBottom));
        startAnimation(holders);
    }


    /**
     * 手势监听类
     */
    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * 查看是否点击在裁剪矩形四个角附近
         *
         * @param x 按下时手指的x位置
         * @param y 按下时手指的y位置
         * @return 0左上，1右上，2左下，3右下，不在角附近为-1
         */
        private int findApexAtTouchPoint(float x, float y) {
            // Each corner gets a square of 20 dp on each side. They are tested in the order
            // top-left, top-right, bottom-right, bottom-left, so when a small frame makes the
            // squares overlap, the earlier corner wins.
            RectF rect = new RectF();
            int halfSizeTolerance = DisplayUtils.dp2px(getContext(), 20);
            rect.set(cropRect.left - halfSizeTolerance, cropRect.top - halfSizeTolerance, cropRect.left + halfSizeTolerance, cropRect.top + halfSizeTolerance);
            if (rect.contains(x, y)) {
                return 0;
            }
            rect.set(cropRect.right - halfSizeTolerance, cropRect.top - halfSizeTolerance, cropRect.right + halfSizeTolerance, cropRect.top + halfSizeTolerance);
            if (rect.contains(x, y)) {
                return 1;
            }
            rect.set(cropRect.right - halfSizeTolerance, cropRect.bottom - halfSizeTolerance, cropRect.right + halfSizeTolerance, cropRect.bottom + halfSizeTolerance);
            if (rect.contains(x, y)) {
                return 3;
            }
            rect.set(cropRect.left - halfSizeTolerance, cropRect.bottom - halfSizeTolerance, cropRect.left + halfSizeTolerance, cropRect.bottom + halfSizeTolerance);
            if (rect.contains(x, y)) {
                return 2;
            }
            return -1;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // The corner choice is fixed at touch-down and holds for the whole drag, even if the
            // finger moves away from the corner.
            touchApex = findApexAtTouchPoint(e.getX(), e.getY());
            // Returning true claims the gesture, so the detector keeps delivering scroll events.
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Ignored when there is no bitmap, since every branch below reads bitmap sizes or the
            // image rectangle.
            if (bitmap == null) return false;
            if (touchApex == -1) {
                action = 1;   //平移图片
                // The distances are previous position minus current, so the negation moves the
                // image with the finger. This path does not clamp; the release in onTouchEvent
                // settles the image.
                setMatrix.postTranslate(-distanceX, -distanceY);
                refreshDisplay();
            } else {    //处在裁剪框的顶点附近
                //distanceX、Y 的方向与用户移动方向刚好相反
                action = 3;
                // With a fixed ratio, the larger of the two moves drives the drag and the other is
                // derived from it, so the corner travels along the frame's diagonal. The sign
                // flips for top-right and bottom-left because there a wider frame means x and y
                // move in opposite directions.
                if (cropRatio != 0) {//限制比例
                    if (Math.abs(distanceX) > Math.abs(distanceY)) {
                        switch (touchApex) {
                            case 0:
                                distanceY = distanceX / cropRatio;
                                break;
                            case 1:
                            case 2:
                                distanceY = -distanceX / cropRatio;
                                break;
                            case 3:
                                distanceY = distanceX / cropRatio;
                                break;
                        }
                    } else {
                        switch (touchApex) {
                            case 0:
                                distanceX = distanceY * cropRatio;
                                break;
                            case 1:
                            case 2:
                                distanceX = -distanceY * cropRatio;
                                break;
                            case 3:
                                distanceX = distanceY * cropRatio;
                                break;
                        }
                    }
                }

                //最小裁剪像素换算成显示尺寸
                float displayMinCropSize = (float) minCropPixel / bitmap.getWidth() * displayRect.width();
                // displayMinCropSize, computed just above, turns minCropPixel bitmap pixels into
                // view units at the current zoom (100/4000 × 936 = 23.4). Edges start from the
                // current frame, so each case changes only the two edges its corner owns.
                float newCropLeft = cropRect.left;
                float newCropTop = cropRect.top;
                float newCropRight = cropRect.right;
                float newCropBottom = cropRect.bottom;

                //固定比例时，较短的一边取最小尺寸
                switch (touchApex) {
                    case 0: {
                        float newLeft = cropRect.left - distanceX;
                        float newTop = cropRect.top - distanceY;
                        if (cropRatio != 0) {
                            float maxLeft;
                            // For a tall ratio (< 1) the width is the shorter side and gets the
                            // minimum, so the height minimum becomes minimum / ratio. Otherwise
                            // the height gets the minimum and the width needs ratio × minimum. The
                            // other corners repeat this.
                            if (cropRatio < 1) {
                                maxLeft = cropRect.right - displayMinCropSize;
                                displayMinCropSize /= cropRatio;
                            } else {
                                maxLeft = cropRect.right - cropRatio * displayMinCropSize;
                            }
                            float maxTop = cropRect.bottom - displayMinCropSize;
                            float clampedLeft = Math.min(Math.max(newLeft, displayRect.left), maxLeft);
                            // Order: clamp the moving x edge to the image and the minimum, derive
                            // y from the ratio, clamp y, then re-derive x from the final y, so the
                            // ratio holds even when the y clamp applies. Example (ratio 2, right
                            // 800, bottom 600, clampedLeft 400): top = 600 − 400/2 = 400, left =
                            // 800 − 200 × 2 = 400.
                            newCropTop = Math.min(Math.max(cropRect.bottom - (cropRect.right - clampedLeft) / cropRatio, displayRect.top), maxTop);
                            newCropLeft = cropRect.right - (cropRect.bottom - newCropTop) * cropRatio;
                        } else {
                            // Free mode clamps each edge on its own: not past the image edge and
                            // never closer to the opposite edge than the minimum.
                            newCropLeft = Math.min(Math.max(newLeft, displayRect.left), cropRect.right - displayMinCropSize);
                            newCropTop = Math.min(Math.max(newTop, displayRect.top), cropRect.bottom - displayMinCropSize);
                        }
                        break;
                    }
                    case 1: {
                        float newRight = cropRect.right - distanceX;
                        float newTop = cropRect.top - distanceY;
                        if (cropRatio == 0) {
                            newCropRight = Math.min(Math.max(newRight, cropRect.left + displayMinCropSize), displayRect.right);
                            newCropTop = Math.min(Math.max(newTop, displayRect.top), cropRect.bottom - displayMinCropSize);
                        } else {
                            float minRight;
                            if (cropRatio < 1) {
                                minRight = cropRect.left + displayMinCropSize;
                                displayMinCropSize /= cropRatio;
                            } else {
                                minRight = cropRect.left + cropRatio * displayMinCropSize;
                            }
                            float maxTop = cropRect.bottom - displayMinCropSize;
                            float clampedRight = Math.min(Math.max(newRight, minRight), displayRect.right);
                            newCropTop = Math.min(Math.max(cropRect.bottom - (clampedRight - cropRect.left) / cropRatio, displayRect.top), maxTop);
                            newCropRight = cropRect.left + (cropRect.bottom - newCropTop) * cropRatio;
                        }
                        break;
                    }
                    case 2: {
                        float newLeft = cropRect.left - distanceX;
                        float newBottom = cropRect.bottom - distanceY;
                        if (cropRatio != 0) {
                            float maxLeft;
                            if (cropRatio < 1) {
                                maxLeft = cropRect.right - displayMinCropSize;
                                displayMinCropSize /= cropRatio;
                            } else {
                                maxLeft = cropRect.right - cropRatio * displayMinCropSize;
                            }
                            float minBottom = cropRect.top + displayMinCropSize;
                            float clampedLeft = Math.min(Math.max(newLeft, displayRect.left), maxLeft);
                            // Bottom corners grow downward, so the derived bottom lies between its
                            // minimum and the image bottom, mirroring the top-corner cases.
                            newCropBottom = Math.min(Math.max(cropRect.top + (cropRect.right - clampedLeft) / cropRatio, minBottom), displayRect.bottom);
                            newCropLeft = cropRect.right - (newCropBottom - cropRect.top) * cropRatio;
                        } else {
                            newCropLeft = Math.min(Math.max(newLeft, displayRect.left), cropRect.right - displayMinCropSize);
                            newCropBottom = Math.min(Math.max(newBottom, cropRect.top + displayMinCropSize), displayRect.bottom);
                        }
                        break;
                    }
                    case 3: {
                        float newRight = cropRect.right - distanceX;
                        float newBottom = cropRect.bottom - distanceY;
                        if (cropRatio != 0) {
                            float minRight;
                            if (cropRatio < 1) {
                                minRight = cropRect.left + displayMinCropSize;
                                displayMinCropSize /= cropRatio;
                            } else {
                                minRight = cropRect.left + cropRatio * displayMinCropSize;
                            }
                            float minBottom = cropRect.top + displayMinCropSize;
                            float clampedRight = Math.min(Math.max(newRight, minRight), displayRect.right);
                            newCropBottom = Math.min(Math.max(cropRect.top + (clampedRight - cropRect.left) / cropRatio, minBottom), displayRect.bottom);
                            newCropRight = cropRect.left + (newCropBottom - cropRect.top) * cropRatio;
                        } else {
                            newCropRight = Math.min(Math.max(newRight, cropRect.left + displayMinCropSize), displayRect.right);
                            newCropBottom = Math.min(Math.max(newBottom, cropRect.top + displayMinCropSize), displayRect.bottom);
                        }
                        break;
                    }
                }

                // The frame follows the finger directly with no animation; enlarging to the full
                // area happens on release in onTouchEvent.
                cropRect.set(newCropLeft, newCropTop, newCropRight, newCropBottom);
            }
            invalidate();
            return true;
        }
    }


    /**
     * 缩放的手势检测
     */
    private class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {

        /**
         * Pinch zoom about the fingers' focus point, limited to maxScale. It sets action so that
         * single-finger events are ignored until release.
         */
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            action = 2;
            float scale = detector.getScaleFactor();
            // The scale that MatrixUtils.getScale reports for displayMatrix includes the fit
            // scale, so the limit applies to the total on-screen zoom.
            float currentScale = MatrixUtils.getScale(displayMatrix);

            if (scale * currentScale > maxScale) {
                // Cuts the step so the product lands on maxScale. Example: a current 9 with a
                // limit of 9.36 turns a factor of 1.1 into 1.04.
                scale = maxScale / currentScale;
            }

            //缩放子要依据焦点进行
            setMatrix.postScale(scale, scale, detector.getFocusX(), detector.getFocusY());
            // The post-scale about the focus point keeps the content under the fingers in place.
            // displayRect must be refreshed before drawing, and before the release checks read it.
            refreshDisplay();
            invalidate();
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }
    }
}
