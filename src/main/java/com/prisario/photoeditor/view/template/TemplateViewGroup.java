package com.prisario.photoeditor.view.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.prisario.photoeditor.entity.TemplateBean;
import com.prisario.photoeditor.entity.TemplatePhoto;

import java.io.File;

import filter.AdjustFilter;
import gpufilter.FilterTransformation;
import gpufilter.GpuFilter;
import java.util.ArrayList;
import java.util.List;

/**
 * A poster template on screen: one {@link TemplateView} per photo cell of the template, placed
 * at the cell's location scaled to this view, and the template's frame ("frame" in its unzip
 * folder) drawn over them. The view keeps the template's aspect ratio inside the space it gets.
 * <p>
 * A tap on a cell makes it the current one (a tap off the cells clears it); a drag moves the
 * current cell's picture, or - with swapping enabled - drops it onto another cell, swapping the
 * two. The single* operations act on the current cell. A filter, adjustments or glitch go to the
 * current cell's photo, or to every photo when no cell is current.
 */
public class TemplateViewGroup extends FrameLayout {

    public interface OnTemplateViewListener {
        /** A cell was tapped; it is now the current one. */
        void onTemplateViewSelected(TemplateView view);

        /** A tap off the cells cleared the current one. */
        void onTemplateViewUnselected();
    }

    /** Share of the cell one translate step moves the picture, and one zoom step's factor. */
    private static final float TRANSLATE_STEP = 0.05f;
    private static final float ZOOM_STEP = 1.1f;

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<TemplateView> templateViews = new ArrayList<>();
    private TemplateBean.Template template;
    private Bitmap frameBitmap;
    private TemplateView currentView;
    private TemplateView addView;
    private boolean swapEnabled = true;
    private OnTemplateViewListener listener;
    private GpuFilter filter;
    private int filterSetPosition;
    private AdjustFilter adjustFilter;
    private GpuFilter glitchFilter;

    private TemplateView touchView;
    private float downX, downY, lastX, lastY;
    private boolean dragged;

    public TemplateViewGroup(Context context) {
        this(context, null);
    }

    public TemplateViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        selectPaint.setStyle(Paint.Style.STROKE);
        selectPaint.setColor(Color.rgb(0x2E, 0x9B, 0xFF));
        selectPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnTemplateViewListener(OnTemplateViewListener listener) {
        this.listener = listener;
    }

    public TemplateBean.Template getTemplate() {
        return template;
    }

    /**
     * Shows a downloaded (unzipped) template. The photos already in cells move to the new cells in
     * order, as far as there are cells for them.
     */
    public void setTemplate(TemplateBean.Template template) {
        List<TemplateView> old = new ArrayList<>(templateViews);
        this.template = template;
        frameBitmap = BitmapFactory.decodeFile(template.getUnzipPath() + File.separator + "frame");
        removeAllViews();
        templateViews.clear();
        for (int i = 0; i < template.getLocation().size(); i++) {
            TemplateView view = new TemplateView(getContext());
            if (i < old.size() && old.get(i).getPhoto() != null) {
                view.setPhoto(old.get(i).getPhoto(), old.get(i).getBitmap());
            }
            templateViews.add(view);
            addView(view);
        }
        currentView = null;
        addView = null;
        requestLayout();
        invalidate();
    }

    public List<TemplateView> getTemplateViews() {
        return templateViews;
    }

    /** The photos in the cells, in cell order; empty cells are left out. */
    public List<TemplatePhoto> getTemplatePhotos() {
        List<TemplatePhoto> photos = new ArrayList<>();
        for (TemplateView view : templateViews) {
            if (view.getPhoto() != null) {
                photos.add(view.getPhoto());
            }
        }
        return photos;
    }

    public TemplateView getCurrentTemplateView() {
        return currentView;
    }

    public TemplatePhoto getCurrentPhoto() {
        return currentView == null ? null : currentView.getPhoto();
    }

    public void setCurrentTemplateView(TemplateView view) {
        currentView = view;
        invalidate();
    }

    /** Output mode leaves the empty cells' placeholder out, for the saved poster. */
    public void setOutput(boolean output) {
        for (TemplateView view : templateViews) {
            view.output = output;
            view.invalidate();
        }
    }

    public void setSwapEnabled(boolean swapEnabled) {
        this.swapEnabled = swapEnabled;
    }

    /** The cell the next added photo goes to: the current cell when empty, else the first empty one. */
    public void setAddCurrentTemplateView() {
        addView = currentView != null && currentView.getPhoto() == null ? currentView : nextEmptyView();
    }

    private TemplateView nextEmptyView() {
        for (TemplateView view : templateViews) {
            if (view.getPhoto() == null) {
                return view;
            }
        }
        return null;
    }

    /** Puts photo into the add cell and moves on to the next empty one; false when no cell was free. */
    public boolean addPhoto(TemplatePhoto photo) {
        if (addView == null || addView.getPhoto() != null) {
            addView = nextEmptyView();
        }
        if (addView == null) {
            return false;
        }
        addView.setPhoto(photo, render(photo));
        addView = nextEmptyView();
        return true;
    }

    /** Puts photo into the current cell in place of its photo. */
    public void replacePhoto(TemplatePhoto photo) {
        if (currentView != null) {
            currentView.setPhoto(photo, render(photo));
        }
    }

    /** Shows the current cell's photo again from its real path (after a crop or mosaic). */
    public void refreshCurrentPhoto() {
        if (currentView != null && currentView.getPhoto() != null) {
            currentView.setBitmap(render(currentView.getPhoto()));
        }
    }

    /** The photo's picture drawn through its filter, adjustments and glitch. */
    private Bitmap render(TemplatePhoto photo) {
        Bitmap bitmap = photo.decodeBitmap();
        if (bitmap == null || (photo.getFilter() == null && photo.getAdjustFilter() == null && photo.getGlitchFilter() == null)) {
            return bitmap;
        }
        return FilterTransformation.apply(getContext(), bitmap, photo.getFilter(), photo.getAdjustFilter(), photo.getGlitchFilter());
    }

    /** The cells an edit goes to: the current one, or all when none is. */
    private List<TemplateView> editedViews() {
        List<TemplateView> views = new ArrayList<>();
        for (TemplateView view : templateViews) {
            if (view.getPhoto() != null && (currentView == null || view == currentView)) {
                views.add(view);
            }
        }
        return views;
    }

    /** The filter given to all photos (none current); each photo keeps its own. */
    public GpuFilter getFilter() {
        return filter;
    }

    public int getFilterSetPosition() {
        return filterSetPosition;
    }

    public AdjustFilter getAdjustFilter() {
        return adjustFilter;
    }

    public GpuFilter getGlitchFilter() {
        return glitchFilter;
    }

    public void setFilter(GpuFilter filter, int filterSetPosition) {
        if (currentView == null) {
            this.filter = filter;
            this.filterSetPosition = filterSetPosition;
        }
        for (TemplateView view : editedViews()) {
            view.getPhoto().setFilter(filter, filterSetPosition);
            view.setBitmap(render(view.getPhoto()));
        }
    }

    public void setAdjustFilter(AdjustFilter adjustFilter) {
        if (currentView == null) {
            this.adjustFilter = adjustFilter;
        }
        for (TemplateView view : editedViews()) {
            view.getPhoto().setAdjustFilter(adjustFilter);
            view.setBitmap(render(view.getPhoto()));
        }
    }

    public void setGlitchFilter(GpuFilter glitchFilter) {
        if (currentView == null) {
            this.glitchFilter = glitchFilter;
        }
        for (TemplateView view : editedViews()) {
            view.getPhoto().setGlitchFilter(glitchFilter);
            view.setBitmap(render(view.getPhoto()));
        }
    }

    public void setSingleFlipV() {
        if (currentView != null) currentView.flipV();
    }

    public void setSingleFlipH() {
        if (currentView != null) currentView.flipH();
    }

    public void setSingleTranslateLeft() {
        if (currentView != null) currentView.translate(-TRANSLATE_STEP, 0);
    }

    public void setSingleTranslateRight() {
        if (currentView != null) currentView.translate(TRANSLATE_STEP, 0);
    }

    public void setSingleTranslateTop() {
        if (currentView != null) currentView.translate(0, -TRANSLATE_STEP);
    }

    public void setSingleTranslateBottom() {
        if (currentView != null) currentView.translate(0, TRANSLATE_STEP);
    }

    public void setSingleZoomIn() {
        if (currentView != null) currentView.zoom(ZOOM_STEP);
    }

    public void setSingleZoomOut() {
        if (currentView != null) currentView.zoom(1 / ZOOM_STEP);
    }

    /** A quarter turn of the current cell's picture. */
    public void setSingleRotate() {
        if (currentView != null) currentView.rotate90();
    }

    /** The current cell's free angle, in degrees. */
    public void setSingleRotate(float degrees) {
        if (currentView != null) currentView.setPutDegrees(degrees);
    }

    /** The transform lives in the cell, so a closed rotate menu keeps it as it is. */
    public void saveSingleOperation() {
        invalidate();
    }

    public void resetSingleOperation() {
        if (currentView != null) currentView.reset();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (template != null && template.getWidth() > 0 && template.getHeight() > 0 && width > 0 && height > 0) {
            float ratio = (float) template.getWidth() / template.getHeight();
            if ((float) width / height > ratio) {
                width = Math.round(height * ratio);
            } else {
                height = Math.round(width / ratio);
            }
        }
        setMeasuredDimension(width, height);
        for (int i = 0; i < templateViews.size(); i++) {
            RectF rect = cellRect(i, width, height);
            templateViews.get(i).measure(MeasureSpec.makeMeasureSpec(Math.round(rect.width()), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.round(rect.height()), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < templateViews.size(); i++) {
            RectF rect = cellRect(i, right - left, bottom - top);
            templateViews.get(i).layout(Math.round(rect.left), Math.round(rect.top),
                    Math.round(rect.left) + templateViews.get(i).getMeasuredWidth(),
                    Math.round(rect.top) + templateViews.get(i).getMeasuredHeight());
        }
    }

    /** Cell i's location scaled from the template's pixels to width x height. */
    private RectF cellRect(int i, int width, int height) {
        TemplateBean.Location location = template.getLocation().get(i);
        float sx = (float) width / template.getWidth();
        float sy = (float) height / template.getHeight();
        return new RectF(location.getX() * sx, location.getY() * sy,
                (location.getX() + location.getWidth()) * sx, (location.getY() + location.getHeight()) * sy);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (frameBitmap != null) {
            canvas.drawBitmap(frameBitmap, null, new RectF(0, 0, getWidth(), getHeight()), framePaint);
        }
        if (currentView != null) {
            canvas.drawRect(currentView.getLeft(), currentView.getTop(), currentView.getRight(), currentView.getBottom(), selectPaint);
        }
    }

    /**
     * The poster at width x height (the template's aspect ratio): each cell's picture, then the
     * frame over them.
     */
    public Bitmap createBitmap(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (int i = 0; i < templateViews.size(); i++) {
            templateViews.get(i).drawCell(canvas, cellRect(i, width, height));
        }
        if (frameBitmap != null) {
            canvas.drawBitmap(frameBitmap, null, new RectF(0, 0, width, height), framePaint);
        }
        return bitmap;
    }

    private TemplateView findViewAt(float x, float y) {
        for (TemplateView view : templateViews) {
            if (x >= view.getLeft() && x < view.getRight() && y >= view.getTop() && y < view.getBottom()) {
                return view;
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchView = findViewAt(event.getX(), event.getY());
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.hypot(event.getX() - downX, event.getY() - downY) > 8 * getResources().getDisplayMetrics().density) {
                    dragged = true;
                }
                if (dragged && !swapEnabled && touchView != null && touchView == currentView && touchView.getWidth() > 0) {
                    touchView.translate((event.getX() - lastX) / touchView.getWidth(), (event.getY() - lastY) / touchView.getHeight());
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                TemplateView upView = findViewAt(event.getX(), event.getY());
                if (!dragged) {
                    onTap(touchView);
                } else if (swapEnabled && touchView != null && upView != null && upView != touchView && touchView.getPhoto() != null) {
                    swap(touchView, upView);
                }
                touchView = null;
                return true;
            default:
                return true;
        }
    }

    private void onTap(TemplateView view) {
        currentView = view;
        invalidate();
        if (listener == null) {
            return;
        }
        if (view == null) {
            listener.onTemplateViewUnselected();
        } else {
            listener.onTemplateViewSelected(view);
        }
    }

    private void swap(TemplateView from, TemplateView to) {
        TemplateView keep = new TemplateView(getContext());
        keep.copyFrom(to);
        to.copyFrom(from);
        from.copyFrom(keep);
        currentView = to;
        invalidate();
    }

    /** For a view that was just drawn elsewhere and must be drawn again. */
    public void refresh() {
        for (View view : templateViews) {
            view.invalidate();
        }
        invalidate();
    }
}
