/*
 * Holds an ordered stack of cutout and text items, each placed by its own matrix, draws them in
 * list order and lets the user select, drag, pinch-scale, rotate and use corner icons on the
 * selected one. Touch events drive a small state machine in the action field; moves put deltas
 * into dScale, dRotation and dTranslationX/Y, which setScale, setRotate and setTranslation clamp
 * or snap before posting them onto the selected item's matrix. A listener hears of additions,
 * selection changes, removals and the start and end of transforms or shadow moves. Placement reads
 * viewWidth and viewHeight, which only onSizeChanged sets, so items are expected to be added after
 * layout. The selection pulse lives in animatorMatrix and is applied at draw time, never written
 * into an item's matrix.
 */
package com.prisario.idphoto.view.cutout.editor;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.content.ContextCompat;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.FontEntity;
import com.lb.library.DisplayUtils;
import com.lb.library.VersionUtil;

import text.ParamsListener;
import params.TextParams;

import params.CutoutParams;
import editor.ParamsIcon;

import icon.CopyIconHandler;
import icon.DeleteIconHandler;
import icon.EditIconHandler;
import icon.TextAdjustIconHandler;
import icon.ZoomIconHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import res.ColorRes;
import resource.DrawableRes;

import event.ParamsMoveEvent;

import util.FloatMath;
import com.prisario.photoeditor.utils.GestureMathUtils;
import com.prisario.photoeditor.utils.MatrixUtils;

/**
 * Listens to its own pulse animator, so each animation frame comes back through onAnimationUpdate.
 */
public class CutoutEditView extends View implements ValueAnimator.AnimatorUpdateListener {
    public static final int MAX_STICKER_COUNT = 25;
    /**
     * Bounds on the item's overall matrix scale, enforced in setScale rather than on single
     * gesture steps.
     */
    private static final float MAX_SCALE = 8.0f;
    private static final float MIN_SCALE = 0.1f;
    /**
     * Full view rectangle, resized in onSizeChanged and handed to each item's containsPoint during
     * hit testing.
     */
    private final Region viewRegion = new Region();
    /**
     * While set, drags leave the item in place and report shadow move start and end instead;
     * two-finger gestures, tap selection and guide lines are skipped.
     */
    public boolean moveShadow;
    public boolean editImage; // when set, text params are hidden and cannot be selected
    private ParamsListener listener;
    /**
     * Adds bitmap filtering and anti-aliasing to the screen canvas and to the export canvas in
     * createBitmap.
     */
    private PaintFlagsDrawFilter mDrawFilter = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    /**
     * Distance in pixels the first pointer must travel from its reference point before a press
     * becomes a drag.
     */
    private int touchSlop;
    private ParamsIcon deleteIcon;
    private ParamsIcon copyIcon;
    private ParamsIcon editIcon;
    private ParamsIcon textAdjustIcon;
    private ParamsIcon zoomIcon;
    /**
     * Icon pressed at touch down, or null; it is only looked up when an item was already selected.
     */
    private ParamsIcon currentIcon;
    private Paint selectBorderPaint;
    private Paint linePaint;
    private Drawable lineV, lineH;
    private List<CutoutParams> paramsList = new ArrayList<>();
    /**
     * Rebuilt on every draw, and findTouchIcon hit-tests this same list, so icon hit areas follow
     * the last drawn frame.
     */
    private List<ParamsIcon> currentParamsIcons = new ArrayList<>();
    private CutoutParams currentParams;
    /**
     * Selection as it was when the current touch began; touch up compares against it to decide
     * whether a tap changed the selection.
     */
    private CutoutParams lastParams;
    private int viewWidth;
    private int viewHeight;
    /**
     * Per-event deltas set by the touch code right before the matching set method reads them, and
     * possibly rewrites them.
     */
    private float dScale, dRotation, dTranslationX, dTranslationY;
    /**
     * Rotation gathered while the item sits on a multiple of 90 degrees; until its size reaches 10
     * degrees each step is dropped, which holds the item at that angle.
     */
    private float rotationTemp;
    /**
     * Same hold for translation at the view center, with a 40 pixel threshold per axis.
     */
    private float translationTempX, translationTempY;
    private ValueAnimator animator;
    private Matrix animatorMatrix = new Matrix();
    private boolean isOutput = false;
    /**
     * Reference position of the first pointer. Drag deltas are measured from it and it advances
     * after each applied step, but a plain tap never moves it, so touch-up hit tests use the
     * touch-down point.
     */
    private final PointF fingerOnePoint = new PointF();
    private final PointF fingerTwoPoint = new PointF();
    // 0 none, 1 touch down, 2 drag, 3 icon touch down, 4 icon drag, 5 two-finger scale/rotate
    private int action = 0;
    /**
     * Passed to TextParams and the edit icon handler.
     */
    private BaseActivity mActivity;
    private Random random;
    private float offsetX, offsetY;
    private boolean isPickerColor;

    public CutoutEditView(Context context) {
        this(context, null);
    }

    public CutoutEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CutoutEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The cast means the view can only be built with a context that is a BaseActivity; any
        // other context throws ClassCastException here.
        mActivity = (BaseActivity) context;
        // Below API level O_MR1 the view draws into a software layer.
        if (!VersionUtil.isAtLeast(Build.VERSION_CODES.O_MR1)) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        random = new Random();
        selectBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectBorderPaint.setColor(ContextCompat.getColor(context, ColorRes.select_color));
        selectBorderPaint.setStyle(Paint.Style.STROKE);
        selectBorderPaint.setStrokeWidth(DisplayUtils.dp2px(context, 2f));

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(ContextCompat.getColor(context, ColorRes.select_color));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(DisplayUtils.dp2px(context, 2f));
        // Dashed guide arms: 10 pixels drawn, 5 pixels skipped.
        linePaint.setPathEffect(new DashPathEffect(new float[]{10, 5}, 0));

        lineV = ContextCompat.getDrawable(context, DrawableRes.line_vertical);
        lineH = ContextCompat.getDrawable(context, DrawableRes.line_horizontal);

        // A LightingColorFilter with the select color as multiplier and zero add tints both guide
        // drawables: each channel is multiplied by the select color's channel.
        lineV.setColorFilter(new LightingColorFilter(ContextCompat.getColor(getContext(), ColorRes.select_color), 0));
        lineH.setColorFilter(new LightingColorFilter(ContextCompat.getColor(getContext(), ColorRes.select_color), 0));

        // Pulse that scales the selected item up by 5 percent and back over 300 ms.
        animator = ValueAnimator.ofFloat(1f, 1.05f, 1f);
        animator.setDuration(300);
        animator.addUpdateListener(this);

        // The integer is the placement type read by setIconLocation: edit sits at corner type 4,
        // delete at 5, copy at 6, zoom at 7, text adjust at edge midpoint type 2.
        deleteIcon = new ParamsIcon(context, DrawableRes.icon_delete, 5, new DeleteIconHandler());
        copyIcon = new ParamsIcon(context, DrawableRes.icon_copy, 6, new CopyIconHandler());
        zoomIcon = new ParamsIcon(context, DrawableRes.icon_zoom, 7, new ZoomIconHandler());
        editIcon = new ParamsIcon(context, DrawableRes.icon_edit, 4, new EditIconHandler(mActivity));
        textAdjustIcon = new ParamsIcon(context, DrawableRes.icon_text_adjust, 2, new TextAdjustIconHandler(), DisplayUtils.dp2px(context, 8f));
    }


    public void setOutput(boolean output) {
        isOutput = output;
        invalidate();
    }

    public void setListener(ParamsListener listener) {
        this.listener = listener;
    }

    public int getParamsCount() {
        return paramsList.size();
    }

    /**
     * Returns the live list, so changes made by the caller change draw order and hit testing
     * directly.
     */
    public List<CutoutParams> getParamsList() {
        return paramsList;
    }


    /**
     * Single-pointer scale and rotate about the item center: both come from how the pointer moved
     * relative to the center since fingerOnePoint, then pass through the usual clamp and snap.
     * fingerOnePoint then advances so the next move only adds its own step. Any other pointer
     * count is ignored.
     */
    public void zoomParamsOne(MotionEvent event) {
        if (currentParams == null || event.getPointerCount() != 1) {
            return;
        }
        float[] center = currentParams.getCenter();
        dScale = GestureMathUtils.getScale(center[0], center[1], fingerOnePoint.x, fingerOnePoint.y, event.getX(0), event.getY(0));
        setScale(center[0], center[1]);
        dRotation = GestureMathUtils.getRotation(center[0], center[1], fingerOnePoint.x, fingerOnePoint.y, event.getX(0), event.getY(0));
        setRotate(center[0], center[1]);
        fingerOnePoint.x = event.getX(0);
        fingerOnePoint.y = event.getY(0);
    }

    /**
     * Fits the item to the view: the wider-aspect case fits the width and centers vertically,
     * otherwise it fits the height and centers horizontally. Example: a 2000x1000 bitmap in a
     * 1000x1000 view has ratio 2 >= 1, so scale 0.5 and a vertical shift of (1000 - 500) / 2 =
     * 250.
     */
    private void addParams(CutoutParams params, boolean setCurrent) {
        Matrix matrix = new Matrix();
        int imageWidth = params.getBitmapWidth();
        int imageHeight = params.getBitmapHeight();
        float scaleNow = 1f;
        if ((float) imageWidth / (float) imageHeight >= (float) viewWidth / (float) viewHeight) {
            scaleNow = (float) viewWidth / (float) imageWidth;
            matrix.setScale(scaleNow, scaleNow);
            matrix.postTranslate(0, (viewHeight - (float) viewWidth / (float) imageWidth * (float) imageHeight) / 2);
        } else {
            scaleNow = (float) viewHeight / (float) imageHeight;
            matrix.setScale(scaleNow, scaleNow);
            matrix.postTranslate((viewWidth - (float) viewHeight / (float) imageHeight * (float) imageWidth) / 2, 0);
        }
        // Undoing the fit scale about the view center leaves a text item at natural size while its
        // center stays at the view center.
        if (params instanceof TextParams) {
            matrix.postScale(1f / scaleNow, 1f / scaleNow, viewWidth / 2f, viewHeight / 2f);
        }
        // When other items exist, the new one is nudged by a random offset so it does not land
        // exactly on them. Example: in a 1080x1920 view distance is 540 and each axis shifts by
        // nextInt(540) - 270, i.e. -270 to 269.
        if (!paramsList.isEmpty() && getWidth() != 0 && getHeight() != 0) {
            float distance = 0.5f * (float) Math.min(getWidth(), getHeight());
            int centerX = random.nextInt((int) distance);
            int centerY = random.nextInt((int) distance);
            matrix.postTranslate(centerX - distance / 2, centerY - distance / 2);
        }
        params.matrix = matrix;
        // Listeners receive onParamsAdded before any onParamsSelected for the same item.
        paramsList.add(params);

        if (listener != null) {
            listener.onParamsAdded(params);
        }
        if (setCurrent) {
            currentParams = params;
            invalidate();
            if (listener != null) {
                listener.onParamsSelected(currentParams, true);
            }
        } else {
            invalidate();
        }
    }

    /**
     * Builds a text item with a default local font entry and adds it as the selected item. Text,
     * font and updateParams all come before addParams, which reads the item's bitmap width and
     * height to place it.
     */
    public void addText(String text) {
        TextParams textParams = new TextParams(mActivity, 0);
        textParams.setText(text);
        FontEntity font = new FontEntity();
        font.setFontPath("NORMAL");
        font.setLanguage("Local");
        font.setSort(0L);
        font.setThumbPath("file:///android_asset/font/thumb/local_0.png");
        textParams.setFontEntity(font);
        textParams.updateParams();
        addParams(textParams, true);
    }


    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // On a resize every item is rescaled and recentered. Shrinking the width picks the larger
        // ratio, otherwise the smaller. Example: 1000x1000 to 800x1000 gives ratios 0.8 and 1,
        // scale max = 1, moveX (800 - 1000) / 2 = -100, so items keep their size and shift 100
        // pixels left.
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        viewRegion.set(new Rect(0, 0, w, h));
        if (oldw != w || oldh != h) {
            float scaleX = w / (float) oldw;
            float scaleY = h / (float) oldh;
            float scale;
            if (w < oldw) {
                scale = Math.max(scaleX, scaleY);
            } else {
                scale = Math.min(scaleX, scaleY);
            }
            float moveX = (w - oldw * scale) / 2;
            float moveY = (h - oldh * scale) / 2;
            for (CutoutParams params : paramsList) {
                params.matrix.postScale(scale, scale);
                params.matrix.postTranslate(moveX, moveY);
            }
        }
    }

    public CutoutParams getCurrentParams() {
        return currentParams;
    }

    /**
     * Returns 0 when nothing is selected, the same value as the bottom item's index, and -1 from
     * indexOf if the selected item is no longer in the list.
     */
    public int getCurrentParamsIndex() {
        if (currentParams != null)
            return paramsList.indexOf(currentParams);
        else return 0;
    }

    public TextParams getCurrentTextParams() {
        if (currentParams instanceof TextParams) {
            TextParams textParams = (TextParams) currentParams;
            return textParams;
        } else {
            return null;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Draws in list order, so later items appear on top. Only the selected item goes through
        // animatorMatrix, which keeps the pulse on it alone. Text items are hidden while editImage
        // is set.
        canvas.setDrawFilter(mDrawFilter);

        for (CutoutParams params : paramsList) {
            if (editImage && (params instanceof TextParams))
                continue;
            if (params == currentParams) {
                canvas.save();
                canvas.concat(animatorMatrix);
                params.draw(canvas, viewWidth, viewHeight);
                canvas.restore();
                continue;
            }
            params.draw(canvas, viewWidth, viewHeight);

        }
        // Border and icons share the pulse transform; restoring the canvas afterwards puts the
        // guides in plain view coordinates.
        if (currentParams != null) {
            canvas.save();
            canvas.concat(animatorMatrix);
            float[] corners = currentParams.getCorners();

            Path border = currentParams.getBorderPath();
            canvas.drawPath(border, selectBorderPaint);

            if (!editImage) {
                // Icons are rebuilt and placed from the current corners on each frame, so they
                // stay on the border after any transform.
                setCurrentParamsIcons();
                for (int i = 0; i < currentParamsIcons.size(); i++) {
                    ParamsIcon icon = currentParamsIcons.get(i);
                    setIconLocation(icon, corners);
                    icon.draw(canvas);
                }

            }


            canvas.restore();

            // Guides show during any active touch state, 1 to 5, unless the shadow is being moved,
            // and only when no icon or the zoom icon is held.
            if ((action == 1 || action == 2 || action == 3 || action == 4 || action == 5) && !moveShadow) {
                if (currentIcon == null || (currentIcon.getHandler() instanceof ZoomIconHandler)) {
                    float[] center = currentParams.getCenter();
                    // A center near the view's middle gets 10 pixel wide, 100 pixel long markers
                    // at both ends of that axis.
                    if (FloatMath.isNear(center[0], getWidth() / 2f)) {
                        lineV.setBounds((int) center[0] - 5, 0, (int) center[0] + 5, 100);
                        lineV.draw(canvas);
                        lineV.setBounds((int) center[0] - 5, getHeight() - 100, (int) center[0] + 5, getHeight());
                        lineV.draw(canvas);
                    }
                    if (FloatMath.isNear(center[1], getHeight() / 2f)) {
                        lineH.setBounds(0, (int) center[1] - 5, 100, (int) center[1] + 5);
                        lineH.draw(canvas);
                        lineH.setBounds(getWidth() - 100, (int) center[1] - 5, getWidth(), (int) center[1] + 5);
                        lineH.draw(canvas);
                    }
                    // When the rotation, rounded to 3 decimals, is near a multiple of 90 degrees,
                    // four dashed arms are drawn out from the center.
                    float imageRotation = FloatMath.round(MatrixUtils.getRotation(currentParams.matrix), 3);
                    if (FloatMath.isNear(imageRotation % 90, 0)) {
                        float distance = currentParams.getBounds().width() / 2f; // joined: the box width (TextParams' getBorderWidth is its outline)
                        canvas.drawLine(center[0], center[1], center[0] - distance, center[1], linePaint);
                        canvas.drawLine(center[0], center[1], center[0] + distance, center[1], linePaint);
                        canvas.drawLine(center[0], center[1], center[0], center[1] - distance, linePaint);
                        canvas.drawLine(center[0], center[1], center[0], center[1] + distance, linePaint);
                    }
                }
            }

        }

    }

    /**
     * Only text items get icons: delete, copy and zoom, plus text adjust when hasTextAdjust is
     * true. Any other item gets an empty list, so nothing is drawn or hit-tested for it.
     */
    private void setCurrentParamsIcons() {
        currentParamsIcons.clear();
        if (currentParams instanceof TextParams) {
            currentParamsIcons.add(deleteIcon);
            currentParamsIcons.add(copyIcon);
            currentParamsIcons.add(zoomIcon);
            if (((TextParams) currentParams).hasTextAdjust()) {
                currentParamsIcons.add(textAdjustIcon);
            }
        }
    }

    // types 0-3 sit at the midpoints of the border edges, types 4-7 at the corners
    private void setIconLocation(ParamsIcon icon, float[] corners) {
        // corners holds four x,y pairs, corners 0 to 3 in order.
        float centerX0 = corners[0];
        float centerY0 = corners[1];
        float centerX1 = corners[2];
        float centerY1 = corners[3];
        float centerX2 = corners[4];
        float centerY2 = corners[5];
        float centerX3 = corners[6];
        float centerY3 = corners[7];
        // Edge midpoints: type 0 lies between corners 0 and 2, type 1 between 0 and 1, type 2
        // between 1 and 3, type 3 between 2 and 3. Any other type leaves the icon's position
        // unchanged.
        switch (icon.getType()) {
            case 0:
                icon.setPosition((centerX0 + centerX2) / 2, (centerY0 + centerY2) / 2);
                break;
            case 1:
                icon.setPosition((centerX0 + centerX1) / 2, (centerY0 + centerY1) / 2);
                break;
            case 2:
                icon.setPosition((centerX1 + centerX3) / 2, (centerY1 + centerY3) / 2);
                break;
            case 3:
                icon.setPosition((centerX2 + centerX3) / 2, (centerY2 + centerY3) / 2);
                break;
            case 4:
                icon.setPosition(centerX0, centerY0);
                break;
            case 5:
                icon.setPosition(centerX1, centerY1);
                break;
            case 6:
                icon.setPosition(centerX2, centerY2);
                break;
            case 7:
                icon.setPosition(centerX3, centerY3);
                break;
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Scales animatorMatrix about the selected item's center by the current pulse value. The
        // pulse ends at 1, so the matrix finishes as a plain identity scale; with nothing selected
        // it is reset.
        float scale = (float) animation.getAnimatedValue();
        if (currentParams != null) {
            float[] center = currentParams.getCenter();
            animatorMatrix.setScale(scale, scale, center[0], center[1]);
        } else {
            animatorMatrix.reset();
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every branch ends by returning true, so the view consumes the whole gesture stream.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Any press starts in state 1 with a fresh reference point and a snapshot of the
                // selection; in editImage mode selection waits until touch up.
                action = 1;
                currentIcon = null;
                fingerOnePoint.x = event.getX(0);
                fingerOnePoint.y = event.getY(0);
                lastParams = currentParams;
                if (editImage)
                    return true;
                // With nothing selected, the topmost item under the finger is picked at once. With
                // a selection, only its icons are tested here, so a drag that starts on another
                // item still moves the selected one and switching waits for a tap.
                if (lastParams == null) {
                    if ((currentParams = findTouchParams()) != null) {
                        currentIcon = null;
                        invalidate();
                        if (listener != null) {
                            // lastParams is null on this branch, so the second argument is true.
                            listener.onParamsSelected(currentParams, !currentParams.equals(lastParams));
                        }
                    } else {
                        currentIcon = null;
                    }
                } else {
                    if ((currentIcon = findTouchIcon()) != null) {
                        action = 3;
                        currentIcon.onTouchDown(this, event);
                    } else {
                        currentIcon = null;
                    }
                }

                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (currentParams == null || moveShadow)
                    break;
                // A second finger switches to state 5 from any state and drops any held icon; both
                // pointer positions become the reference for scale and rotation.
                action = 5;
                currentIcon = null;
                fingerOnePoint.x = event.getX(0);
                fingerOnePoint.y = event.getY(0);
                fingerTwoPoint.x = event.getX(1);
                fingerTwoPoint.y = event.getY(1);

                if (listener != null) {
                    listener.onTransformStart(currentParams);
                }
                break;
            case MotionEvent.ACTION_MOVE:

                // The offset is measured from the reference point; a move within the slop only
                // counts toward the threshold. Passing it upgrades state 1 to 2 or 3 to 4 once,
                // since later moves no longer find state 1 or 3.
                offsetX = event.getX(0) - fingerOnePoint.x;
                offsetY = event.getY(0) - fingerOnePoint.y;
                if (Math.abs(offsetX) > touchSlop || Math.abs(offsetY) > touchSlop) {
                    if (action == 1) {
                        action = 2;
                        if (moveShadow) {
                            if (currentParams != null) {
                                if (listener != null) {
                                    listener.onShadowMoveStart(currentParams);
                                }
                            }
                        } else {
                            if (currentParams != null) {
                                if (listener != null) {
                                    listener.onTransformStart(currentParams);
                                }
                            }
                        }
                    } else if (action == 3) {
                        action = 4;
                        // Only zoom icon drags count as transforms for the listener, matching the
                        // end calls on touch up and cancel.
                        if (currentIcon.getHandler() instanceof ZoomIconHandler) {
                            if (currentParams != null) {
                                if (listener != null) {
                                    listener.onTransformStart(currentParams);
                                }
                            }
                        }
                    }
                }
                // The reference advances after each step so each move adds only its increment. In
                // shadow mode the item stays put but the reference still advances.
                if (action == 2) {
                    if (!moveShadow && currentParams != null) {
                        dTranslationX = offsetX;
                        dTranslationY = offsetY;
                        setTranslation();
                    }
                    fingerOnePoint.x = event.getX(0);
                    fingerOnePoint.y = event.getY(0);

                } else if (action == 4) {
                    // Icon drags are passed whole to the icon's handler together with this view.
                    currentIcon.onTouchMove(this, event);

                } else if (action == 5) {
                    // Moves in state 5 are ignored unless exactly two pointers are down;
                    // ACTION_POINTER_UP is not handled, so after one finger lifts the state stays
                    // 5 until the gesture ends.
                    if (currentParams == null || event.getPointerCount() != 2) {
                        break;
                    }
                    // Scale and rotation pivot on the midpoint of the previous finger positions,
                    // and both references then advance.
                    dScale = GestureMathUtils.getScale(fingerOnePoint.x, fingerOnePoint.y, fingerTwoPoint.x, fingerTwoPoint.y, event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    setScale((fingerOnePoint.x + fingerTwoPoint.x) / 2, (fingerOnePoint.y + fingerTwoPoint.y) / 2);
                    dRotation = GestureMathUtils.getRotation(fingerOnePoint.x, fingerOnePoint.y, fingerTwoPoint.x, fingerTwoPoint.y, event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    setRotate((fingerOnePoint.x + fingerTwoPoint.x) / 2, (fingerOnePoint.y + fingerTwoPoint.y) / 2);
                    fingerOnePoint.x = event.getX(0);
                    fingerOnePoint.y = event.getY(0);
                    fingerTwoPoint.x = event.getX(1);
                    fingerTwoPoint.y = event.getY(1);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Transform end is reported for plain drags, zoom icon drags and two-finger
                // gestures, pairing with the start calls above; shadow drags get their own end
                // call.
                if (action == 2 && !moveShadow || (action == 4 && currentIcon.getHandler() instanceof ZoomIconHandler) || action == 5) {
                    if (currentParams != null) {
                        if (listener != null) {
                            listener.onTransformEnd(currentParams);
                        }
                    }
                } else if (action == 2 && moveShadow) {
                    if (currentParams != null) {
                        if (listener != null) {
                            listener.onShadowMoveEnd(currentParams);
                        }
                    }

                }
                // A tap without a drag changes selection. Tapping another item selects it, and
                // tapping the selected item or empty space clears the selection except in
                // image-edit mode. When nothing was selected before, the touch-down already
                // reported the new selection, so here the pulse only plays; in image-edit mode the
                // touch-down picked nothing, so the selection is reported here.
                if (action == 1 && !moveShadow) {
                    // This hit test still uses the touch-down point, since a tap never moves
                    // fingerOnePoint.
                    CutoutParams params = findTouchParams();
                    if (lastParams == null && params != null) {
                        currentParams = params;
                        animator.start();
                        if (editImage && listener != null) {
                            listener.onParamsSelected(currentParams, true);
                        }

                    } else if (lastParams != null) {
                        // Tapping a different item switches to it; tapping the selected item or
                        // empty space falls to the else branch.
                        if (!lastParams.equals(params) && params != null) {
                            currentParams = params;
                            animator.start();
                            if (listener != null) {
                                listener.onParamsSelected(currentParams, !currentParams.equals(lastParams));
                            }
                        } else {
                            if (!editImage) {
                                currentParams = null;
                                invalidate();
                                if (listener != null) {
                                    listener.onParamsUnselected();
                                }
                            }
                        }
                    }
                } else if (action == 3 || action == 4) {
                    // Both icon taps and icon drags get onTouchUp, whatever the icon.
                    currentIcon.onTouchUp(this, event);
                }
                // Resetting the state hides the guides on the next draw.
                action = 0;
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel sends the same end calls as touch up but changes no selection and does
                // not call the icon's onTouchUp.
                if (action == 2 && !moveShadow || (action == 4 && currentIcon.getHandler() instanceof ZoomIconHandler) || action == 5) {
                    if (currentParams != null && listener != null) {
                        listener.onTransformEnd(currentParams);
                    }
                } else if (action == 2 && moveShadow) {
                    if (currentParams != null && listener != null) {
                        listener.onShadowMoveEnd(currentParams);
                    }
                }
                action = 0;
                invalidate();
                break;
        }
        return true;
    }


    /**
     * Scans from the end of the list, the top of the draw order, so overlapping items resolve to
     * the one on top. Text items are skipped in editImage mode, and null comes back when nothing
     * is hit.
     */
    private CutoutParams findTouchParams() {
        CutoutParams touchParams = null;
        for (int index = paramsList.size() - 1; index >= 0; index--) {
            CutoutParams params = paramsList.get(index);
            if (editImage && (params instanceof TextParams))
                continue;
            if (params.containsPoint(viewRegion, fingerOnePoint.x, fingerOnePoint.y)) {
                touchParams = params;
                break;
            }
        }
        return touchParams;
    }

    /**
     * Tests the icons from the last draw, later entries first; in editImage mode no icon is hit.
     */
    private ParamsIcon findTouchIcon() {
        if (editImage)
            return null;
        ParamsIcon touchIcon = null;
        for (int index = currentParamsIcons.size() - 1; index >= 0; index--) {
            ParamsIcon icon = currentParamsIcons.get(index);
            if (icon.containsPoint((int) fingerOnePoint.x, (int) fingerOnePoint.y)) {
                touchIcon = icon;
                break;
            }
        }
        return touchIcon;
    }

    /**
     * The listener hears onParamsUnselected only when a selection actually existed.
     */
    public void setCurrentParamsNone() {
        if (currentParams != null) {
            currentParams = null;
            invalidate();
            if (listener != null) {
                listener.onParamsUnselected();
            }
        }
    }

    /**
     * The copy is shifted 30 pixels on each axis, appended on top and selected. Listeners get
     * onParamsAdded then onParamsSelected, the same order as addParams.
     */
    public void copyCurrentParams() {
        if (currentParams == null)
            return;
        CutoutParams params = currentParams.copy();
        params.matrix.postTranslate(30, 30);
        paramsList.add(params);

        currentParams = params;
        if (listener != null) {
            listener.onParamsAdded(currentParams);
        }
        invalidate();
        if (listener != null) {
            listener.onParamsSelected(currentParams, true);
        }
    }

    /**
     * The listener receives onParamsRemoved for the item; the selection is cleared with no
     * separate unselect call.
     */
    public void deleteCurrentParams() {
        if (currentParams != null) {
            paramsList.remove(currentParams);
            if (listener != null) {
                listener.onParamsRemoved(currentParams);
            }
            currentParams = null;
            invalidate();
        }
    }

    /**
     * Works on any item, selected or not; null is ignored.
     */
    public void flipParams(CutoutParams params) {
        if (params != null) {
            params.flip();
            invalidate();
        }
    }

    /**
     * Moves the selected item one step toward the top of the draw order; the top item stays put.
     * The from and to indexes are recorded in a ParamsMoveEvent.
     */
    public void moveUpCurrentParams() {
        if (currentParams != null) {
            int index = paramsList.indexOf(currentParams);
            if (index == paramsList.size() - 1)
                return;
            swapParams(index, index + 1);
            invalidate();
            ParamsMoveEvent event = new ParamsMoveEvent();
            event.setFromIndex(index);
            event.setToIndex(index + 1);
        }
    }

    /**
     * Moves the selected item one step toward the bottom of the draw order; the bottom item stays
     * put.
     */
    public void moveDownCurrentParams() {
        if (currentParams != null) {
            int index = paramsList.indexOf(currentParams);
            if (index == 0)
                return;
            swapParams(index, index - 1);
            invalidate();
            ParamsMoveEvent event = new ParamsMoveEvent();
            event.setFromIndex(index);
            event.setToIndex(index - 1);
        }
    }

    /**
     * Moves the item at firstIndex to secondIndex through adjacent swaps, shifting the items
     * between by one. Example: [A,B,C,D] from 0 to 2 swaps 0 and 1 giving B,A,C,D, then 1 and 2
     * giving B,C,A,D. Equal indexes run no swaps.
     */
    public void swapParams(int firstIndex, int secondIndex) {
        if (firstIndex == 0 && secondIndex == 0)
            return;
        if (firstIndex < secondIndex) {
            for (int i = firstIndex; i < secondIndex; i++) {
                Collections.swap(paramsList, i, i + 1);
            }
        } else {
            for (int i = firstIndex; i > secondIndex; i--) {
                Collections.swap(paramsList, i, i - 1);
            }
        }
    }

    /**
     * Selects from code with a pulse; null and the already selected item are ignored. Animator
     * frames trigger the redraw.
     */
    public void setCurrentParams(CutoutParams params) {
        if (params == null || params == currentParams)
            return;
        currentParams = params;
        animator.start();
        if (listener != null) {
            listener.onParamsSelected(currentParams, true);
        }
    }


    /**
     * Within 5 degrees of 0, 90, -90 or 180, the step is replaced by the distance to that angle,
     * keeping the gesture's sign. Example: at 87 degrees a positive step becomes 3 and lands on
     * 90, while a negative step becomes -3 and gives 84. Exact multiples fall outside these open
     * ranges and go straight to the hold below.
     */
    private void setRotate(float px, float py) {
        float imageRotation = FloatMath.round(MatrixUtils.getRotation(currentParams.matrix), 3);
        if (dRotation > 0) {
            if (imageRotation > -5f && imageRotation < 0) {
                dRotation = Math.abs(imageRotation);
            } else if (imageRotation > 0 && imageRotation < 5f) {
                dRotation = Math.abs(imageRotation);
            } else if (imageRotation > 85f && imageRotation < 90f) {
                dRotation = Math.abs(imageRotation - 90f);
            } else if (imageRotation > 90f && imageRotation < 95f) {
                dRotation = Math.abs(imageRotation - 90f);
            } else if (imageRotation > 175f && imageRotation < 180f) {
                dRotation = Math.abs(imageRotation - 180f);
            } else if (imageRotation > -180f && imageRotation < -175f) {
                dRotation = Math.abs(180f + imageRotation);
            } else if (imageRotation > -90f && imageRotation < -85f) {
                dRotation = Math.abs(imageRotation + 90f);
            } else if (imageRotation > -95f && imageRotation < -90f) {
                dRotation = Math.abs(imageRotation + 90f);
            }
        } else {
            if (imageRotation > -5f && imageRotation < 0) {
                dRotation = -Math.abs(imageRotation);
            } else if (imageRotation > 0 && imageRotation < 5f) {
                dRotation = -Math.abs(imageRotation);
            } else if (imageRotation > 85f && imageRotation < 90f) {
                dRotation = -Math.abs(imageRotation - 90f);
            } else if (imageRotation > 90f && imageRotation < 95f) {
                dRotation = -Math.abs(imageRotation - 90f);
            } else if (imageRotation > 175f && imageRotation < 180f) {
                dRotation = -Math.abs(imageRotation - 180f);
            } else if (imageRotation > -180f && imageRotation < -175f) {
                dRotation = -Math.abs(180f + imageRotation);
            } else if (imageRotation > -90f && imageRotation < -85f) {
                dRotation = -Math.abs(imageRotation + 90f);
            } else if (imageRotation > -95f && imageRotation < -90f) {
                dRotation = -Math.abs(imageRotation + 90f);
            }
        }
        // Near a multiple of 90, steps gather in rotationTemp and are dropped until the total
        // reaches 10 degrees; leaving that angle resets the total.
        if (FloatMath.isNear(imageRotation % 90, 0)) {
            rotationTemp += dRotation;
            if (Math.abs(rotationTemp) < 10)
                dRotation = 0;
        } else {
            rotationTemp = 0;
        }
        currentParams.matrix.postRotate(dRotation, px, py);
        invalidate();

    }

    /**
     * Keeps the overall scale within MIN_SCALE and MAX_SCALE by shrinking this step. Example: at
     * scale 7.5 a step of 1.2 would give 9, so dScale becomes 8 / 7.5, about 1.067.
     */
    private void setScale(float px, float py) {
        float scale = MatrixUtils.getScale(currentParams.matrix);
        if (scale * dScale > MAX_SCALE) {
            dScale = MAX_SCALE / scale;
        } else if (scale * dScale < MIN_SCALE) {
            dScale = MIN_SCALE / scale;
        }
        currentParams.matrix.postScale(dScale, dScale, px, py);
        invalidate();
    }

    /**
     * Per axis, moving toward the view center from within 20 pixels jumps straight onto it; once
     * there, steps gather and are dropped until their total reaches 40 pixels. Example: vx 540,
     * center 530, moving right by 3 becomes 10 and lands on 540.
     */
    private void setTranslation() {
        float[] center = currentParams.getCenter();
        float vx = viewWidth / 2f;
        float vy = viewHeight / 2f;
        if (dTranslationX > 0) {
            if (center[0] < vx && center[0] > vx - 20f) {
                dTranslationX = vx - center[0];
            }
        } else {
            if (center[0] > vx && center[0] < vx + 20f) {
                dTranslationX = vx - center[0];
            }
        }

        if (dTranslationY > 0) {
            if (center[1] < vy && center[1] > vy - 20f) {
                dTranslationY = vy - center[1];
            }
        } else {
            if (center[1] > vy && center[1] < vy + 20f) {
                dTranslationY = vy - center[1];
            }
        }
        if (FloatMath.isNear(center[0], vx)) {
            translationTempX += dTranslationX;
            if (Math.abs(translationTempX) < 40f)
                dTranslationX = 0;
        } else {
            translationTempX = 0;
        }

        if (FloatMath.isNear(center[1], vy)) {
            translationTempY += dTranslationY;
            if (Math.abs(translationTempY) < 40f)
                dTranslationY = 0;
        } else {
            translationTempY = 0;
        }
        currentParams.matrix.postTranslate(dTranslationX, dTranslationY);
        invalidate();

    }

    public void restore(CutoutParams params, int action, Matrix matrix) {
        // Replays undo steps: 0 appends the item on top without notifying the listener, 1 removes
        // it and clears the selection, with a listener call, if it was selected, and 2 swaps in
        // the stored matrix. The action parameter hides the touch state field.
        if (action == 0 && params != null) { // 添加
            paramsList.add(params);

        } else if (action == 1) { // 删除
            paramsList.remove(params);
            if (currentParams == params) {
                currentParams = null;
                if (listener != null) {
                    listener.onParamsUnselected();
                }
            }


        } else if (action == 2) { // 调整
            if (params != null && matrix != null) {
                params.matrix = matrix;
            }
        }
        invalidate();
    }


    public Bitmap createBitmap(List<TextParams> list) {
        // Draws only the given items onto a new ARGB_8888 bitmap the size of the view, with no
        // border, icons, pulse or editImage filtering; unpainted pixels stay transparent. A view
        // with zero width or height makes Bitmap.createBitmap throw.
        Bitmap resultBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        canvas.setDrawFilter(mDrawFilter);
        for (CutoutParams params : list) {
            params.draw(canvas, viewWidth, viewHeight);
        }
        return resultBitmap;
    }

    /**
     * Maps each item from a newWidth x newHeight space into an oldWidth x oldHeight space after
     * first concatenating the optional matrix. Example: old 1000x1000, new 500x1000 gives ratios 2
     * and 1; oldWidth is not smaller, so scale min = 1 and moveX (1000 - 500) / 2 = 250. Items
     * with a zero new size keep their matrix but are still added, with no listener call or
     * selection.
     */
    public void addParams(List<TextParams> list, int oldWidth, int oldHeight, Matrix matrix, int newWidth, int newHeight) {
        for (CutoutParams p : list) {
            TextParams params = (TextParams) p;
            if (newWidth == 0 || newHeight == 0)
                continue;
            float scaleX = oldWidth / (float) newWidth;
            float scaleY = oldHeight / (float) newHeight;
            float scale;
            if (oldWidth < newWidth) {
                scale = Math.max(scaleX, scaleY);
            } else {
                scale = Math.min(scaleX, scaleY);
            }
            float moveX = (oldWidth - newWidth * scale) / 2;
            float moveY = (oldHeight - newHeight * scale) / 2;
            if (matrix != null) {
                params.matrix.postConcat(matrix);
            }
            params.matrix.postScale(scale, scale);
            params.matrix.postTranslate(moveX, moveY);
        }
        paramsList.addAll(list);
        invalidate();
    }

}
