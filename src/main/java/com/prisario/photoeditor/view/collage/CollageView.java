/*
 * Lays the collage's photos into the cells of a template and handles all touch work on them.
 * setTemplate builds one CollageLayout per template cell. computeRects turns each cell's fractions
 * into a pixel rect, again on every resize and margin change. onDraw clips each photo to its
 * rounded cell and places it with the layout's matrix. Photo bitmaps are decoded on a background
 * executor and handed back on the main thread, with a counter of pending decodes. One action field
 * drives the touches: ACTION_DOWN picks ADJUST when a line between cells is under the finger, and
 * later events move, zoom or carry a photo, or drag that line.
 */
package com.prisario.photoeditor.view.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.content.ContextCompat;

import com.prisario.photoeditor.entity.CollagePhoto;
import com.prisario.photoeditor.utils.AppSettings;
import com.prisario.photoeditor.utils.GlideImageUtils;
import com.prisario.photoeditor.view.collage.template.Template;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import executor.TaskExecutor;
import filter.AdjustFilter;
import gpufilter.FilterTransformation;
import gpufilter.GpuFilter;
import photo.editor.background.eraser.R;

/**
 * The photos of a collage laid out in the cells of a template. Sizes are relative to the view, so
 * a scaled drawing (the saved picture) looks the same: padding (the outer margin) goes up to a
 * tenth of the shorter side, space (between cells) up to 6% of it, the border up to 5% of it and
 * the corner radius up to half the shorter side of each cell, each at progress 100.
 * <p>
 * A tap selects a cell (onLayoutClicked), a drag moves its photo, two fingers zoom it, a drag
 * out of the cell drops the photo on another cell to swap them, and a drag on the line between
 * cells moves that line. Selection marks and empty cells are not drawn while output is on.
 */
public class CollageView extends View {
    /**
     * Translucent grey for cells that have no bitmap, painted only while output is off.
     */
    private static final int EMPTY_COLOR = 0x33888888;
    /**
     * Smallest share of the inner area that a cell keeps, in the dragged direction, when a line
     * between cells is moved.
     */
    private static final float MIN_CELL = 0.1f;

    /**
     * Cells point at photos by index into this list, so its order decides which photo each cell
     * shows.
     */
    private final List<CollagePhoto> collagePhotos = new ArrayList<>();
    private final List<CollageLayout> layouts = new ArrayList<>();
    /**
     * Transforms kept per photo by saveSingleOperation. The holders carry photo index -1; only
     * their turn, flips, zoom and move are read.
     */
    private final Map<CollagePhoto, CollageLayout> savedTransforms = new HashMap<>();
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final Matrix matrix = new Matrix();
    private final RectF tmpRect = new RectF();
    private final int touchSlop;
    private final int selectColor;
    private Template template;
    /**
     * downLayout is the cell under the first finger of the gesture, swapLayout the cell waiting
     * for a partner in SWAP2, and targetLayout the cell a carried photo would land on.
     */
    private CollageLayout currentLayout, downLayout, swapLayout, targetLayout;
    private CollageAction action = CollageAction.NONE;
    private CollageOperateListener listener;
    private View guideLineView;
    private boolean swapEnabled = true, moveEnabled = true, adjustEnabled = true;
    /**
     * dragged turns true once the finger passes the touch slop; at ACTION_UP it tells a tap from a
     * drag.
     */
    private boolean adjusting, output, dragged;
    /**
     * Progress values from 0 to 100, turned into pixels against the view's size when used.
     */
    private int padding, space, radius;
    private int borderColor, borderRatio;
    private boolean pickerBorderColor;
    /**
     * Decodes started by loadBitmaps whose result has not come back yet.
     */
    private int loading;
    private GpuFilter filter, glitchFilter;
    private int filterSetPosition;
    private AdjustFilter adjustFilter;
    /**
     * lastX and lastY hold the previous move's point, so each drag step applies only the distance
     * since then. lastDistance is the previous finger spread for zooming.
     */
    private float downX, downY, lastX, lastY, lastDistance;
    /**
     * The cells ending at and starting at the line being dragged, filled by findEdge on
     * ACTION_DOWN and used by moveEdge.
     */
    private final List<CollageLayout> edgeBefore = new ArrayList<>(), edgeAfter = new ArrayList<>();
    private boolean edgeVertical;

    public CollageView(Context context) {
        this(context, null);
    }

    public CollageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        selectColor = ContextCompat.getColor(context, R.color.colorPrimary);
        linePaint.setStyle(Paint.Style.STROKE);
        // Margins start from the stored settings rather than zero.
        padding = AppSettings.getInstance().getCollagePadding();
        space = AppSettings.getInstance().getCollageSpace();
        radius = AppSettings.getInstance().getCollageRadius();
    }

    public void setOperateListener(CollageOperateListener listener) {
        this.listener = listener;
    }

    void setGuideLineView(View guideLineView) {
        this.guideLineView = guideLineView;
    }

    public List<CollagePhoto> getCollagePhotos() {
        return collagePhotos;
    }

    /**
     * Only the list changes here. Cells are built by setTemplate, and no bitmap is decoded until
     * loadBitmaps runs.
     */
    public void setCollagePhotos(List<CollagePhoto> photos) {
        collagePhotos.clear();
        collagePhotos.addAll(photos);
    }

    public Template getTemplate() {
        return template;
    }

    /**
     * Cell i shows photo i; cells past the photos stay empty (-1). A photo keeps the transform
     * saved for it with saveSingleOperation. The selection is dropped.
     */
    public void setTemplate(Template template) {
        this.template = template;
        layouts.clear();
        float[][] cells = template.getCells();
        for (int i = 0; i < cells.length; i++) {
            // Example: with 3 photos and a 4-cell template, cells 0 to 2 show photos 0 to 2 and
            // cell 3 gets -1.
            CollageLayout layout = new CollageLayout(cells[i], i < collagePhotos.size() ? i : -1);
            CollageLayout saved = i < collagePhotos.size() ? savedTransforms.get(collagePhotos.get(i)) : null;
            if (saved != null) {
                layout.copyTransform(saved);
            }
            layouts.add(layout);
        }
        currentLayout = null;
        swapLayout = null;
        action = CollageAction.NONE;
        // Before the first layout the view is 0 wide and the rects come out empty; onSizeChanged
        // computes them again with the real size.
        computeRects();
        loadBitmaps();
        if (listener != null) {
            listener.onTemplateChanged();
        }
        invalidate();
    }

    public List<CollageLayout> getLayouts() {
        return layouts;
    }

    public CollageLayout getCurrentLayout() {
        return currentLayout;
    }

    public CollagePhoto getCurrentPhoto() {
        return photoOf(currentLayout);
    }

    private CollagePhoto photoOf(CollageLayout layout) {
        // Also covers -1, the index of an empty cell.
        if (layout == null || layout.getPhotoIndex() < 0 || layout.getPhotoIndex() >= collagePhotos.size()) {
            return null;
        }
        return collagePhotos.get(layout.getPhotoIndex());
    }

    /** Drops the selection; the listener hears of it only when a cell was selected. */
    public void setCurrentLayoutNull() {
        CollageLayout old = currentLayout;
        currentLayout = null;
        invalidate();
        if (old != null && listener != null) {
            listener.onLayoutUnselected();
        }
    }

    /** For adding: the first empty cell becomes the current one, so an added photo fills it. */
    public void setAddCurrentLayout() {
        currentLayout = null;
        for (CollageLayout layout : layouts) {
            if (layout.getPhotoIndex() < 0) {
                currentLayout = layout;
                break;
            }
        }
        invalidate();
    }

    public boolean isLoadingPhoto() {
        return loading > 0;
    }

    /** An added photo fills an empty cell if there is one; otherwise the listener picks a layout. */
    public void addPhoto(CollagePhoto photo) {
        collagePhotos.add(photo);
        // The selected cell is filled if it is empty; otherwise the first empty cell in template
        // order is used.
        CollageLayout empty = currentLayout != null && currentLayout.getPhotoIndex() < 0 ? currentLayout : null;
        for (int i = 0; empty == null && i < layouts.size(); i++) {
            if (layouts.get(i).getPhotoIndex() < 0) {
                empty = layouts.get(i);
            }
        }
        if (empty != null) {
            // The new photo was appended, so its index is the last one.
            empty.setPhotoIndex(collagePhotos.size() - 1);
            loadBitmaps();
            // The selection moves on to the next empty cell, if any, ready for the next add.
            setAddCurrentLayout();
        } else if (listener != null) {
            // With every cell full, the listener decides what happens to the new photo.
            listener.onPhotoAdded();
        }
    }

    /** Removes the last copy of the photo. */
    public void deletePhoto(CollagePhoto photo) {
        // lastIndexOf compares with equals, so the last matching entry is removed.
        int index = collagePhotos.lastIndexOf(photo);
        if (index >= 0) {
            removePhoto(index);
        }
    }

    public void deleteCurrentPhoto() {
        if (getCurrentPhoto() != null) {
            removePhoto(currentLayout.getPhotoIndex());
        }
    }

    private void removePhoto(int index) {
        // The removed photo's saved transform is dropped with it, and the selection is cleared
        // before the listener hears of the change.
        savedTransforms.remove(collagePhotos.remove(index));
        currentLayout = null;
        if (listener != null) {
            listener.onPhotoRemoved();
        }
    }

    /** The current cell shows the new photo instead, fitted afresh. */
    public void replacePhoto(CollagePhoto photo) {
        if (getCurrentPhoto() == null) {
            return;
        }
        collagePhotos.set(currentLayout.getPhotoIndex(), photo);
        // The old picture's turn, zoom and move would not suit the new one, so the cell starts
        // from a plain fit.
        currentLayout.resetTransform();
        loadBitmaps();
        invalidate();
    }

    /** Photos whose file is gone (deleted from the gallery) leave the collage. */
    public void checkPhotoExists() {
        boolean removed = false;
        // Walking from the end means a removal never shifts an index still to be checked.
        for (int i = collagePhotos.size() - 1; i >= 0; i--) {
            if (!new File(collagePhotos.get(i).getPhoto().getData()).exists()) {
                savedTransforms.remove(collagePhotos.remove(i));
                removed = true;
            }
        }
        // The listener hears once, however many photos were removed.
        if (removed) {
            currentLayout = null;
            if (listener != null) {
                listener.onPhotoRemoved();
            }
        }
    }

    /**
     * Decodes, off the main thread, every photo whose bitmap is missing or older than its last
     * edit, drawn through its filter, glitch and adjustments; the more photos, the smaller each
     * (GlideImageUtils.loadBitmapSync). A photo that cannot be read stays empty.
     */
    public void loadBitmaps() {
        final Context appContext = getContext().getApplicationContext();
        // The count is read once, so every decode started by this call uses the same size.
        final int count = collagePhotos.size();
        for (final CollagePhoto photo : new ArrayList<>(collagePhotos)) {
            if (!photo.needsBitmap()) {
                continue;
            }
            loading++;
            final String path = photo.getRealPath();
            // Path and version are read on the main thread before the task starts. The result is
            // handed back with the version of the edit it was made from, even if the photo changes
            // while decoding.
            final int version = photo.getVersion();
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = null;
                    try {
                        bitmap = GlideImageUtils.loadBitmapSync(appContext, count, path, new FilterTransformation(appContext,
                                photo.getFilter(), photo.getGlitchFilter(), photo.getAdjustFilter()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    final Bitmap result = bitmap;
                    // post runs this on the main thread, where the counter, the photo and
                    // invalidate are touched.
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

    /** The filter given to all photos (none selected); each photo keeps its own. */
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

    /** Filters the selected cell's photo, or every photo when no cell is selected. */
    public void setFilter(GpuFilter filter, int filterSetPosition) {
        CollagePhoto current = getCurrentPhoto();
        // The view-wide filter fields change only when no cell is selected; filtering one cell
        // leaves them as they were.
        if (current == null) {
            this.filter = filter;
            this.filterSetPosition = filterSetPosition;
        }
        for (CollagePhoto photo : collagePhotos) {
            // The selected photo is matched by reference, so only that instance changes.
            if (current == null || photo == current) {
                photo.setFilter(filter, filterSetPosition);
            }
        }
        // loadBitmaps decodes again only the photos it finds in need.
        loadBitmaps();
    }

    public void setGlitchFilter(GpuFilter glitchFilter) {
        CollagePhoto current = getCurrentPhoto();
        // Same rule as setFilter: the view-wide field changes only when no cell is selected.
        if (current == null) {
            this.glitchFilter = glitchFilter;
        }
        for (CollagePhoto photo : collagePhotos) {
            if (current == null || photo == current) {
                photo.setGlitchFilter(glitchFilter);
            }
        }
        loadBitmaps();
    }

    public void setAdjustFilter(AdjustFilter adjustFilter) {
        CollagePhoto current = getCurrentPhoto();
        // Same rule as setFilter: the view-wide field changes only when no cell is selected.
        if (current == null) {
            this.adjustFilter = adjustFilter;
        }
        for (CollagePhoto photo : collagePhotos) {
            if (current == null || photo == current) {
                photo.setAdjustFilter(adjustFilter);
            }
        }
        loadBitmaps();
    }

    public CollageAction getAction() {
        return action;
    }

    /** The current cell waits for a tap on the cell to swap with. */
    public void setSwapAction() {
        // Needs a selected cell; otherwise nothing changes. SWAP2 then survives new touches until
        // touchUp ends it.
        if (currentLayout != null) {
            swapLayout = currentLayout;
            action = CollageAction.SWAP2;
            invalidate();
        }
    }

    public void cancelSwap() {
        swapLayout = null;
        action = CollageAction.NONE;
        invalidate();
    }

    private void swap(CollageLayout a, CollageLayout b) {
        // Swapping a cell with itself or with an empty cell does nothing.
        if (a == b || a.getPhotoIndex() < 0 || b.getPhotoIndex() < 0) {
            return;
        }
        int i = a.getPhotoIndex(), j = b.getPhotoIndex();
        // The inner set puts photo i at j and returns the old photo j, which the outer set puts at
        // i. Example: [A, B] with i = 0 and j = 1 becomes [B, A]. Both cells are then reset, since
        // their transforms were made for the other picture.
        collagePhotos.set(i, collagePhotos.set(j, collagePhotos.get(i)));
        a.resetTransform();
        b.resetTransform();
    }

    public void setSwapEnabled(boolean swapEnabled) {
        this.swapEnabled = swapEnabled;
    }

    public void setMoveEnabled(boolean moveEnabled) {
        this.moveEnabled = moveEnabled;
    }

    public void setAdjustEnabled(boolean adjustEnabled) {
        this.adjustEnabled = adjustEnabled;
    }

    /** While a margin slider is dragged, every cell is outlined. */
    public void setAdjusting(boolean adjusting) {
        this.adjusting = adjusting;
        invalidate();
    }

    public void setOutput(boolean output) {
        this.output = output;
        invalidate();
    }

    /** Keeps the current cell's turn, flips, zoom and move with its photo across layouts. */
    public void saveSingleOperation() {
        CollagePhoto photo = getCurrentPhoto();
        if (photo != null) {
            // The copy holds only the transform. Index -1 keeps it from standing for a real cell.
            CollageLayout copy = new CollageLayout(currentLayout.cell, -1);
            copy.copyTransform(currentLayout);
            savedTransforms.put(photo, copy);
        }
    }

    public void setPadding(int padding) {
        this.padding = padding;
        // Padding and space change where the cells lie, so the rects are recomputed; setRadius
        // skips this because the radius is applied only when drawing.
        computeRects();
        invalidate();
    }

    public void setSpace(int space) {
        this.space = space;
        computeRects();
        invalidate();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    public int getBorderColor() {
        return borderColor;
    }

    /** Colour 0 means no border. */
    public void setBorderColor(int color, boolean picker) {
        this.borderColor = color;
        this.pickerBorderColor = picker;
        invalidate();
    }

    public boolean isPickerBorderColor() {
        return pickerBorderColor;
    }

    public int getBorderRatio() {
        return borderRatio;
    }

    public void setBorderRatio(int borderRatio) {
        this.borderRatio = borderRatio;
        invalidate();
    }

    private float unit() {
        return Math.min(getWidth(), getHeight());
    }

    private void computeRects() {
        // Example: a 1000 x 800 view with padding 50 and space 50 gives pad = 0.5 * 800 * 0.1 = 40
        // and half = 0.5 * 800 * 0.06 / 2 = 12. The inner area is then 920 x 720.
        float pad = padding / 100f * unit() * 0.1f;
        float half = space / 100f * unit() * 0.06f / 2;
        float w = getWidth() - 2 * pad, h = getHeight() - 2 * pad;
        for (CollageLayout layout : layouts) {
            float[] c = layout.cell;
            // Only inner edges, those not at 0 or 1, give up half the space. The outer border is
            // therefore the padding alone, and two neighbours end a full space apart. Example,
            // with the numbers above: cell [0, 0, 0.5, 1] becomes the rect 40, 40, 488, 760.
            layout.rect.set(pad + c[0] * w + (c[0] > 0.001f ? half : 0), pad + c[1] * h + (c[1] > 0.001f ? half : 0),
                    pad + c[2] * w - (c[2] < 0.999f ? half : 0), pad + c[3] * h - (c[3] < 0.999f ? half : 0));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        computeRects();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: borderRatio 100 on an 800-pixel shorter side gives a 40-pixel ring. A border
        // colour of 0 gives no ring at all.
        float border = borderColor == 0 ? 0 : borderRatio / 100f * unit() * 0.05f;
        for (CollageLayout layout : layouts) {
            RectF rect = layout.rect;
            // Example: radius 100 on a 448 x 720 cell gives r = 224, which turns the short sides
            // into full half-circles.
            float r = radius / 100f * Math.min(rect.width(), rect.height()) / 2;
            CollagePhoto photo = photoOf(layout);
            canvas.save();
            path.reset();
            path.addRoundRect(rect, r, r, Path.Direction.CW);
            // Clipping keeps a zoomed or moved photo inside its own rounded cell.
            canvas.clipPath(path);
            if (photo != null && photo.getBitmap() != null) {
                canvas.drawBitmap(photo.getBitmap(), layout.getMatrix(photo.getBitmap(), matrix), bitmapPaint);
            } else if (!output) {
                canvas.drawColor(EMPTY_COLOR);
            }
            canvas.restore();
            if (border > 0) {
                linePaint.setColor(borderColor);
                linePaint.setStrokeWidth(border);
                tmpRect.set(rect);
                // Insetting by half the stroke keeps the whole ring inside the cell, over the
                // photo.
                tmpRect.inset(border / 2, border / 2);
                // The ring's outer edge follows the cell's rounded outline (radius r), where the
                // photo is clipped.
                float ringRadius = Math.max(0, r - border / 2);
                canvas.drawRoundRect(tmpRect, ringRadius, ringRadius, linePaint);
            }
            // Outlines mark the selected cell, the swap pair and, while a margin slider moves,
            // every cell.
            if (!output && (layout == currentLayout || layout == swapLayout || layout == targetLayout || adjusting)) {
                linePaint.setColor(layout == targetLayout || layout == swapLayout ? Color.WHITE : selectColor);
                // Outlines are 1 pixel while a margin slider moves and 4 pixels otherwise.
                linePaint.setStrokeWidth(adjusting ? 1 : 4);
                canvas.drawRoundRect(rect, r, r, linePaint);
            }
        }
    }

    private CollageLayout layoutAt(float x, float y) {
        for (CollageLayout layout : layouts) {
            if (layout.rect.contains(x, y)) {
                return layout;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                dragged = false;
                downLayout = layoutAt(x, y);
                // SWAP2 outlives a new touch, so the next tap can pick the swap partner.
                if (action != CollageAction.SWAP2) {
                    // Any other gesture starts fresh: ADJUST when a line between cells is under
                    // the finger, else NONE.
                    action = adjustEnabled && findEdge(x, y) ? CollageAction.ADJUST : CollageAction.NONE;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Zooming needs a photo in the cell under the first finger; a pending SWAP2 blocks
                // it.
                if (moveEnabled && photoOf(downLayout) != null && action != CollageAction.SWAP2) {
                    action = CollageAction.ZOOM;
                    lastDistance = distance(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves within the touch slop are ignored until the finger leaves it, except while
                // zooming, where every change in spread counts.
                if (!dragged && Math.hypot(x - downX, y - downY) < touchSlop && action != CollageAction.ZOOM) {
                    break;
                }
                dragged = true;
                if (action == CollageAction.ADJUST) {
                    moveEdge(x, y);
                } else if (action == CollageAction.ZOOM && event.getPointerCount() > 1) {
                    float distance = distance(event);
                    // The photo zooms by the ratio of spreads. Example: a spread going from 200 to
                    // 220 zooms by 1.1; CollageLayout.scale clamps the result.
                    downLayout.scale(distance / lastDistance);
                    lastDistance = distance;
                } else if (action == CollageAction.NONE || action == CollageAction.MOVE || action == CollageAction.SWAP) {
                    dragPhoto(x, y);
                }
                lastX = x;
                lastY = y;
                invalidate();
                // The guide line view is redrawn so the centre lines follow the move or zoom.
                if (guideLineView != null) {
                    guideLineView.invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                touchUp(x, y);
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture keeps a pending SWAP2 but drops everything else.
                if (action != CollageAction.SWAP2) {
                    action = CollageAction.NONE;
                }
                targetLayout = null;
                invalidate();
                break;
        }
        // Every event is consumed, so the view gets the whole gesture after ACTION_DOWN.
        return true;
    }

    private static float distance(MotionEvent event) {
        // The floor of 1 keeps the zoom ratio from dividing by zero when both fingers meet.
        return (float) Math.max(1, Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1)));
    }

    /** In the cell the photo moves; out of it (with swap on) it is carried to another cell. */
    private void dragPhoto(float x, float y) {
        if (photoOf(downLayout) == null) {
            return;
        }
        // Leaving the cell turns a move into a carry, but only when swapping is enabled.
        if (swapEnabled && !downLayout.rect.contains(x, y)) {
            action = CollageAction.SWAP;
            CollageLayout target = layoutAt(x, y);
            // Only cells that show a photo can receive a carried photo.
            targetLayout = target != null && photoOf(target) != null ? target : null;
        } else if (moveEnabled) {
            action = CollageAction.MOVE;
            targetLayout = null;
            downLayout.move(x - lastX, y - lastY);
            // Dragging a photo also selects its cell; the listener hears only when the selection
            // really changes.
            if (currentLayout != downLayout) {
                currentLayout = downLayout;
                if (listener != null) {
                    listener.onLayoutSelected(downLayout);
                }
            }
        }
    }

    private void touchUp(float x, float y) {
        CollageLayout up = layoutAt(x, y);
        // Any lift ends SWAP2: a lift on a cell with a photo swaps with it, and a lift anywhere
        // else just cancels.
        if (action == CollageAction.SWAP2) {
            if (up != null && photoOf(up) != null) {
                swap(swapLayout, up);
                currentLayout = null;
            }
            cancelSwap();
        } else if (action == CollageAction.SWAP) {
            if (targetLayout != null) {
                swap(downLayout, targetLayout);
            }
            action = CollageAction.NONE;
        } else if (!dragged) {
            action = CollageAction.NONE;
            if (up == null) {
                // A tap on the padding or a gap between cells clears the selection.
                setCurrentLayoutNull();
            } else {
                currentLayout = up;
                if (listener != null) {
                    listener.onLayoutClicked(up);
                }
            }
        } else {
            // A finished move, zoom or line drag only resets the action.
            action = CollageAction.NONE;
        }
        targetLayout = null;
        invalidate();
        if (guideLineView != null) {
            guideLineView.invalidate();
        }
    }

    /**
     * Finds the line between cells under the finger: the cells that end at it (edgeBefore) and
     * those that start at it (edgeAfter), along the whole straight run of that line through the
     * touch point.
     */
    private boolean findEdge(float x, float y) {
        // The catch band is the touch slop in pixels.
        float tolerance = touchSlop;
        // Vertical lines, found from right edges, are tried before horizontal lines, found from
        // bottom edges.
        for (int vertical = 1; vertical >= 0; vertical--) {
            for (CollageLayout layout : layouts) {
                float along = vertical == 1 ? y : x;
                float edgePx = vertical == 1 ? layout.rect.right : layout.rect.bottom;
                float start = vertical == 1 ? layout.rect.top : layout.rect.left;
                float end = vertical == 1 ? layout.rect.bottom : layout.rect.right;
                float edge = layout.cell[vertical == 1 ? 2 : 3];
                float offset = (vertical == 1 ? x : y) - edgePx;
                // Edges at the collage's outer side are skipped. The band reaches one tolerance
                // before the edge and one tolerance past the full gap, so a touch in the gap
                // between cells still counts.
                if (edge < 0.999f && offset > -tolerance && offset < tolerance + space / 100f * unit() * 0.06f
                        && along >= start && along <= end) {
                    collectEdge(vertical == 1, edge, layout);
                    return true;
                }
            }
        }
        return false;
    }

    private void collectEdge(boolean vertical, float edge, CollageLayout first) {
        edgeVertical = vertical;
        // a and b index the cell's span along the line; from and to track the line's run covered
        // so far.
        int a = vertical ? 1 : 0, b = vertical ? 3 : 2;
        float from = first.cell[a], to = first.cell[b];
        boolean grown = true;
        edgeBefore.clear();
        edgeAfter.clear();
        while (grown) {
            grown = false;
            for (CollageLayout layout : layouts) {
                boolean before = Math.abs(layout.cell[vertical ? 2 : 3] - edge) < 0.001f;
                boolean after = Math.abs(layout.cell[vertical ? 0 : 1] - edge) < 0.001f;
                // A cell joins the line when it ends or starts on it and overlaps the run. The run
                // grows until a pass adds nothing. Example: cells [0, 0, 0.5, 0.5], [0, 0.5, 0.5,
                // 1] and [0.5, 0, 1, 1], touched on the first cell's right edge. The first pass
                // takes the first and third cells and widens the run to 0..1; the second pass adds
                // the middle cell.
                if ((before || after) && layout.cell[a] < to - 0.001f && layout.cell[b] > from + 0.001f
                        && !edgeBefore.contains(layout) && !edgeAfter.contains(layout)) {
                    (before ? edgeBefore : edgeAfter).add(layout);
                    from = Math.min(from, layout.cell[a]);
                    to = Math.max(to, layout.cell[b]);
                    grown = true;
                }
            }
        }
    }

    /** Moves the found line to the finger, leaving each cell at least a tenth of the collage. */
    private void moveEdge(float x, float y) {
        float pad = padding / 100f * unit() * 0.1f;
        // The finger is turned into a fraction of the inner area. Example: with pad 40 on a
        // 1000-wide view, x = 500 gives (500 - 40) / 920 = 0.5.
        float edge = edgeVertical ? (x - pad) / (getWidth() - 2 * pad) : (y - pad) / (getHeight() - 2 * pad);
        int start = edgeVertical ? 0 : 1, end = edgeVertical ? 2 : 3;
        // The edgeBefore limits are applied first and the edgeAfter limits last, so when both
        // cannot hold, the edgeAfter limit wins.
        for (CollageLayout layout : edgeBefore) {
            edge = Math.max(edge, layout.cell[start] + MIN_CELL);
        }
        for (CollageLayout layout : edgeAfter) {
            edge = Math.min(edge, layout.cell[end] - MIN_CELL);
        }
        for (CollageLayout layout : edgeBefore) {
            // Each layout changes its own cell array, so the arrays the template handed in keep
            // their proportions.
            layout.cell[end] = edge;
        }
        for (CollageLayout layout : edgeAfter) {
            layout.cell[start] = edge;
        }
        computeRects();
    }
}
