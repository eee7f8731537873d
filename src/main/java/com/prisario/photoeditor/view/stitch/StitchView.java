/*
 * Keeps one ordered photo list and lays it along one axis. setPhotos, addPhoto and replacePhoto
 * start a background load per photo. Each finished load is posted back to the main thread, stores
 * the bitmap, then relays out or just redraws. layoutPhotos turns bitmap sizes and the border into
 * each photo's rect and the strip's total size; clampScroll bounds the scroll by that size, and
 * drawing and taps both read the rects. Layout depends on the view's own size, so rects stay empty
 * until the view has one, and onSizeChanged then relays out.
 */
package com.prisario.photoeditor.view.stitch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.prisario.photoeditor.entity.StitchPhoto;
import com.prisario.photoeditor.utils.GlideImageUtils;

import java.util.ArrayList;
import java.util.List;

import executor.BackgroundExecutor;
import filter.AdjustFilter;
import gpufilter.FilterTransformation;
import gpufilter.GpuFilter;

/**
 * The photos joined one after another, top to bottom (orientation 1) or left to right (0), each
 * scaled to the strip's common width (height), with a border of the border colour between and
 * around them (colour 0: no border). The strip is drawn at its own coordinates from (0, 0), so
 * drawing the view into a canvas draws the whole strip; on screen it scrolls along its length.
 * A tap picks the photo under it (or none) and tells the operate listener. Filters, glitch and
 * adjustments set while a photo is picked are that photo's; set with none picked they are for
 * every photo without its own.
 */
public class StitchView extends View {

    /**
     * The live list: getPhotos hands it out, and swapPhoto relies on callers reordering it in
     * place.
     */
    private final List<StitchPhoto> photos = new ArrayList<>();
    /**
     * 1 is vertical; any other value takes the horizontal branches.
     */
    private int orientation = 1;
    private int borderColor;
    /**
     * The border seek value; 30 gives 3% of the cross size once a border colour is set.
     */
    private int borderRatio = 30;
    /**
     * The picked photo, or null; while it is set, the filter setters act on it alone.
     */
    private StitchPhoto currentPhoto;
    private StitchOperateListener operateListener;
    /**
     * Written only by layoutPhotos; clampScroll and onDraw read them.
     */
    private float allPhotoWidth;
    private float allPhotoHeight;
    /**
     * Defaults for photos without a filter of their own; loadPhoto falls back to these.
     */
    private GpuFilter filter;
    private int filterSetPosition;
    private GpuFilter glitchFilter;
    private AdjustFilter adjustFilter;

    private final Paint photoPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint();
    private final Paint selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Finger movement up to this distance still counts as a tap.
     */
    private final int touchSlop;
    private float downX, downY, lastX, lastY;
    /**
     * Once set during a gesture it stays set until the next down, so a drag never ends as a tap.
     */
    private boolean dragging;

    public StitchView(Context context) {
        this(context, null);
    }

    public StitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        selectPaint.setStyle(Paint.Style.STROKE);
        selectPaint.setColor(Color.parseColor("#FF4B7BF5"));
        // The selection outline is 3 dp wide at any screen density.
        selectPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public int getOrientation() {
        return orientation;
    }

    /** 1 joins the photos top to bottom, 0 left to right. */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
        // Returns to the start before the relayout, since the old offset belonged to the other
        // axis.
        scrollTo(0, 0);
        layoutPhotos();
    }

    public List<StitchPhoto> getPhotos() {
        return photos;
    }

    public void setPhotos(List<StitchPhoto> list) {
        photos.clear();
        // The list is copied in, but the photo objects are shared with the caller.
        photos.addAll(list);
        for (StitchPhoto photo : list) {
            loadPhoto(photo, true, false);
        }
        // Laid out now, so photos that already hold a bitmap get rects at once; each load relays
        // out again when it finishes.
        layoutPhotos();
    }

    public void addPhoto(StitchPhoto photo) {
        // Not laid out here: the new photo has no bitmap yet and would take no room. Its load
        // relays out and scrolls to it.
        photos.add(photo);
        loadPhoto(photo, true, true);
    }

    /** The current photo gives way to photo, in its place. */
    public void replacePhoto(StitchPhoto photo) {
        // Works only while the picked photo is still in the list; otherwise nothing changes.
        int index = photos.indexOf(currentPhoto);
        if (index < 0) {
            return;
        }
        photos.set(index, photo);
        currentPhoto = photo;
        loadPhoto(photo, true, false);
    }

    public void deletePhoto(StitchPhoto photo) {
        photos.remove(photo);
        // A deleted pick is dropped, so the filter setters and the selection outline stop using
        // it.
        if (currentPhoto == photo) {
            currentPhoto = null;
        }
        layoutPhotos();
    }

    /** The photo list was reordered in place (getPhotos is the list itself). */
    public void swapPhoto() {
        layoutPhotos();
    }

    public StitchPhoto getCurrentPhoto() {
        return currentPhoto;
    }

    public void setCurrentPhotoNull() {
        currentPhoto = null;
        invalidate();
    }

    public void setOperateListener(StitchOperateListener operateListener) {
        this.operateListener = operateListener;
    }

    public int getBorderColor() {
        return borderColor;
    }

    /** 0 means no border. */
    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        layoutPhotos();
    }

    /** The border's width as the border seek bar sets it, 0..100. */
    public int getBorderRatio() {
        return borderRatio;
    }

    public void setBorderRatio(int borderRatio) {
        this.borderRatio = borderRatio;
        layoutPhotos();
    }

    /** The border in pixels: at 100, a tenth of the strip's width (height when horizontal). */
    public int getBorderWidth() {
        // No border colour means a width of 0, whatever the ratio.
        if (borderColor == 0) {
            return 0;
        }
        int crossSize = orientation == 1 ? getWidth() : getHeight();
        // A 1080-wide vertical strip at ratio 30 gives 1080 * 30 / 1000 = 32.4, rounded to 32.
        return Math.round(crossSize * borderRatio / 1000f);
    }

    /** The whole strip's width, border included. */
    public float getAllPhotoWidth() {
        return allPhotoWidth;
    }

    /** The whole strip's height, border included. */
    public float getAllPhotoHeight() {
        return allPhotoHeight;
    }

    public GpuFilter getFilter() {
        return filter;
    }

    public int getFilterSetPosition() {
        return filterSetPosition;
    }

    /** The filter (picked in set filterSetPosition) of the picked photo, or of all photos. */
    public void setFilter(GpuFilter filter, int filterSetPosition) {
        // With a pick, only that photo changes and reloads without relayout. Otherwise the default
        // changes and every photo reloads, but photos with a filter of their own still use it.
        if (currentPhoto != null) {
            currentPhoto.setFilter(filter, filterSetPosition);
            loadPhoto(currentPhoto, false, false);
        } else {
            this.filter = filter;
            this.filterSetPosition = filterSetPosition;
            reloadPhotos();
        }
    }

    public GpuFilter getGlitchFilter() {
        return glitchFilter;
    }

    public void setGlitchFilter(GpuFilter glitchFilter) {
        if (currentPhoto != null) {
            currentPhoto.setGlitchFilter(glitchFilter);
            loadPhoto(currentPhoto, false, false);
        } else {
            this.glitchFilter = glitchFilter;
            reloadPhotos();
        }
    }

    public AdjustFilter getAdjustFilter() {
        return adjustFilter;
    }

    public void setAdjustFilter(AdjustFilter adjustFilter) {
        if (currentPhoto != null) {
            currentPhoto.setAdjustFilter(adjustFilter);
            loadPhoto(currentPhoto, false, false);
        } else {
            this.adjustFilter = adjustFilter;
            reloadPhotos();
        }
    }

    private void reloadPhotos() {
        for (StitchPhoto photo : photos) {
            loadPhoto(photo, false, false);
        }
    }

    /**
     * Loads the photo's picture (through its filters, turned and flipped) off the main thread, then shows it;
     * relayout when its size may have changed, scrollToPhoto to bring it into view.
     */
    public void loadPhoto(final StitchPhoto photo, final boolean relayout, final boolean scrollToPhoto) {
        // The path, list size and filter set are all read here on the main thread, before the task
        // runs.
        final String path = photo.getRealPath();
        final Context context = getContext().getApplicationContext();
        final int count = photos.size();
        // Each slot takes the photo's own filter if it has one, else the view's default.
        final FilterTransformation filters = new FilterTransformation(context,
                photo.getFilter() != null ? photo.getFilter() : filter,
                photo.getGlitchFilter() != null ? photo.getGlitchFilter() : glitchFilter,
                photo.getAdjustFilter() != null ? photo.getAdjustFilter() : adjustFilter);
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    Bitmap source = GlideImageUtils.loadBitmapSync(context, count, path, filters);
                    // photo.getTransform is applied to the whole source with filtering on, giving
                    // the bitmap that is shown.
                    bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                            photo.getTransform(source.getWidth(), source.getHeight()), true);
                } catch (Exception e) {
                    // Any failure leaves bitmap null, and the posted step then does nothing.
                    e.printStackTrace();
                }
                final Bitmap loaded = bitmap;
                post(new Runnable() {
                    @Override
                    public void run() {
                        // A photo removed or replaced while it loaded is no longer in the list, so
                        // its result is dropped.
                        if (loaded == null || !photos.contains(photo)) {
                            return;
                        }
                        photo.setBitmap(loaded);
                        // A relayout is needed where the bitmap's size may differ from the last
                        // one; otherwise a redraw is enough.
                        if (relayout) {
                            layoutPhotos();
                        } else {
                            invalidate();
                        }
                        if (scrollToPhoto) {
                            scrollToPhoto(photo);
                        }
                    }
                });
            }
        });
    }

    private void scrollToPhoto(StitchPhoto photo) {
        RectF rect = photo.getRect();
        if (orientation == 1) {
            // Puts the photo's far edge at the view's far edge: a rect ending at 2500 in a
            // 1600-high view scrolls to 900, and clampScroll then bounds it.
            scrollTo(0, (int) (rect.bottom - getHeight()));
        } else {
            scrollTo((int) (rect.right - getWidth()), 0);
        }
        clampScroll();
    }

    /** Places the loaded photos along the strip; photos not loaded yet take no room. */
    private void layoutPhotos() {
        // Vertical example: view width 1080, border 32, giving a photo width of 1016. A 2000 by
        // 1500 bitmap becomes 762 high, with a rect from (32, 32) to (1048, 794), and the next
        // photo starts at 826.
        int border = getBorderWidth();
        if (orientation == 1) {
            float width = getWidth() - 2 * border;
            float y = border;
            for (StitchPhoto photo : photos) {
                Bitmap bitmap = photo.getBitmap();
                if (bitmap == null || width <= 0) {
                    // Unloaded photos get an empty rect, which onDraw and photoAt skip, and the
                    // offset does not advance.
                    photo.getRect().setEmpty();
                    continue;
                }
                float height = width * bitmap.getHeight() / bitmap.getWidth();
                photo.getRect().set(border, y, border + width, y + height);
                y += height + border;
            }
            allPhotoWidth = getWidth();
            // The running offset already includes a trailing border, so with no loaded photos the
            // strip is just one border long.
            allPhotoHeight = y;
        } else {
            // Mirrors the vertical branch, with height as the fixed cross size.
            float height = getHeight() - 2 * border;
            float x = border;
            for (StitchPhoto photo : photos) {
                Bitmap bitmap = photo.getBitmap();
                if (bitmap == null || height <= 0) {
                    photo.getRect().setEmpty();
                    continue;
                }
                float width = height * bitmap.getWidth() / bitmap.getHeight();
                photo.getRect().set(x, border, x + width, border + height);
                x += width + border;
            }
            allPhotoWidth = x;
            allPhotoHeight = getHeight();
        }
        clampScroll();
        invalidate();
    }

    /** Keeps the strip on screen; a strip shorter than the view sits in its middle. */
    private void clampScroll() {
        if (orientation == 1) {
            float extra = allPhotoHeight - getHeight();
            // A strip shorter than the view has a negative extra, and half of it becomes a
            // negative scroll that centres the strip: 1000 in a 1600-high view gives -600, so the
            // scroll is -300. Otherwise the scroll stays within 0..extra.
            int y = extra <= 0 ? Math.round(extra / 2) : (int) Math.max(0, Math.min(getScrollY(), extra));
            scrollTo(0, y);
        } else {
            float extra = allPhotoWidth - getWidth();
            int x = extra <= 0 ? Math.round(extra / 2) : (int) Math.max(0, Math.min(getScrollX(), extra));
            scrollTo(x, 0);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The border width and the cross size both follow the view's size, so a resize relays out.
        layoutPhotos();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (borderColor != 0) {
            borderPaint.setColor(borderColor);
            // The whole strip is filled first; the gaps between photo rects then show as border.
            canvas.drawRect(0, 0, allPhotoWidth, allPhotoHeight, borderPaint);
        }
        for (StitchPhoto photo : new ArrayList<>(photos)) {
            if (photo.getBitmap() != null && !photo.getRect().isEmpty()) {
                canvas.drawBitmap(photo.getBitmap(), null, photo.getRect(), photoPaint);
            }
        }
        // The outline is drawn last so it sits over the photos.
        if (currentPhoto != null && !currentPhoto.getRect().isEmpty()) {
            canvas.drawRect(currentPhoto.getRect(), selectPaint);
        }
    }

    /**
     * Takes strip coordinates; border gaps and unloaded photos give null.
     */
    private StitchPhoto photoAt(float x, float y) {
        for (StitchPhoto photo : photos) {
            if (photo.getRect().contains(x, y)) {
                return photo;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                dragging = false;
                // Claiming the down is what lets this view receive the move and up events that
                // follow.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(x - downX, y - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    if (orientation == 1) {
                        // A finger moving up by 20 gives lastY - y = 20, so the strip scrolls 20
                        // further along; the int cast drops fractions on each move.
                        scrollBy(0, (int) (lastY - y));
                    } else {
                        scrollBy((int) (lastX - x), 0);
                    }
                    clampScroll();
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    // Adding the scroll turns view coordinates into strip coordinates. A tap on a
                    // border clears the pick and still calls the listener, with null.
                    currentPhoto = photoAt(x + getScrollX(), y + getScrollY());
                    invalidate();
                    if (operateListener != null) {
                        operateListener.onPhotoOperate(currentPhoto);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
