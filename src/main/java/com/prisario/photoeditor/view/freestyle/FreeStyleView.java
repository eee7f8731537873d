/*
 * Keeps two lists side by side, photos and targets, where index i of one belongs to index i of the
 * other; every add, replace and remove here changes both at the same index, and drawing, hit
 * testing and layout presets walk targets in that order. Shared state ties the parts together:
 * currentLayout is the item that border, filter and gesture calls act on, the view-wide border and
 * filter fields are the defaults newTarget gives to photos added later, and loading counts decodes
 * still running. A change to a photo's filters shows only after loadBitmaps, which each filter
 * setter and each add or replace call at their end.
 */
package com.prisario.photoeditor.view.freestyle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.content.ContextCompat;

import com.prisario.photoeditor.utils.GlideImageUtils;
import com.welmerix.sticker.template.LayoutInfo;
import com.welmerix.sticker.template.Template;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import executor.TaskExecutor;
import filter.AdjustFilter;
import gpufilter.FilterTransformation;
import gpufilter.GpuFilter;
import photo.editor.background.eraser.R;

/**
 * The picked photos as items placed freely on the background, one per photo, drawn in photo order
 * (the last on top). A layout preset (Template) places item i by its entry i; an added photo gets a
 * random place. A tap selects the top item under the finger (onPhotoSelected) or nothing
 * (onBlankClick); a drag moves the item under the finger, two fingers scale and turn the current
 * item (onPhotoUpdate at the end). Border, filter, glitch and adjustments go to the current item,
 * or to all items (and the ones added later) when none is current.
 */
public class FreeStyleView extends View {
    /**
     * Paired with targets: the photo at index i is the one shown by targets.get(i).
     */
    private final List<FreestylePhoto> photos = new ArrayList<>();
    private final List<FreestyleTouchTarget> targets = new ArrayList<>();
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    /**
     * Distance in pixels a finger must travel from its down point before a drag starts moving an
     * item.
     */
    private final int touchSlop;
    private FreeStyleOperateListener listener;
    private View guideLineView;
    private Template template;
    /**
     * currentLayout is the selected item, null when none; downTarget is the top item under the
     * first finger of the present gesture, or null.
     */
    private FreestyleTouchTarget currentLayout, downTarget;
    private FreestyleAction action = FreestyleAction.NONE;
    private int borderColor = Color.WHITE;
    private boolean pickerBorderColor;
    /**
     * Default band width for items made later; 30 gives a band of 3% of the photo's shorter side,
     * as the item draws it.
     */
    private int borderRatio = 30;
    private GpuFilter filter, glitchFilter;
    /**
     * Index given together with filter, handed on unchanged to each photo.
     */
    private int filterSetPosition;
    private AdjustFilter adjustFilter;
    /**
     * Number of decodes started by loadBitmaps whose result has not yet been posted back.
     */
    private int loading;
    /**
     * Touch state of the present gesture: the down point, the last finger position used for drag
     * steps, and the last two-finger span and angle used for scale and turn steps; downX becomes
     * NaN once a zoom ends, marking the gesture as an edit.
     */
    private float downX, downY, lastX, lastY, lastSpan, lastAngle;

    public FreeStyleView(Context context) {
        this(context, null);
    }

    public FreeStyleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        selectPaint.setStyle(Paint.Style.STROKE);
        selectPaint.setStrokeWidth(context.getResources().getDisplayMetrics().density * 2);
        selectPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
    }

    public void setOperateListener(FreeStyleOperateListener listener) {
        this.listener = listener;
    }

    void setGuideLineView(View guideLineView) {
        this.guideLineView = guideLineView;
    }

    public List<FreestylePhoto> getFreestylePhotos() {
        // Returns the view's own list, not a copy, so callers should only read it; the paired
        // targets list does not follow changes made to it.
        return photos;
    }

    /** Each photo becomes an item at a random place. */
    public void setFreestylePhotos(List<FreestylePhoto> list) {
        // Both lists are emptied together, so the old items and the selection go before the new
        // ones are paired by index.
        photos.clear();
        targets.clear();
        for (FreestylePhoto photo : list) {
            photos.add(photo);
            targets.add(newTarget(photo, randomInfo()));
        }
        currentLayout = null;
        // Each new item draws nothing until its photo has a bitmap, so all photos are queued for
        // decoding here.
        loadBitmaps();
    }

    private FreestyleTouchTarget newTarget(FreestylePhoto photo, LayoutInfo info) {
        FreestyleTouchTarget target = new FreestyleTouchTarget(photo, info);
        // Before the first layout pass getWidth and getHeight are 0, which the target clamps to 1;
        // onSizeChanged later gives every target the real size.
        target.setViewSize(getWidth(), getHeight());
        target.setBorderColor(borderColor, pickerBorderColor);
        target.setBorderRatio(borderRatio);
        // The view-wide filters are set only while no item is current, so a photo added after a
        // filter was given to all of them gets it too.
        if (filter != null) {
            photo.setFilter(filter, filterSetPosition);
        }
        if (glitchFilter != null) {
            photo.setGlitchFilter(glitchFilter);
        }
        if (adjustFilter != null) {
            photo.setAdjustFilter(adjustFilter);
        }
        return target;
    }

    /** Centre 0.2 to 0.7 of the view in 0.1 steps, turned -5, 0 or 5 degrees. */
    private LayoutInfo randomInfo() {
        LayoutInfo info = new LayoutInfo();
        info.setCenterX(0.2f + random.nextInt(6) / 10f);
        info.setCenterY(0.2f + random.nextInt(6) / 10f);
        info.setSize(0.5f);
        info.setRotate((random.nextInt(3) - 1) * 5);
        return info;
    }

    public Template getTemplate() {
        return template;
    }

    /** Item i takes entry i; items past the entries keep their place. */
    public void setTemplate(Template template) {
        this.template = template;
        if (template != null) {
            List<LayoutInfo> infos = template.getLayoutInfo();
            // Stops at the shorter of the two lists: with 5 items and a 3-entry preset, items 0 to
            // 2 are moved and 3 and 4 stay; with 2 items the extra entries go unused.
            for (int i = 0; i < targets.size() && i < infos.size(); i++) {
                targets.get(i).setEntity(infos.get(i));
            }
        }
        invalidate();
        if (listener != null) {
            listener.onLayoutChange();
        }
    }

    /** Every item to a random place; the preset is left. */
    public void shuffleLayout() {
        for (FreestyleTouchTarget target : targets) {
            target.setEntity(randomInfo());
        }
        template = null;
        invalidate();
        if (listener != null) {
            listener.onLayoutChange();
        }
    }

    public FreestyleTouchTarget getCurrentLayout() {
        return currentLayout;
    }

    public FreestylePhoto getCurrentPhoto() {
        return currentLayout == null ? null : currentLayout.getPhoto();
    }

    public void setCurrentLayoutNull() {
        currentLayout = null;
        invalidate();
    }

    public FreestyleAction getAction() {
        return action;
    }

    /** ADJUST remembers the current item's place, so the position tool can put it back. */
    public void setAction(FreestyleAction action) {
        this.action = action;
        // Saved only for the current item; with none current, nothing is saved.
        if (action == FreestyleAction.ADJUST && currentLayout != null) {
            currentLayout.savePosition();
        }
        invalidate();
    }

    public boolean isLoadingPhoto() {
        return loading > 0;
    }

    /** The new photo comes on top at a random place and becomes the current item. */
    public void addPhoto(FreestylePhoto photo) {
        photos.add(photo);
        FreestyleTouchTarget target = newTarget(photo, randomInfo());
        targets.add(target);
        // Selecting the new item makes border, filter and gesture calls act on it alone.
        currentLayout = target;
        // The new item is not placed by the preset, so getTemplate returns null from now on.
        template = null;
        loadBitmaps();
        photosChanged();
    }

    /** The current item shows the new photo instead, in the same place. */
    public void replacePhoto(FreestylePhoto photo) {
        if (currentLayout == null) {
            return;
        }
        // The index in targets is also the photo's index, as the two lists are kept paired.
        int index = targets.indexOf(currentLayout);
        FreestylePhoto old = photos.set(index, photo);
        // The old photo's filter, glitch and adjustments are carried over, so the replacement is
        // shown edited the same way once loadBitmaps decodes it.
        photo.setFilter(old.getFilter(), old.getFilterSetPosition());
        photo.setGlitchFilter(old.getGlitchFilter());
        photo.setAdjustFilter(old.getAdjustFilter());
        currentLayout.setPhoto(photo);
        loadBitmaps();
        photosChanged();
    }

    /** Removes the last item showing that photo. */
    public void deletePhoto(FreestylePhoto photo) {
        // lastIndexOf uses FreestylePhoto.equals, which compares the picked photos, so any
        // FreestylePhoto of the same picture matches; the last match is the topmost of them.
        int index = photos.lastIndexOf(photo);
        if (index >= 0) {
            removeAt(index);
            photosChanged();
        }
    }

    private void removeAt(int index) {
        photos.remove(index);
        // The removed target is compared by identity with the selection, so deleting the selected
        // item also clears currentLayout.
        if (targets.remove(index) == currentLayout) {
            currentLayout = null;
        }
    }

    private void photosChanged() {
        invalidate();
        if (listener != null) {
            listener.onPhotosChanged();
        }
    }

    /** Photos whose file is gone (deleted from the gallery) leave the picture. */
    public void checkPhotoExists() {
        boolean removed = false;
        // Walking from the end means removeAt only shifts entries already checked.
        for (int i = photos.size() - 1; i >= 0; i--) {
            if (!new File(photos.get(i).getPhoto().getData()).exists()) {
                removeAt(i);
                removed = true;
            }
        }
        // The listener hears once, however many photos went.
        if (removed) {
            photosChanged();
        }
    }

    /**
     * Decodes, off the main thread, every photo whose bitmap is missing or older than its last
     * edit, drawn through its filter, glitch and adjustments; the more photos, the smaller each. A
     * photo that cannot be read stays empty.
     */
    public void loadBitmaps() {
        final Context context = getContext().getApplicationContext();
        // Read once before the loop: every decode of this call uses the same count to pick its
        // size, even if photos changes meanwhile.
        final int count = photos.size();
        // A copy is iterated, so changes to photos during the loop do not disturb it.
        for (final FreestylePhoto photo : new ArrayList<>(photos)) {
            if (!photo.needsBitmap()) {
                continue;
            }
            // Raised on the calling thread before the task starts and lowered in the posted
            // callback, so isLoadingPhoto is true from here until the result is set.
            loading++;
            final String path = photo.getPath();
            // Path, version and the filter transformation are taken now, on the calling thread;
            // the version read here goes back with the result to setBitmap.
            final int version = photo.getVersion();
            final FilterTransformation transformation = new FilterTransformation(context,
                    photo.getFilter(), photo.getGlitchFilter(), photo.getAdjustFilter());
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = null;
                    try {
                        // Any failure leaves bitmap null, which is still posted back, so the
                        // counter drops and the photo is set empty.
                        bitmap = GlideImageUtils.loadBitmapSync(context, count, path, transformation);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    final Bitmap result = bitmap;
                    // The result is applied through post on the view's own thread, where drawing
                    // reads the bitmap.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            loading--;
                            photo.setBitmap(result, version);
                            invalidate();
                        }
                    });
                }
            });
        }
    }

    public int getBorderColor() {
        return borderColor;
    }

    public boolean isPickerBorderColor() {
        return pickerBorderColor;
    }

    public int getBorderRatio() {
        return borderRatio;
    }

    /** 0: no border. */
    public void setBorderColor(int color, boolean picker) {
        // With an item current only it changes and the defaults stay; otherwise the defaults and
        // every item change, and items added later take them.
        if (currentLayout != null) {
            currentLayout.setBorderColor(color, picker);
        } else {
            borderColor = color;
            pickerBorderColor = picker;
            for (FreestyleTouchTarget target : targets) {
                target.setBorderColor(color, picker);
            }
        }
        invalidate();
    }

    public void setBorderRatio(int ratio) {
        // Same split as setBorderColor: the current item only, or the default and every item.
        if (currentLayout != null) {
            currentLayout.setBorderRatio(ratio);
        } else {
            borderRatio = ratio;
            for (FreestyleTouchTarget target : targets) {
                target.setBorderRatio(ratio);
            }
        }
        invalidate();
    }

    /** The filter given to all photos (none current); each photo keeps its own. */
    public GpuFilter getFilter() {
        return filter;
    }

    public int getFilterSetPosition() {
        return filterSetPosition;
    }

    public GpuFilter getGlitchFilter() {
        return glitchFilter;
    }

    public AdjustFilter getAdjustFilter() {
        return adjustFilter;
    }

    public void setFilter(GpuFilter filter, int filterSetPosition) {
        // With none current the filter becomes the default and every photo gets it; with one
        // current only that photo, found by identity, gets it and the default is left.
        FreestylePhoto current = getCurrentPhoto();
        if (current == null) {
            this.filter = filter;
            this.filterSetPosition = filterSetPosition;
        }
        for (FreestylePhoto photo : photos) {
            if (current == null || photo == current) {
                photo.setFilter(filter, filterSetPosition);
            }
        }
        // Decodes again the photos just changed.
        loadBitmaps();
    }

    public void setGlitchFilter(GpuFilter glitchFilter) {
        FreestylePhoto current = getCurrentPhoto();
        if (current == null) {
            this.glitchFilter = glitchFilter;
        }
        for (FreestylePhoto photo : photos) {
            if (current == null || photo == current) {
                photo.setGlitchFilter(glitchFilter);
            }
        }
        loadBitmaps();
    }

    public void setAdjustFilter(AdjustFilter adjustFilter) {
        FreestylePhoto current = getCurrentPhoto();
        if (current == null) {
            this.adjustFilter = adjustFilter;
        }
        for (FreestylePhoto photo : photos) {
            if (current == null || photo == current) {
                photo.setAdjustFilter(adjustFilter);
            }
        }
        loadBitmaps();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Targets keep fractions of the view, so they need the new pixel size to map, hit-test and
        // move.
        for (FreestyleTouchTarget target : targets) {
            target.setViewSize(w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // List order is drawing order, so later items cover earlier ones.
        for (FreestyleTouchTarget target : targets) {
            target.draw(canvas, bitmapPaint, borderPaint);
        }
        if (currentLayout != null) {
            // The outline is drawn after all items, so it shows even where another item covers the
            // selected one.
            currentLayout.drawOutline(canvas, selectPaint);
        }
        if (guideLineView != null) {
            // The guide view draws from this view's current item and action, so it is redrawn with
            // every frame of this view.
            guideLineView.invalidate();
        }
    }

    private FreestyleTouchTarget findTarget(float x, float y) {
        // Searched from the end, the reverse of drawing order, so where items overlap the one seen
        // on top wins.
        for (int i = targets.size() - 1; i >= 0; i--) {
            if (targets.get(i).contains(x, y)) {
                return targets.get(i);
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false refuses the gesture, leaving the position tool as the only thing that
        // changes the item.
        if (action == FreestyleAction.ADJUST) {
            return false;
        }
        // Position of pointer 0; after a zoom ends, the staying finger has index 0.
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                downTarget = findTarget(x, y);
                // A new gesture clears any MOVE or ZOOM left from the last one, and gives downX a
                // number again after a zoom set it to NaN.
                action = FreestyleAction.NONE;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a zoom, on the item under the first finger or else
                // on the current item; with neither, two fingers do nothing.
                if (event.getPointerCount() == 2 && (downTarget != null || currentLayout != null)) {
                    if (downTarget != null) {
                        currentLayout = downTarget;
                    }
                    action = FreestyleAction.ZOOM;
                    lastSpan = span(event);
                    lastAngle = angle(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (action == FreestyleAction.ZOOM && event.getPointerCount() >= 2) {
                    float span = span(event), angle = angle(event);
                    // Guards the division when the two fingers started on the same point.
                    if (lastSpan > 0) {
                        currentLayout.scale(span / lastSpan);
                    }
                    float turn = angle - lastAngle;
                    // The turn is wrapped into -180 to 180, since atan2 jumps at the left: going
                    // from 170 to -175 degrees gives -345, sent as 15.
                    currentLayout.rotate(turn > 180 ? turn - 360 : turn < -180 ? turn + 360 : turn);
                    lastSpan = span;
                    lastAngle = angle;
                    invalidate();
                } else if (action == FreestyleAction.MOVE) {
                    // Moves by the finger's travel since the last event, in view pixels, which the
                    // target turns into fractions.
                    currentLayout.translate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                    invalidate();
                } else if (action == FreestyleAction.NONE && downTarget != null && downTarget.getEntity().getType() == 0
                        && Math.hypot(x - downX, y - downY) > touchSlop) {
                    // A drag starts only on a type 0 item and only once the finger is beyond
                    // touchSlop from the down point; after a zoom downX is NaN, hypot gives NaN
                    // and the comparison is false, so no new drag starts in that gesture.
                    currentLayout = downTarget;
                    action = FreestyleAction.MOVE;
                    // The first step uses lastX and lastY, still the down point, so the item
                    // catches up the whole distance: with slop 8 and 10 pixels travelled it moves
                    // 10.
                    currentLayout.translate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The count still includes the lifting finger, so 2 means one finger stays.
                if (action == FreestyleAction.ZOOM && event.getPointerCount() == 2) {
                    // The finger left keeps moving the item.
                    int index = event.getActionIndex() == 0 ? 1 : 0;
                    // Taking the staying finger's position keeps the next drag step from jumping
                    // to where the lifted finger was.
                    lastX = event.getX(index);
                    lastY = event.getY(index);
                    // Backdrop items (type other than 0) stop moving here instead.
                    action = currentLayout.getEntity().getType() == 0 ? FreestyleAction.MOVE : FreestyleAction.NONE;
                    // NaN marks that this gesture edited the item even if action ends as NONE.
                    downX = Float.NaN;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Moved when a drag or zoom is still running or one ran earlier in this gesture.
                boolean moved = action != FreestyleAction.NONE || Float.isNaN(downX);
                action = FreestyleAction.NONE;
                if (moved) {
                    invalidate();
                    if (listener != null) {
                        // currentLayout is the item that was moved or zoomed.
                        listener.onPhotoUpdate(currentLayout);
                    }
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // A cancelled tap changes nothing; a real tap selects the item under the first
                    // finger, or clears the selection when it hit none.
                    currentLayout = downTarget;
                    invalidate();
                    if (listener != null) {
                        if (downTarget != null) {
                            listener.onPhotoSelected(downTarget);
                        } else {
                            listener.onBlankClick();
                        }
                    }
                }
                break;
        }
        return true;
    }

    private static float span(MotionEvent event) {
        // Distance from pointer 0 to pointer 1 in pixels; callers make sure there are two
        // pointers.
        return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
    }

    /**
     * Direction from pointer 0 to pointer 1 in degrees, from -180 to 180, with y pointing down.
     */
    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
