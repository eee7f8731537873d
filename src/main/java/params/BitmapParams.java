/*
 * Draws a bitmap layer in up to three passes: a blurred shadow mask, an outline mask, then the
 * bitmap, each faded by the layer opacity. The outline mask is built lazily inside draw and
 * dropped whenever the bitmap, style or size changes. The shadow mask is rebuilt at once when the
 * bitmap or blur changes. The shadow offset lives in shadowMatrix in content pixels, so on-screen
 * drags are mapped back through the inverse of the layer matrix. Subclasses pass their bitmap to
 * the constructor and call copyStateTo from copy() to carry the shared outline and shadow
 * settings.
 */
package params;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import outline.OutlineEntity;

/**
 * A bitmap layer with an optional outline around its opaque pixels and an optional blurred drop
 * shadow. Cut-out images ({@link BlurParams}) and stickers ({@link ColorParams}) share it.
 */
public abstract class BitmapParams extends CutoutParams {

    /**
     * May be null; then the size reads as 1x1 and draw paints nothing.
     */
    protected Bitmap bitmap;

    // outline
    private OutlineEntity style;
    private int color = Color.WHITE;
    private boolean colorSelected;
    /**
     * Outline size, which scales the outline radius in buildOutlineMask; 0 turns the outline off
     * in draw.
     */
    private int size = 50;
    /**
     * Cached outline alpha mask; null means draw rebuilds it before use.
     */
    private Bitmap outlineMask;
    /**
     * How far the outline mask reaches past the bitmap on each side, set with the mask and used to
     * offset it when drawing.
     */
    private int outlineRadius;
    private boolean locked;

    // shadow
    private int shadowColor = Color.TRANSPARENT;
    private boolean shadowColorPicked;
    /**
     * Shadow opacity in percent; 0 skips the shadow pass.
     */
    private int shadowDegree = 50;
    /**
     * Shadow blur 0..100, turned into a pixel radius by buildShadowMask.
     */
    private int shadowBlur = 50;
    /**
     * Replaced by a new Matrix in copies and in setShadowOffset, so two layers never share one
     * offset.
     */
    private Matrix shadowMatrix = new Matrix();
    private Bitmap shadowMask;
    /**
     * Holds the offset reported by extractAlpha, because a blurred mask spreads past the bitmap's
     * top-left corner.
     */
    private final Matrix shadowMaskMatrix = new Matrix();

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Scratch matrix reused on every draw so no Matrix is allocated per frame.
     */
    private final Matrix drawMatrix = new Matrix();

    protected BitmapParams(Bitmap bitmap) {
        this.bitmap = bitmap;
        // The shadow starts 30 px right and down of the content, in content pixels.
        shadowMatrix.setTranslate(30, 30);
        // Built here so a shadow can show as soon as a visible shadow color is set.
        buildShadowMask();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    protected void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // The outline depends on the old pixels, so it is dropped and rebuilt on the next draw.
        outlineMask = null;
        buildShadowMask();
    }

    @Override
    public int getWidth() {
        // 1 instead of 0 keeps centers, scales and divisions on a missing bitmap finite.
        return bitmap == null ? 1 : bitmap.getWidth();
    }

    @Override
    public int getHeight() {
        return bitmap == null ? 1 : bitmap.getHeight();
    }

    @Override
    public void draw(Canvas canvas, Matrix m) {
        if (bitmap == null) {
            return;
        }
        // Shadow, then outline, then the bitmap itself on top.
        if (shadowMask != null && Color.alpha(shadowColor) != 0 && shadowDegree > 0) {
            // Example of the alpha: shadowDegree 50 gives toAlpha 128 (255 * 0.5 = 127.5,
            // rounded); at layer opacity 50 that becomes 64.
            shadowPaint.setColor(shadowColor);
            shadowPaint.setAlpha(Math.round(toAlpha(shadowDegree) * opacity / 100f));
            // Order matters: the mask's own blur offset first, then the shadow offset in content
            // pixels, then content to canvas.
            drawMatrix.set(shadowMaskMatrix);
            drawMatrix.postConcat(shadowMatrix);
            drawMatrix.postConcat(m);
            canvas.drawBitmap(shadowMask, drawMatrix, shadowPaint);
        }
        if (style != null && size > 0) {
            // Lazy rebuild; buildOutlineMask also sets outlineRadius, which the offset below
            // needs.
            if (outlineMask == null) {
                buildOutlineMask();
            }
            if (outlineMask != null) {
                outlinePaint.setColor(color);
                // The color's own alpha is scaled by opacity, e.g. alpha 255 at opacity 40 gives
                // 102.
                outlinePaint.setAlpha(Math.round(Color.alpha(color) * opacity / 100f));
                drawMatrix.set(m);
                // The mask's origin lies outlineRadius pixels up and left of the content origin,
                // so it is shifted back in content space before m applies.
                drawMatrix.preTranslate(-outlineRadius, -outlineRadius);
                canvas.drawBitmap(outlineMask, drawMatrix, outlinePaint);
            }
        }
        bitmapPaint.setAlpha(toAlpha(opacity));
        canvas.drawBitmap(bitmap, m, bitmapPaint);
    }

    /**
     * Builds the outline as an alpha mask grown from the bitmap's opaque pixels. The mask is
     * outlineRadius pixels larger on every side.
     */
    private void buildOutlineMask() {
        if (bitmap == null || style == null) {
            outlineMask = null;
            return;
        }
        // Radius is 4% of the longer side, scaled by size percent and at least 1; a 1000x600
        // bitmap at size 50 gives 1000 * 0.04 * 0.5 = 20.
        int r = Math.max(1, Math.round(Math.max(bitmap.getWidth(), bitmap.getHeight()) * 0.04f * size / 100f));
        outlineRadius = r;
        Bitmap alpha = bitmap.extractAlpha();
        // The canvas is padded by r on every side so the grown shape is not clipped.
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth() + 2 * r, bitmap.getHeight() + 2 * r, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        int type = style.getType();
        if (type == 2) {
            // Glow: only the blurred light outside the shape.
            paint.setMaskFilter(new BlurMaskFilter(r, BlurMaskFilter.Blur.OUTER));
            canvas.drawBitmap(alpha, r, r, paint);
        } else {
            if (type == 3) {
                // Type 3 softens the grown shape with a blur of half the radius, at least 1 pixel.
                paint.setMaskFilter(new BlurMaskFilter(Math.max(1, r / 2f), BlurMaskFilter.Blur.NORMAL));
            }
            dilate(canvas, alpha, r, r, paint);
            if (type == 4) {
                // Double line: cut a gap between the shape and the outer line.
                Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);
                clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                // With r = 20 this clears everything within 12 pixels of the shape, then redraws 6
                // pixels, leaving a gap from 6 to 12 and a line from 12 to 20.
                dilate(canvas, alpha, r, Math.round(r * 0.6f), clear);
                dilate(canvas, alpha, r, Math.round(r * 0.3f), paint);
            }
        }
        // Only alpha is kept; draw tints it with the outline color. The two temporary bitmaps are
        // recycled here.
        outlineMask = out.extractAlpha();
        out.recycle();
        alpha.recycle();
    }

    /**
     * Draws the mask at offsets on circles up to the radius, which grows the shape by it.
     */
    private static void dilate(Canvas canvas, Bitmap alpha, int origin, int radius, Paint paint) {
        // Drawing at the origin first fills the shape itself, since the rings only add copies
        // around it.
        canvas.drawBitmap(alpha, origin, origin, paint);
        // Rings step by half the radius: radius 20 gives rings at 10 and 20, each stamped 24 times
        // 15 degrees apart; radius 0 draws no ring, only the shape.
        for (int ring = Math.max(1, radius / 2); ring <= radius; ring += Math.max(1, radius / 2)) {
            int steps = 24;
            for (int i = 0; i < steps; i++) {
                double a = 2 * Math.PI * i / steps;
                canvas.drawBitmap(alpha, (float) (origin + ring * Math.cos(a)), (float) (origin + ring * Math.sin(a)), paint);
            }
        }
    }

    private void buildShadowMask() {
        if (bitmap == null) {
            shadowMask = null;
            return;
        }
        Paint blurPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Blur 0..100 maps to a radius of 0..30 content pixels.
        int radius = (int) (30 * (shadowBlur / 100f));
        if (radius > 0) {
            blurPaint.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL));
        }
        int[] offset = new int[2];
        // The blurred mask is larger than the bitmap; offset receives its top-left position
        // relative to the bitmap.
        shadowMask = bitmap.extractAlpha(blurPaint, offset);
        shadowMaskMatrix.setTranslate(offset[0], offset[1]);
    }

    /**
     * Moves the shadow by a distance given in view pixels.
     */
    public void moveShadow(float dx, float dy) {
        float[] v = {dx, dy};
        Matrix invert = new Matrix();
        // Vectors ignore translation, so only the layer's scale and rotation affect the mapped
        // distance; a non-invertible matrix drops the move.
        if (matrix.invert(invert)) {
            invert.mapVectors(v);
            shadowMatrix.postTranslate(v[0], v[1]);
        }
    }

    /**
     * The bitmap and outline mask are not copied; the target already has its bitmap and builds its
     * own outline on first draw.
     */
    protected void copyStateTo(BitmapParams target) {
        target.matrix = new Matrix(matrix);
        target.opacity = opacity;
        target.style = style;
        target.color = color;
        target.colorSelected = colorSelected;
        target.size = size;
        target.locked = locked;
        target.shadowColor = shadowColor;
        target.shadowColorPicked = shadowColorPicked;
        target.shadowDegree = shadowDegree;
        target.shadowMatrix = new Matrix(shadowMatrix);
        // The target's constructor built a mask at its current blur, so the mask is rebuilt only
        // when the blur differs.
        if (target.shadowBlur != shadowBlur) {
            target.setShadowBlur(shadowBlur);
        }
    }

    // ---- outline ----

    public OutlineEntity getStyle() {
        return style;
    }

    public void setStyle(OutlineEntity style) {
        this.style = style;
        // Any style change invalidates the cached outline.
        outlineMask = null;
    }

    public void setOutlineType(OutlineEntity style) {
        setStyle(style);
    }

    /**
     * The style offered first for this layer, or null while the layer has no opaque pixels to
     * outline.
     */
    public OutlineEntity getDefaultStyle() {
        return bitmap == null ? null : new OutlineEntity(1, 0);
    }

    public int getColor() {
        return color;
    }

    /**
     * @param selected true when the color came from the on-screen picker rather than the list.
     */
    public void setColor(int color, boolean selected) {
        this.color = color;
        this.colorSelected = selected;
    }

    public void setOutlineColor(int color, boolean selected) {
        setColor(color, selected);
    }

    public boolean isColorSelected() {
        return colorSelected;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        // Only a real change drops the cached outline, so repeated slider events with the same
        // value do not force a rebuild.
        if (this.size != size) {
            this.size = size;
            outlineMask = null;
        }
    }

    public void setOutlineSize(int size) {
        setSize(size);
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    // ---- shadow ----

    public int getShadowColor() {
        return shadowColor;
    }

    public boolean isShadowColorPicked() {
        return shadowColorPicked;
    }

    public void setShadowColor(int shadowColor, boolean picked) {
        this.shadowColor = shadowColor;
        this.shadowColorPicked = picked;
    }

    /**
     * Shadow opacity, 0..100.
     */
    public int getShadowDegree() {
        return shadowDegree;
    }

    public void setShadowDegree(int shadowDegree) {
        this.shadowDegree = shadowDegree;
    }

    public void setShadowOpacity(int shadowDegree) {
        setShadowDegree(shadowDegree);
    }

    public int getShadowBlur() {
        return shadowBlur;
    }

    public void setShadowBlur(int shadowBlur) {
        // Also rebuilds when the mask is missing, even if the blur value is unchanged.
        if (this.shadowBlur != shadowBlur || shadowMask == null) {
            this.shadowBlur = shadowBlur;
            buildShadowMask();
        }
    }

    /**
     * Offset of the shadow in content pixels.
     */
    public Matrix getShadowMatrix() {
        return shadowMatrix;
    }

    public void setShadowOffset(Matrix shadowMatrix) {
        // Copied so later edits to the caller's matrix do not move this shadow.
        this.shadowMatrix = new Matrix(shadowMatrix);
    }
}
