package com.prisario.photoeditor.view.draw;

/**
 * The drawing settings shared by the pens: colour, opacity (0..100), the size progress (0..100)
 * that places the stroke width between its minimum and maximum and the stamp size of a picture
 * pen between its own, the gap between stamps and the smoothing of free strokes. The draw menus
 * of the editor, collage, freestyle and templates set them under their own names; each alias says
 * which setting it is.
 */
public class DrawConfigure {
    private float spacing;
    private float smoothness;
    private int color;
    private boolean customColor;
    private int opacity = 100;
    private int sizeProgress;
    private int minStrokeWidth, maxStrokeWidth;
    private int minBitmapSize, maxBitmapSize;

    public int getColor() {
        return color;
    }

    /**
     * custom is true for a colour from the picker.
     */
    public DrawConfigure setColor(int color, boolean custom) {
        this.color = color;
        this.customColor = custom;
        return this;
    }

    public boolean isCustomColor() {
        return customColor;
    }

    public float getSpacing() {
        return spacing;
    }

    public float getSmoothness() {
        return smoothness;
    }

    public int getOpacityProgress() {
        return opacity;
    }

    public DrawConfigure setOpacityProgress(int opacity) {
        this.opacity = opacity;
        return this;
    }

    /** Paint alpha 0..255 of the opacity. */
    public int getPaintAlpha() {
        return Math.round(opacity * 255 / 100f);
    }

    public int getSizeProgress() {
        return sizeProgress;
    }

    public DrawConfigure setSizeProgress(int sizeProgress) {
        this.sizeProgress = sizeProgress;
        return this;
    }

    /** Stroke width in view pixels at the size progress. */
    public float getPenStrokeWidth() {
        return minStrokeWidth + (maxStrokeWidth - minStrokeWidth) * sizeProgress / 100f;
    }

    /** A picture pen's stamp size in view pixels at the size progress. */
    public float getBitmapStrokeWidth() {
        return minBitmapSize + (maxBitmapSize - minBitmapSize) * sizeProgress / 100f;
    }

    // ---- the editor's draw page ----

    /** Gap between stamps. */
    public DrawConfigure setPenSize(float spacing) {
        this.spacing = spacing;
        return this;
    }

    /** Smoothing. */
    public DrawConfigure setOpacity(float smoothness) {
        this.smoothness = smoothness;
        return this;
    }

    /** Minimum stroke width. */
    public DrawConfigure setBitmapSpacing(int width) {
        minStrokeWidth = width;
        return this;
    }

    /** Maximum stroke width. */
    public DrawConfigure setMaxWidth(int width) {
        maxStrokeWidth = width;
        return this;
    }

    /** Minimum stamp size. */
    public DrawConfigure setMinWidth(int size) {
        minBitmapSize = size;
        return this;
    }

    /** Maximum stamp size. */
    public DrawConfigure setBitmapSize(int size) {
        maxBitmapSize = size;
        return this;
    }

    // ---- the collage's draw menu ----

    public DrawConfigure setStrokeSpacing(int spacing) {
        this.spacing = spacing;
        return this;
    }

    public DrawConfigure setStrokeSmoothness(float smoothness) {
        this.smoothness = smoothness;
        return this;
    }

    public DrawConfigure setMinStrokeWidth(int width) {
        minStrokeWidth = width;
        return this;
    }

    public DrawConfigure setMaxStrokeWidth(int width) {
        maxStrokeWidth = width;
        return this;
    }

    public DrawConfigure setMinBitmapSize(int size) {
        minBitmapSize = size;
        return this;
    }

    public DrawConfigure setMaxBitmapSize(int size) {
        maxBitmapSize = size;
        return this;
    }

    public float getStrokeWidth() {
        return getPenStrokeWidth();
    }

    // ---- the freestyle's draw menu ----

    /** Gap between stamps. */
    public DrawConfigure setSpacing(int spacing) {
        this.spacing = spacing;
        return this;
    }

    /** Smoothing. */
    public DrawConfigure setHardness(float smoothness) {
        this.smoothness = smoothness;
        return this;
    }

    /** Opacity progress. */
    public DrawConfigure setOpacity(int opacity) {
        this.opacity = opacity;
        return this;
    }

    public int getOpacity() {
        return opacity;
    }

    public DrawConfigure setBitmapMinSize(int size) {
        minBitmapSize = size;
        return this;
    }

    public DrawConfigure setBitmapMaxSize(int size) {
        maxBitmapSize = size;
        return this;
    }

    public DrawConfigure setPenMinSize(int width) {
        minStrokeWidth = width;
        return this;
    }

    public DrawConfigure setPenMaxSize(int width) {
        maxStrokeWidth = width;
        return this;
    }

    /** Size progress. */
    public DrawConfigure setSize(int sizeProgress) {
        this.sizeProgress = sizeProgress;
        return this;
    }

    public int getSize() {
        return sizeProgress;
    }

    public float getBitmapSize() {
        return getBitmapStrokeWidth();
    }

    public float getPenSize() {
        return getPenStrokeWidth();
    }

    // ---- the template's draw menu ----

    /** Gap between stamps. */
    public DrawConfigure setSmoothing(int spacing) {
        this.spacing = spacing;
        return this;
    }

    /** Smoothing. */
    public DrawConfigure setSpacing(float smoothness) {
        this.smoothness = smoothness;
        return this;
    }

    /** Opacity progress. */
    public DrawConfigure setAlpha(int opacity) {
        this.opacity = opacity;
        return this;
    }

    public int getAlpha() {
        return opacity;
    }

    /** Minimum stroke width. */
    public DrawConfigure setMinRadius(int width) {
        minStrokeWidth = width;
        return this;
    }

    /** Maximum stroke width. */
    public DrawConfigure setMaxRadius(int width) {
        maxStrokeWidth = width;
        return this;
    }

    /** Minimum stamp size. */
    public DrawConfigure setHalfWidth(int size) {
        minBitmapSize = size;
        return this;
    }

    /** Maximum stamp size. */
    public DrawConfigure setHalfHeight(int size) {
        maxBitmapSize = size;
        return this;
    }

    public float getBitmapPenSize() {
        return getBitmapStrokeWidth();
    }
}
