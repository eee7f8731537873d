/*
 * Renders an editable text sticker inside a bubble background. The formatted text is laid out four
 * times, once per TextPaint (shadow, stroke, blur glow and fill). The layouts are drawn in that
 * order, back to front, over a background Drawable, all under the sticker's matrix. Style setters
 * change the paints or fields, but most do not relayout, so updateLayout must run before the next
 * draw. applyConfig turns a TextConfig's indices into colors, shaders, font and spacing. toStyle
 * and applyStyle snapshot and restore the state, and copy uses them to clone. With the generated
 * gradient background the bubble resizes to the text; image bubbles keep their size and shrink the
 * font instead.
 */
package com.prisario.photoeditor.view.cutout.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Layout;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.prisario.photoeditor.entity.FontEntity;
import com.welmerix.sticker.entity.TextConfig;
import com.prisario.photoeditor.utils.ResourceUtils;
import com.welmerix.sticker.TextConfigManager;
import com.lb.library.DeviceUtils;
import com.lb.library.DisplayUtils;

import com.prisario.photoeditor.utils.color.ColorEntity;
import palette.ColorManager;
import palette.ColorType;
import layer.CutoutParams;
import font.FontManager;
import photo.editor.background.eraser.R;

// The layer base's members are drawLayer, drawPreview, updateHandles, opacity2, flipped,
// points and handles, and ResourceUtils names the text shaders bitmapShaders and
// multipleColorShaders.
public class TextSticker extends CutoutParams {

    /**
     * Used to resolve drawables, bitmaps, assets and colors, and to convert dp and sp to pixels.
     */
    private Context context;
    /**
     * Padded text area inside the background, in the sticker's local pixels. setBackgroundDrawable
     * sets it; updateLayout fits text to it, and both draw methods translate into it.
     */
    private Rect bounds = new Rect();
    /**
     * Resource id of the chosen bubble. sticker_background0 is special: it becomes a generated
     * GradientDrawable instead of an inflated image.
     */
    private int backgroundRes;
    /**
     * Its intrinsic size is the sticker's size, through getWidth and getHeight, so replacing or
     * resizing it moves the content rect.
     */
    private Drawable background;
    /**
     * Raw text. Layouts always use TextConfigManager.formatText(caseMode, text), so the case
     * change is applied at layout time and never stored.
     */
    private String text;

    /**
     * Main glyph paint. Its color or shader holds the text fill, and its alpha holds textAlpha or
     * opacity2, whichever was set last.
     */
    private TextPaint fillPaint;
    /**
     * Index into ResourceUtils.bitmapShaders, or -1 for none. Choosing one fill source (texture,
     * multi-color bitmap, span colors, or a setTextFill color) resets the other indices to -1.
     */
    private int bitmapShaderIndex = -1;
    private int multiColorShaderIndex = -1;
    private int multiColorIndex = -1;

    /**
     * Paint for the glow layer. That layer is drawn only while blurColorIndex is 0 or more.
     */
    private TextPaint blurPaint;
    private int blurColorIndex = -1;

    /**
     * STROKE-style copy of the fill paint, drawn only when borderWidth is not zero.
     */
    private TextPaint strokePaint;
    /**
     * Holds the shadow layer built by updateShadowLayer; its own glyphs are drawn first, under
     * everything else.
     */
    private TextPaint shadowPaint;
    /**
     * The four layouts are rebuilt together with the same width, alignment and spacing, so their
     * lines sit exactly on top of one another.
     */
    private StaticLayout textLayout;
    private StaticLayout strokeLayout;
    private StaticLayout blurLayout;
    private StaticLayout shadowLayout;
    /**
     * Formatted text as a span-capable string, so applyMultipleColor can color runs of characters.
     */
    private SpannableString styledText;
    private TextConfig textConfig;
    private FontEntity fontEntity;
    /**
     * Type 0 means a solid color from getColor; any other type is a gradient built from getColors.
     * Starts as opaque white.
     */
    private ColorEntity textFill = new ColorEntity(0, 0xffffffff);
    /**
     * Percent, 0 to 100, mapped to paint alpha as value * 255 / 100.
     */
    private int textAlpha = 100;
    private boolean preserveLayout = false;
    private ColorEntity bgFill = new ColorEntity(0, 0);
    private int bgAlpha = 0;
    private ColorEntity borderFill = new ColorEntity(0, 0);
    //边框线条粗细
    private int borderWidth = 0;
    private ColorEntity shadowFill = new ColorEntity(0, 0);
    private int shadowColorRatio = 0;
    private int shadowRadius = 50;
    private int shadowOffset = 50;
    /**
     * Hundredths of an em; setLetterSpacing divides by 100 before handing it to the paints.
     */
    private int letterSpacing;
    /**
     * Hundredths added to lineMultiplier when a layout is built; for example, 20 gives a spacing
     * multiplier of 1.2.
     */
    private int lineSpacing;

    /**
     * Passed to TextConfigManager.formatText. applyConfig only ever sets 0 to 3.
     */
    private int caseMode;
    /**
     * Starting size of the shrink-to-fit loop, and the only size used when the background is a
     * GradientDrawable.
     */
    private float maxTextSize;

    private float minTextSize;

    /**
     * Base spacing multiplier and extra pixels passed to every StaticLayout.
     */
    private float lineMultiplier = 1.0f;
    private float lineExtra = 0.0f;
    private Layout.Alignment alignment;

    /**
     * Used only by the gradient branch of updateLayout. Nothing in this class changes it from 0,
     * so there the bubble is exactly the text's size.
     */
    private int padding = 0;

    private int glowAlpha = 100;
    private int bgEffectAlpha = 100;
    private int borderAlpha = 50;
    private int shadowAlpha = 100;

    public TextSticker(Context context, int backgroundRes) {
        super();
        this.context = context;
        // Resource id 0 means no bubble was chosen, so the generated gradient background is used.
        if (backgroundRes == 0) {
            backgroundRes = R.drawable.sticker_background0;
        }
        this.backgroundRes = backgroundRes;
        // Builds the background, its padding and bounds, and the background fill defaults. It
        // touches no paint, so it can run before the paints exist.
        setBackgroundRes(backgroundRes);
        fillPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        // Needs fillPaint to exist; 100 percent becomes alpha 255.
        setOpacity2(100);
        // Text in a bubble shrinks to 12 sp at the least, Android's default minimum for
        // auto-sized text; below that it is cut with an ellipsis.
        minTextSize = DisplayUtils.spToPx(context, 12);
        // 24 sp is where fitting starts; on a 3x-density screen that is 72 px.
        maxTextSize = DisplayUtils.spToPx(context, 24);
        alignment = Layout.Alignment.ALIGN_CENTER;
        // Set before the copies below so each derived paint inherits this size and anti-aliasing.
        fillPaint.setTextSize(minTextSize);
        blurPaint = new TextPaint(fillPaint);
        // Default glow color. It shows only once a blur color index is set.
        blurPaint.setColor(0xFFFF2FCA);
        strokePaint = new TextPaint(fillPaint);
        strokePaint.setStyle(Paint.Style.STROKE);
        // borderWidth is still 0 here, so the stroke starts with zero width.
        strokePaint.setStrokeWidth(borderWidth * 6 / 100f);
        strokePaint.setColor(borderFill.getColor());
        shadowPaint = new TextPaint(fillPaint);
        // Ratio 0 makes both the shadow paint and its shadow color fully transparent.
        setShadowColorRatio(0);
        updateShadowLayer();
        // Applies the default white solid fill: the shader is cleared, the color is set to white,
        // the alpha becomes 255 from textAlpha 100, and all shader indices reset to -1.
        setTextFill(textFill, false);
    }

    /**
     * Side effect: leaves fontSize on all four paints, so after the fit loop they already hold the
     * chosen size. Alignment does not affect height, so ALIGN_NORMAL is used for the measuring
     * layout.
     */
    private int measureTextHeight(CharSequence str, int width, float fontSize) {
        fillPaint.setTextSize(fontSize);
        blurPaint.setTextSize(fontSize);
        strokePaint.setTextSize(fontSize);
        shadowPaint.setTextSize(fontSize);
        StaticLayout layout = new StaticLayout(str, fillPaint, width, Layout.Alignment.ALIGN_NORMAL, lineMultiplier + lineSpacing / 100f, lineExtra, true);
        return layout.getHeight();
    }

    /**
     * textLayout must already exist, because the texture is scaled to its size. A negative index
     * only records -1 and leaves the paint's current shader in place.
     */
    private TextSticker setTextBitmapShader(int bitmapShaderIndex) {
        this.bitmapShaderIndex = bitmapShaderIndex;
        if (bitmapShaderIndex >= 0) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), ResourceUtils.bitmapShaders[bitmapShaderIndex]);
            Matrix matrix = new Matrix();
            float scale;
            // Fits the bitmap's matching side to the layout's shorter side. For example, a 400x100
            // layout and a bitmap 200 px tall give scale 0.5, so the texture is 100 px tall and
            // REPEAT tiles it along the line.
            if (textLayout.getWidth() > textLayout.getHeight()) {
                scale = textLayout.getHeight() * 1.0f / bitmap.getHeight();
            } else {
                scale = textLayout.getWidth() * 1.0f / bitmap.getWidth();
            }
            matrix.setScale(scale, scale);
            BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            bitmapShader.setLocalMatrix(matrix);
            fillPaint.setShader(bitmapShader);
            // Clears the other fill sources so toStyle and isSolidColor see only the texture.
            multiColorShaderIndex = -1;
            multiColorIndex = -1;
        }
        return this;
    }

    /**
     * Same scaling as the texture shader, but CLAMP draws the bitmap once and stretches its edge
     * pixels past it instead of tiling.
     */
    private TextSticker setMultiColorShader(int multiColorShaderIndex) {
        this.multiColorShaderIndex = multiColorShaderIndex;
        if (multiColorShaderIndex >= 0) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), ResourceUtils.multipleColorShaders[multiColorShaderIndex]);
            Matrix matrix = new Matrix();
            float scale;
            if (textLayout.getWidth() > textLayout.getHeight()) {
                scale = textLayout.getHeight() * 1.0f / bitmap.getHeight();
            } else {
                scale = textLayout.getWidth() * 1.0f / bitmap.getWidth();
            }
            matrix.setScale(scale, scale);
            BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            bitmapShader.setLocalMatrix(matrix);
            fillPaint.setShader(bitmapShader);
            // Clears the other fill sources so only this bitmap counts as the fill.
            bitmapShaderIndex = -1;
            multiColorIndex = -1;
        }
        return this;
    }

    /**
     * The radius is never 0, because Paint drops the shadow layer at radius 0. With the defaults,
     * radius 50 gives 0.1 + 1.5 = 1.6 px and offset 50 gives 3 px in both x and y. Ratio 50 gives
     * shadow alpha 127.
     */
    private void updateShadowLayer() {
        shadowPaint.setShadowLayer(0.1f + shadowRadius * 3f / 100, shadowOffset * 6f / 100, shadowOffset * 6f / 100, ColorUtils.setAlphaComponent(shadowFill.getColor(), shadowColorRatio * 0xff / 100));
    }

    /**
     * Each paint is copied, so later edits to this sticker do not change the snapshot. The
     * ColorEntity, TextConfig and FontEntity objects are shared references. Matrix, flip and
     * opacity2 are not part of the style; copy carries them itself.
     */
    public TextStyle toStyle() {
        TextStyle textStyle = new TextStyle();
        textStyle.setText(text);
        textStyle.setBackgroundRes(backgroundRes);
        textStyle.setFillPaint(new TextPaint(fillPaint));
        textStyle.setBlurPaint(new TextPaint(blurPaint));
        textStyle.setStrokePaint(new TextPaint(strokePaint));
        textStyle.setShadowPaint(new TextPaint(shadowPaint));
        textStyle.setConfig(textConfig);
        textStyle.setBitmapShaderIndex(bitmapShaderIndex);
        textStyle.setMultiColorShaderIndex(multiColorShaderIndex);
        textStyle.setMultiColorIndex(multiColorIndex);
        textStyle.setBlurColorIndex(blurColorIndex);
        textStyle.setFontEntity(fontEntity);
        textStyle.setTextFill(textFill);
        textStyle.setPreserveLayout(preserveLayout);
        textStyle.setTextAlpha(textAlpha);
        textStyle.setBgFill(bgFill);
        textStyle.setBgAlpha(bgAlpha);
        textStyle.setBorderFill(borderFill);
        textStyle.setBorderWidth(borderWidth);
        textStyle.setShadowFill(shadowFill);
        textStyle.setShadowColorRatio(shadowColorRatio);
        textStyle.setShadowRadius(shadowRadius);
        textStyle.setShadowOffset(shadowOffset);
        textStyle.setLetterSpacing(letterSpacing);
        textStyle.setLineSpacing(lineSpacing);
        textStyle.setCaseMode(caseMode);
        textStyle.setAlignment(alignment);
        return textStyle;
    }

    public ColorEntity getShadowFill() {
        return shadowFill;
    }

    public int getShadowColorRatio() {
        return shadowColorRatio;
    }

    public int getShadowAlpha() {
        return shadowAlpha;
    }

    public int getShadowOffset() {
        return shadowOffset;
    }

    public int getShadowRadius() {
        return shadowRadius;
    }

    public String getText() {
        return text;
    }

    public ColorEntity getTextFill() {
        return textFill;
    }

    public int getTextAlpha() {
        return textAlpha;
    }

    public int getGlowAlpha() {
        return glowAlpha;
    }

    public TextConfig getTextConfig() {
        return textConfig;
    }

    public int getCaseMode() {
        return caseMode;
    }

    /**
     * Bold, italic, strike-through and underline live only on fillPaint's flags, which is why
     * toStyle copies whole paints rather than fields.
     */
    public boolean isBold() {
        return fillPaint.isFakeBoldText();
    }

    /**
     * With no shader, the fill is solid unless span colors are active. A LinearGradient, which
     * only setTextFill installs on this paint, also counts as a plain color. Bitmap shaders return
     * false.
     */
    public boolean isSolidColor() {
        Shader shader = fillPaint.getShader();
        if (shader == null) {
            return multiColorIndex < 0;
        }
        return shader instanceof LinearGradient;
    }

    public boolean isItalic() {
        // setItalic only writes -0.25 or 0, so any non-zero skew means italic.
        return fillPaint.getTextSkewX() != 0;
    }

    public boolean isPreserveLayout() {
        return preserveLayout;
    }

    public boolean isStrikeThrough() {
        return fillPaint.isStrikeThruText();
    }

    public boolean isUnderline() {
        return fillPaint.isUnderlineText();
    }

    /**
     * Must run after the text, size-affecting style or background changes, and before the first
     * draw, since both draw methods read all four layouts.
     */
    public TextSticker updateLayout() {
        // A generated gradient bubble grows to fit the text at maximum size, instead of shrinking
        // the text to fit a fixed bubble.
        if (background instanceof GradientDrawable) {
            String tmpStr = TextConfigManager.formatText(caseMode, text);
            fillPaint.setTextSize(maxTextSize);
            blurPaint.setTextSize(maxTextSize);
            strokePaint.setTextSize(maxTextSize);
            shadowPaint.setTextSize(maxTextSize);

            // The text is measured at maximum size and capped at 80 percent of the screen width.
            // On a 1080 px screen the cap is 864 px, and longer text wraps inside that width.
            float contentWidth = TextConfigManager.measureTextWidth(fillPaint, tmpStr);
            int width = (int) contentWidth;
            int maxWidth = DeviceUtils.getScreenWidth(context);
            width = Math.min(width, (int) (maxWidth * 0.8f));

            styledText = new SpannableString(tmpStr);
            // Span colors use the text alpha: textAlpha 60 gives 255 * 60 / 100 = 153.
            if (multiColorIndex >= 0) {
                TextConfigManager.applyMultipleColor(styledText, 255 * textAlpha / 100);
            }
            textLayout = new StaticLayout(styledText, fillPaint, width, alignment, lineMultiplier + lineSpacing / 100f, lineExtra, true);
            // The glow layout uses TextConfigManager.createBlurText of the string, not the plain
            // string.
            blurLayout = new StaticLayout(TextConfigManager.createBlurText(tmpStr), blurPaint, width, alignment, lineMultiplier + lineSpacing / 100f, lineExtra, true);
            strokeLayout = new StaticLayout(tmpStr, strokePaint, width, alignment, lineMultiplier + lineSpacing / 100f, lineExtra, true);
            shadowLayout = new StaticLayout(tmpStr, shadowPaint, width, alignment, lineMultiplier + lineSpacing / 100f, lineExtra, true);
            int w = textLayout.getWidth();
            int h = textLayout.getHeight();
            ((GradientDrawable) background).setSize(w + padding * 2, h + padding * 2);
            setBackgroundDrawable(background, padding, padding, padding, padding);
            return this;
        }

        // Image bubble: the bubble keeps its size and the font shrinks until the wrapped text fits
        // the padded bounds.
        int height = bounds.height();
        int width = bounds.width();
        CharSequence tmpStr = TextConfigManager.formatText(caseMode, text);
        // On bad input the method returns before touching any layout, so the previous layouts, if
        // any, stay in use.
        if (tmpStr == null || tmpStr.length() < 0 || height <= 0 || width <= 0 || maxTextSize <= 0) {
            return this;
        }
        float fontSize = maxTextSize;

        int measureHeight = 0;

        // Steps down 2 px at a time, clamped at minTextSize. For example, 72 px down to 36 px
        // takes at most 18 passes.
        while (true) {
            measureHeight = measureTextHeight(tmpStr, width, fontSize);
            if (measureHeight <= height || fontSize <= minTextSize) {
                break;
            } else {
                fontSize = Math.max(fontSize - 2, minTextSize);
            }
        }

        // Even the smallest size does not fit: cut the last visible line and end it with an ellipsis
        if (fontSize <= minTextSize && measureHeight > height) {
            TextPaint textPaint = new TextPaint(fillPaint);
            textPaint.setTextSize(fontSize);
            StaticLayout textLayout = new StaticLayout(tmpStr, textPaint, width, Layout.Alignment.ALIGN_NORMAL, lineMultiplier + lineSpacing / 100f, lineExtra, false);

            if (textLayout.getLineCount() > 0) {
                // getLineForVertical(height) is the line cut by the bottom edge of the box, so one
                // less is the last line fully above it. The result is -1 when even the first line
                // reaches the edge, and nothing is trimmed.
                int lastLine = textLayout.getLineForVertical(height) - 1;
                if (lastLine >= 0) {
                    int start = textLayout.getLineStart(lastLine);
                    int end = textLayout.getLineEnd(lastLine);
                    float lineWidth = textLayout.getLineWidth(lastLine);
                    float ellipseWidth = textPaint.measureText("\u2026");
                    // Drops one character per pass and remeasures, until the line plus the
                    // ellipsis width fits the available width.
                    while (width < lineWidth + ellipseWidth) {
                        end--;
                        lineWidth = textPaint.measureText(tmpStr.subSequence(start, end + 1).toString());
                    }
                    // The shortened text replaces the stored text, so getText, toStyle and later
                    // layouts all see the ellipsized string.
                    setText(tmpStr.subSequence(0, end) + "\u2026");
                    // Formats the new text again so the case mode applies to it as well.
                    tmpStr = TextConfigManager.formatText(caseMode, text);
                }
            }
        }


        // Re-applied because the ellipsis branch measured on a separate paint copy.
        fillPaint.setTextSize(fontSize);
        blurPaint.setTextSize(fontSize);
        strokePaint.setTextSize(fontSize);
        shadowPaint.setTextSize(fontSize);
        styledText = new SpannableString(tmpStr);
        if (multiColorIndex >= 0) {
            TextConfigManager.applyMultipleColor(styledText, 255 * textAlpha / 100);
        }
        // Every layout uses the full bounds width, so alignment works across the bubble's padded
        // area.
        textLayout = new StaticLayout(styledText, fillPaint, bounds.width(), alignment, lineMultiplier + lineSpacing / 100f, lineExtra, true);
        blurLayout = new StaticLayout(TextConfigManager.createBlurText(tmpStr), blurPaint, bounds.width(), alignment, lineMultiplier + lineSpacing / 100f, lineExtra, true);
        strokeLayout = new StaticLayout(TextConfigManager.formatText(caseMode, text), strokePaint, bounds.width(), alignment, lineMultiplier + lineSpacing / 100f, lineExtra, true);
        shadowLayout = new StaticLayout(TextConfigManager.formatText(caseMode, text), shadowPaint, bounds.width(), alignment, lineMultiplier + lineSpacing / 100f, lineExtra, true);
        return this;
    }

    /**
     * Percent to drawable alpha: 50 gives 127.
     */
    public void setBgAlpha(int bgAlpha) {
        this.bgAlpha = bgAlpha;
        background.setAlpha((int) (bgAlpha / 100f * 255f));
    }

    public void setBgFill(ColorEntity bgFill) {
        this.bgFill = bgFill;
        // A gradient background takes gradient colors directly; a solid fill becomes two identical
        // stops.
        if (background instanceof GradientDrawable) {
            if (bgFill.getType() != 0) {
                ((GradientDrawable) background).setColors(bgFill.getColors());
            } else {
                ((GradientDrawable) background).setColors(new int[]{bgFill.getColor(), bgFill.getColor()});
            }
        } else {
            // On an image bubble a solid color tints the bitmap through MULTIPLY. A gradient fill
            // does nothing there and leaves any earlier tint in place.
            if (bgFill.getType() == 0) {
                this.background.setColorFilter(this.bgFill.getColor(), PorterDuff.Mode.MULTIPLY);
            }
        }
    }

    public void setBgEffectAlpha(int bgEffectAlpha) {
        this.bgEffectAlpha = bgEffectAlpha;
    }

    /**
     * All four paints change together so the stroke, glow and shadow glyphs keep the fill glyphs'
     * widths and line breaks. The change shows after the next updateLayout.
     */
    public TextSticker setBold(boolean bold) {
        fillPaint.setFakeBoldText(bold);
        blurPaint.setFakeBoldText(bold);
        strokePaint.setFakeBoldText(bold);
        shadowPaint.setFakeBoldText(bold);
        return this;
    }

    public TextSticker setBorderFill(ColorEntity borderFill) {
        this.borderFill = borderFill;
        // Opaque white keeps the paint's color alpha from fading the gradient shader.
        if (borderFill.getType() != 0) {
            strokePaint.setColor(0xFFFFFFFF);
            float[] positons = new float[this.borderFill.getColors().length];
            // Stops sit at (i + 1) / n. With 3 colors they are 1/3, 2/3 and 1, so the first color
            // stays solid up to a third of the way along the diagonal.
            for (int i = 0; i < positons.length; i++) {
                positons[i] = (i + 1) * 1.0f / positons.length;
            }
            // The gradient runs diagonally across the background's current size, in local
            // coordinates. Resizing the bubble later does not rebuild it.
            LinearGradient linearGradient = new LinearGradient(0, 0, getWidth(), getHeight(), this.borderFill.getColors(), positons, Shader.TileMode.CLAMP);
            strokePaint.setShader(linearGradient);
        } else {
            strokePaint.setShader(null);
            strokePaint.setColor(this.borderFill.getColor());
        }
        return this;
    }

    public TextSticker setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        // Percent to stroke pixels at 8 per 100: 50 gives 4 px. Width 0 also stops the stroke
        // layer from being drawn.
        strokePaint.setStrokeWidth(borderWidth * 8 / 100f);
        return this;
    }

    @Override
    public CutoutParams copy() {
        // Builds a fresh sticker on the same bubble, then copies the transform, flip and opacity.
        // applyStyle restores the style and relays out the copy.
        TextSticker copy = new TextSticker(context, backgroundRes);
        copy.matrix = new Matrix(matrix);
        copy.flipped = flipped;
        copy.setOpacity2(opacity2);
        copy.applyStyle(toStyle());
        return copy;
    }

    public void setBorderAlpha(int borderAlpha) {
        this.borderAlpha = borderAlpha;
    }

    @Override
    public void drawLayer(Canvas canvas, int maxWidth2, int maxHeight2) {
        canvas.save();
        canvas.concat(matrix);
        if (background != null) {
            background.setBounds(contentRect);
            background.draw(canvas);
        }
        canvas.restore();

        canvas.save();
        canvas.concat(matrix);
        if (bounds.width() == getWidth()) {
            canvas.translate(0, getHeight() / 2 - textLayout.getHeight() / 2);
        } else {
            // Example: bounds.top 50, bounds.height 200 and a layout 120 tall give a y shift of 50
            // + 100 - 60 = 90.
            canvas.translate(bounds.left, bounds.top + bounds.height() / 2 - textLayout.getHeight() / 2);
        }
        // Back to front: shadow, then stroke, then glow, then fill, so the fill sits on top of its
        // outline.
        shadowLayout.draw(canvas);
        if (borderWidth != 0) {
            strokeLayout.draw(canvas);
        }
        if (blurColorIndex >= 0) {
            blurLayout.draw(canvas);
        }
        textLayout.draw(canvas);
        canvas.restore();
    }

    /**
     * The bounds use the new background size minus the paddings. Note the argument order: left,
     * right, top, bottom.
     */
    public TextSticker setBackgroundDrawable(Drawable newbg, int paddingLeft, int paddingRight, int paddingTop, int paddingBottom) {
        int oldWidth = contentRect.width();
        int oldHeight = contentRect.height();
        background = newbg;
        updateContentRect();
        int newWidth = contentRect.width();
        int newHeight = contentRect.height();
        // Keeps the visual center fixed when the size changes. For example, going from 400x200 to
        // 500x200 pre-translates by (-50, 0) in local space. There is no shift while the old rect
        // is still empty.
        if (oldWidth != 0 || oldHeight != 0) {
            float translateX = (oldWidth - newWidth) / 2f;
            float translateY = (oldHeight - newHeight) / 2f;
            matrix.preTranslate(translateX, translateY);
        }
        bounds.set(paddingLeft, paddingTop, getWidth() - paddingRight, getHeight() - paddingBottom);
        return this;
    }

    @Override
    public void drawPreview(Canvas canvas, Matrix matrix) {
        canvas.save();
        canvas.concat(matrix);
        if (background != null) {
            background.setBounds(contentRect);
            background.draw(canvas);
        }
        canvas.restore();

        canvas.save();
        canvas.concat(matrix);
        if (bounds.width() == getWidth()) {
            canvas.translate(0, getHeight() / 2 - textLayout.getHeight() / 2);
        } else {
            canvas.translate(bounds.left, bounds.top + bounds.height() / 2 - textLayout.getHeight() / 2);
        }
        shadowLayout.draw(canvas);
        if (borderWidth != 0) {
            strokeLayout.draw(canvas);
        }
        if (blurColorIndex >= 0) {
            blurLayout.draw(canvas);
        }
        textLayout.draw(canvas);
        canvas.restore();
    }

    public TextSticker setFont(FontEntity fontEntity) {
        // The app's fonts (system families, files, downloads) carry no language and make
        // their own typeface.
        if (fontEntity.getLanguage() == null) {
            return setTypeface(fontEntity.createTypeface(context), fontEntity);
        }
        Typeface tf = null;
        // "Local" fonts come from assets, except the path "NORMAL", which maps to the system
        // sans-serif-medium family. Other languages load the file named "font" from the font's
        // unzip folder.
        if (fontEntity.getLanguage().equals("Local")) {
            if (fontEntity.getFontPath().equals("NORMAL")) {
                tf = Typeface.create("sans-serif-medium", Typeface.NORMAL);
            } else {
                tf = Typeface.createFromAsset(context.getAssets(), fontEntity.getFontPath());
            }
        } else {
            tf = Typeface.createFromFile(fontEntity.getUnzipPath().concat("/font"));
        }
        return setTypeface(tf, fontEntity);
    }

    public void setItalic(boolean italic) {
        // A negative skew slants glyphs to the right, as Android's fake italic does. The change
        // shows after the next updateLayout.
        float tmp = italic ? -0.25f : 0.0f;
        fillPaint.setTextSkewX(tmp);
        blurPaint.setTextSkewX(tmp);
        strokePaint.setTextSkewX(tmp);
        shadowPaint.setTextSkewX(tmp);
    }

    public TextSticker setLetterSpacing(int letterSpacing) {
        this.letterSpacing = letterSpacing;
        // Example: 10 becomes 0.1 em on every paint.
        fillPaint.setLetterSpacing(letterSpacing / 100f);
        blurPaint.setLetterSpacing(this.letterSpacing / 100f);
        strokePaint.setLetterSpacing(this.letterSpacing / 100f);
        shadowPaint.setLetterSpacing(this.letterSpacing / 100f);
        return this;
    }

    @Override
    public int getHeight() {
        // A gradient background reports the size given to it by setSize; an image bubble reports
        // its drawable's size.
        return background.getIntrinsicHeight();
    }

    public TextSticker setLineSpacing(int lineSpacing) {
        // Stored only; the next updateLayout uses 1 + lineSpacing / 100 as the multiplier.
        this.lineSpacing = lineSpacing;
        return this;
    }

    @Override
    public int getOpacity2() {
        return opacity2;
    }

    /**
     * setBackgroundRes runs first because it resets the background fill and alpha, which are then
     * overwritten with the saved values. The paints are copied again, so one style can be applied
     * to several stickers. Border and shadow fields are set directly, since their visual state
     * already sits in the copied paints.
     */
    public void applyStyle(TextStyle textStyle) {
        text = textStyle.getText();
        setBackgroundRes(textStyle.getBackgroundRes());
        fillPaint = new TextPaint(textStyle.getFillPaint());
        blurPaint = new TextPaint(textStyle.getBlurPaint());
        strokePaint = new TextPaint(textStyle.getStrokePaint());
        shadowPaint = new TextPaint(textStyle.getShadowPaint());
        textConfig = textStyle.getConfig();
        bitmapShaderIndex = textStyle.getBitmapShaderIndex();
        multiColorShaderIndex = textStyle.getMultiColorShaderIndex();
        multiColorIndex = textStyle.getMultiColorIndex();
        blurColorIndex = textStyle.getBlurColorIndex();
        fontEntity = textStyle.getFontEntity();
        textFill = textStyle.getTextFill();
        preserveLayout = textStyle.isPreserveLayout();
        textAlpha = textStyle.getTextAlpha();

        bgFill = textStyle.getBgFill();
        bgAlpha = textStyle.getBgAlpha();
        if (background instanceof GradientDrawable) {
            if (bgFill.getType() != 0) {
                ((GradientDrawable) background).setColors(bgFill.getColors());
            } else {
                ((GradientDrawable) background).setColors(new int[]{bgFill.getColor(), bgFill.getColor()});
            }
        } else {
            if (bgFill.getType() == 0) {
                this.background.setColorFilter(this.bgFill.getColor(), PorterDuff.Mode.MULTIPLY);
            }
        }
        this.background.setAlpha((int) (bgAlpha / 100f * 255f));

        borderFill = textStyle.getBorderFill();
        borderWidth = textStyle.getBorderWidth();

        shadowFill = textStyle.getShadowFill();
        shadowColorRatio = textStyle.getShadowColorRatio();
        shadowRadius = textStyle.getShadowRadius();
        shadowOffset = textStyle.getShadowOffset();

        letterSpacing = textStyle.getLetterSpacing();
        lineSpacing = textStyle.getLineSpacing();
        caseMode = textStyle.getCaseMode();
        alignment = textStyle.getAlignment();

        // Rebuilds all four layouts from the restored text, paints and spacing.
        updateLayout();
    }

    public TextSticker setShadowFill(ColorEntity shadowFill) {
        this.shadowFill = shadowFill;
        updateShadowLayer();
        return this;
    }

    public TextSticker setShadowColorRatio(int shadowColorRatio) {
        this.shadowColorRatio = shadowColorRatio;
        // Sets both the paint alpha and, through updateShadowLayer, the alpha of the shadow color.
        shadowPaint.setAlpha(shadowColorRatio * 0xff / 100);
        updateShadowLayer();
        return this;
    }

    @Override
    public int getWidth() {
        return background.getIntrinsicWidth();
    }

    public void setShadowAlpha(int shadowAlpha) {
        this.shadowAlpha = shadowAlpha;
    }

    public TextSticker setShadowOffset(int shadowOffset) {
        this.shadowOffset = shadowOffset;
        updateShadowLayer();
        return this;
    }

    @Override
    public void updateHandles() {
        // points holds four corners as x,y pairs; the signs here show the order top-left,
        // top-right, bottom-left, bottom-right. Each handle moves 16 dp outward, and flipped
        // mirrors the x direction. At 3x density, corner (100,100) gets its handle at (52,52), or
        // (148,52) when flipped.
        int mod = flipped ? -1 : 1;
        int offset = DisplayUtils.dpToPx(context, 16.0F);
        handles[0] = points[0] - offset * mod;
        handles[1] = points[1] - offset;

        handles[2] = points[2] + offset * mod;
        handles[3] = points[3] - offset;

        handles[4] = points[4] - offset * mod;
        handles[5] = points[5] + offset;

        handles[6] = points[6] + offset * mod;
        handles[7] = points[7] + offset;
    }

    @Override
    public void setOpacity2(int alpha) {
        this.opacity2 = alpha;
        // Only fillPaint changes. setTextAlpha and setTextFill also write this alpha, so whichever
        // runs last wins; for example, 80 gives 204.
        fillPaint.setAlpha((int) (alpha * 0xff / 100.0f));
    }

    public TextSticker setShadowRadius(int shadowRadius) {
        this.shadowRadius = shadowRadius;
        updateShadowLayer();
        return this;
    }

    public Layout.Alignment getAlignment() {
        return alignment;
    }

    public TextSticker setBackgroundRes(int backgroundRes) {
        this.backgroundRes = backgroundRes;
        // The default bubble is a transparent 150x50 dp left-to-right gradient. It starts white at
        // alpha 0 and is resized to the text in updateLayout.
        if (backgroundRes == R.drawable.sticker_background0) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            gradientDrawable.setColors(new int[]{0xffffffff, 0xffffffff});
            gradientDrawable.setSize(DisplayUtils.dpToPx(context, 150), DisplayUtils.dpToPx(context, 50));
            gradientDrawable.setAlpha(0);
            background = gradientDrawable;
        } else {
            // mutate() gives this sticker its own drawable state, so its tint and alpha do not
            // change other users of the same resource.
            background = ContextCompat.getDrawable(context, backgroundRes).mutate();
        }

        // Text area padding inside each bubble background
        int paddingLeft = DisplayUtils.dpToPx(context, 12);
        int paddingRight = paddingLeft;
        int paddingTop = paddingLeft;
        int paddingBottom = paddingLeft;
        if (this.backgroundRes == R.drawable.sticker_background0) {
            paddingLeft = DisplayUtils.dpToPx(context, 4);
            paddingRight = paddingLeft;
            paddingTop = paddingLeft;
            paddingBottom = paddingLeft;
        } else if (this.backgroundRes == R.drawable.sticker_background1) {
            paddingLeft = DisplayUtils.dpToPx(context, 18);
            paddingTop = DisplayUtils.dpToPx(context, 44);
            paddingBottom = paddingTop;
        } else if (this.backgroundRes == R.drawable.sticker_background2) {
            paddingLeft = DisplayUtils.dpToPx(context, 16);
            paddingTop = DisplayUtils.dpToPx(context, 32);
            paddingRight = paddingLeft;
            paddingBottom = paddingTop;
        } else if (this.backgroundRes == R.drawable.sticker_background3) {
            paddingTop = DisplayUtils.dpToPx(context, 48);
            paddingBottom = DisplayUtils.dpToPx(context, 66);
        } else if (this.backgroundRes == R.drawable.sticker_background4) {
            paddingTop = DisplayUtils.dpToPx(context, 50);
            paddingBottom = paddingTop;
        } else if (this.backgroundRes == R.drawable.sticker_background5) {
            paddingLeft = DisplayUtils.dpToPx(context, 24);
            paddingTop = DisplayUtils.dpToPx(context, 56);
            paddingBottom = paddingTop;
        } else if (this.backgroundRes == R.drawable.sticker_background6) {
            paddingRight = DisplayUtils.dpToPx(context, 20);
            paddingTop = DisplayUtils.dpToPx(context, 56);
            paddingBottom = DisplayUtils.dpToPx(context, 64);
        } else if (this.backgroundRes == R.drawable.sticker_background7) {
            paddingLeft = DisplayUtils.dpToPx(context, 16);
            paddingRight = DisplayUtils.dpToPx(context, 18);
            paddingTop = DisplayUtils.dpToPx(context, 44);
            paddingBottom = paddingTop;
        } else if (this.backgroundRes == R.drawable.sticker_background8) {
            paddingLeft = DisplayUtils.dpToPx(context, 32);
            paddingTop = DisplayUtils.dpToPx(context, 56);
            paddingRight = paddingLeft;
            paddingBottom = paddingTop;
        } else if (this.backgroundRes == R.drawable.sticker_background9) {
            paddingTop = DisplayUtils.dpToPx(context, 72);
            paddingBottom = DisplayUtils.dpToPx(context, 54);
        } else if (this.backgroundRes == R.drawable.sticker_background10) {
            paddingLeft = DisplayUtils.dpToPx(context, 20);
            paddingTop = DisplayUtils.dpToPx(context, 54);
            paddingBottom = DisplayUtils.dpToPx(context, 41);
            paddingRight = paddingLeft;
        } else if (this.backgroundRes == R.drawable.sticker_background11) {
            paddingLeft = DisplayUtils.dpToPx(context, 28);
            paddingRight = DisplayUtils.dpToPx(context, 20);
            paddingTop = DisplayUtils.dpToPx(context, 48);
            paddingBottom = paddingTop;
        } else if (this.backgroundRes == R.drawable.sticker_background12) {
            paddingLeft = DisplayUtils.dpToPx(context, 16);
            paddingTop = DisplayUtils.dpToPx(context, 32);
            paddingBottom = DisplayUtils.dpToPx(context, 56);
            paddingRight = paddingLeft;
        } else if (this.backgroundRes == R.drawable.sticker_background13) {
            paddingLeft = DisplayUtils.dpToPx(context, 24);
            paddingTop = DisplayUtils.dpToPx(context, 50);
            paddingBottom = DisplayUtils.dpToPx(context, 48);
            paddingRight = paddingLeft;
        } else if (this.backgroundRes == R.drawable.sticker_background14) {
            paddingTop = DisplayUtils.dpToPx(context, 60);
            paddingBottom = paddingTop;
        }

        // Fill defaults for the new bubble: the gradient starts invisible, and an image starts
        // white at full alpha. No color filter is applied here.
        if (background instanceof GradientDrawable) {
            bgFill = new ColorEntity(0, 0);
            bgAlpha = 0;
        } else {
            bgFill = new ColorEntity(0, 0xffffffff);
            bgAlpha = 100;
        }
        this.background.setAlpha((int) (bgAlpha / 100f * 255f));
        // Resizing to the new bubble keeps the sticker centered and sets bounds from the paddings
        // above.
        return setBackgroundDrawable(background, paddingLeft, paddingRight, paddingTop, paddingBottom);
    }

    public ColorEntity getBgFill() {
        return bgFill;
    }

    public TextSticker setStrikeThrough(boolean strikeThrough) {
        fillPaint.setStrikeThruText(strikeThrough);
        blurPaint.setStrikeThruText(strikeThrough);
        strokePaint.setStrikeThruText(strikeThrough);
        shadowPaint.setStrikeThruText(strikeThrough);
        return this;
    }

    public int getBgAlpha() {
        return bgAlpha;
    }

    public TextSticker setText(String text) {
        // Stored only; call updateLayout to see the new text.
        this.text = text;
        return this;
    }

    public int getBgEffectAlpha() {
        return bgEffectAlpha;
    }

    public TextSticker setAlignment(Layout.Alignment alignment) {
        this.alignment = alignment;
        return this;
    }

    public ColorEntity getBorderFill() {
        return borderFill;
    }

    public TextSticker setTextFill(ColorEntity textFill, boolean preserveLayout) {
        this.textFill = textFill;
        this.preserveLayout = preserveLayout;
        // Any non-zero type is a gradient over the background's current size, with stops at (i +
        // 1) / n, as in setBorderFill.
        if (this.textFill.getType() != 0) {
            fillPaint.setColor(0xffffffff);
            float[] positons = new float[this.textFill.getColors().length];
            for (int i = 0; i < positons.length; i++) {
                positons[i] = (i + 1) * 1.0f / positons.length;
            }
            LinearGradient linearGradient = new LinearGradient(0, 0, getWidth(), getHeight(), this.textFill.getColors(), positons, Shader.TileMode.CLAMP);
            fillPaint.setShader(linearGradient);
        } else {
            fillPaint.setShader(null);
            fillPaint.setColor(this.textFill.getColor());
        }
        // setColor replaces the alpha, so the text alpha is applied again: textAlpha 60 gives 153.
        fillPaint.setAlpha(textAlpha * 0xff / 100);
        // A direct color or gradient overrides every shader or span source.
        bitmapShaderIndex = -1;
        multiColorShaderIndex = -1;
        multiColorIndex = -1;
        return this;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public TextSticker setTextAlpha(int textAlpha) {
        this.textAlpha = textAlpha;
        fillPaint.setAlpha(textAlpha * 0xff / 100);
        blurPaint.setAlpha(this.textAlpha * 0xff / 100);
        strokePaint.setAlpha(this.textAlpha * 0xff / 100);
        // When a shadow color is set, the shadow's strength follows the text alpha and overwrites
        // shadowColorRatio.
        if (shadowFill.getColor() != 0) {
            shadowColorRatio = textAlpha;
            shadowPaint.setAlpha(this.textAlpha * 0xff / 100);
            updateShadowLayer();
        }
        return this;
    }

    public int getBorderAlpha() {
        return borderAlpha;
    }

    public void setGlowAlpha(int glowAlpha) {
        this.glowAlpha = glowAlpha;
    }

    public int getBackgroundRes() {
        return backgroundRes;
    }

    /**
     * Steps depend on order. The bubble is applied and laid out first, so textLayout exists when
     * the bitmap shaders scale to it. The final updateLayout picks up the spacing, case, alignment
     * and flags set afterward. A null config is stored and nothing else happens.
     */
    public void applyConfig(TextConfig config) {
        this.textConfig = config;
        if (textConfig == null) {
            return;
        }
        int bubbleIndex = config.getBubbleIndex();
        setBackgroundRes(ResourceUtils.getStickerBackgrounds()[bubbleIndex]).updateLayout();

        String typefaceThumb = config.getTypefaceThumb();
        setFont(FontManager.getInstance().findFont(typefaceThumb));

        int textBitmapShaderIndex = config.getTextBitmapShaderIndex();
        setTextBitmapShader(textBitmapShaderIndex);

        int textMultipleColorShaderIndex = config.getTextMultipleColorShaderIndex();
        setMultiColorShader(textMultipleColorShaderIndex);

        int textGradientColorIndex = config.getTextGradientColorIndex();
        // A gradient color index replaces any bitmap shader set just above, because setTextFill
        // clears those indices.
        if (textGradientColorIndex >= 0) {
            setTextFill((ColorEntity) ColorManager.getInstance(context).getColorList(ColorType.GRADIENT_COLOR).get(textGradientColorIndex), false);
        }
        // With no shader source at all, any shader left from an earlier config is removed.
        if (bitmapShaderIndex < 0 && multiColorShaderIndex < 0 && textGradientColorIndex < 0) {
            fillPaint.setShader(null);
        }

        // Read after the shader steps. A text color index of 0 or more then calls setTextFill,
        // which resets multiColorIndex to -1.
        multiColorIndex = config.getTextMultipleColorIndex();
        blurColorIndex = config.getTextBlurColorIndex();
        int textColorIndex = config.getTextColorIndex();
        if (textColorIndex >= 0) {
            setTextFill((ColorEntity) ColorManager.getInstance(context).getColorList(ColorType.COLOR).get(textColorIndex), false);
        }
        // Runs after the fill setters, which applied the old textAlpha.
        setTextAlpha(config.getTextColorRatio());

        int bgColorEntityIndex = config.getBgColorEntityIndex();
        // A negative index means no background: fully transparent, with the effect alpha reset to
        // 100.
        if (bgColorEntityIndex < 0) {
            setBgFill(new ColorEntity(0, 0));
            setBgAlpha(0);
            bgEffectAlpha = 100;
        } else {
            setBgFill((ColorEntity) ColorManager.getInstance(context).getColorList(ColorType.COLOR).get(bgColorEntityIndex));
            setBgAlpha(config.getBgColorRatio());
        }

        int borderColorEntityIndex = config.getBorderColorEntityIndex();
        // No border: width 0 keeps the stroke layer from being drawn.
        if (borderColorEntityIndex < 0) {
            setBorderFill(new ColorEntity(0, 0));
            setBorderWidth(0);
            borderAlpha = 50;
        } else {
            setBorderFill((ColorEntity) ColorManager.getInstance(context).getColorList(ColorType.COLOR).get(borderColorEntityIndex));
            setBorderWidth(config.getBorderColorRatio());
        }

        int shadowColorEntityIndex = config.getShadowColorEntityIndex();
        // No shadow: ratio 0 makes the shadow fully transparent.
        if (shadowColorEntityIndex < 0) {
            setShadowFill(new ColorEntity(0, 0));
            setShadowColorRatio(0);
            shadowAlpha = 100;
        } else {
            setShadowFill((ColorEntity) ColorManager.getInstance(context).getColorList(ColorType.COLOR).get(shadowColorEntityIndex));
            int shadowColorRatio = config.getShadowColorRatio();
            int shadowRadius = config.getShadowLayerRadius();
            int shadowOffset = config.getShadowLayer();
            setShadowColorRatio(shadowColorRatio);
            setShadowRadius(shadowRadius);
            setShadowOffset(shadowOffset);
        }

        int letterSpacing = config.getLetterSpacing();
        setLetterSpacing(letterSpacing);

        int lineSpacing = config.getLineSpacing();
        setLineSpacing(lineSpacing);

        int textFormatIndex = config.getTextFormatIndex();
        // Only indices 0 to 3 change the case mode; any other value keeps the current one.
        switch (textFormatIndex) {
            case 0:
                setCaseMode(0);
                break;
            case 1:
                setCaseMode(1);
                break;
            case 2:
                setCaseMode(2);
                break;
            case 3:
                setCaseMode(3);
                break;
        }

        int alignmentIndex = config.getAlignmentIndex();
        // 0 is start, 1 center, 2 opposite; any other value keeps the current alignment.
        switch (alignmentIndex) {
            case 0:
                setAlignment(Layout.Alignment.ALIGN_NORMAL);
                break;
            case 1:
                setAlignment(Layout.Alignment.ALIGN_CENTER);
                break;
            case 2:
                setAlignment(Layout.Alignment.ALIGN_OPPOSITE);
                break;
        }

        setUnderline(config.isHasUnderline());
        setStrikeThrough(config.isHasStrikeThru());
        setBold(config.isBold());
        setItalic(config.isItalic());
        // Rebuilds the layouts so spacing, case, alignment and glyph flags take effect. The bitmap
        // shaders keep the scale taken from the first layout.
        updateLayout();
    }

    public FontEntity getFontEntity() {
        return fontEntity;
    }

    public TextSticker setCaseMode(int caseMode) {
        this.caseMode = caseMode;
        return this;
    }

    public int getLetterSpacing() {
        return letterSpacing;
    }

    /**
     * All four paints share the typeface so the layers stay aligned. The change shows after the
     * next updateLayout.
     */
    public TextSticker setTypeface(Typeface tf, FontEntity fontEntity) {
        this.fontEntity = fontEntity;
        fillPaint.setTypeface(tf);
        blurPaint.setTypeface(tf);
        strokePaint.setTypeface(tf);
        shadowPaint.setTypeface(tf);
        return this;
    }

    public int getLineSpacing() {
        return lineSpacing;
    }

    public TextSticker setUnderline(boolean underline) {
        fillPaint.setUnderlineText(underline);
        blurPaint.setUnderlineText(underline);
        strokePaint.setUnderlineText(underline);
        shadowPaint.setUnderlineText(underline);
        return this;
    }

    /**
     * Plain holder for a sticker's style, filled by toStyle and read by applyStyle. It stores what
     * it is given and copies nothing itself.
     */
    public static class TextStyle {
        private String text;
        private int backgroundRes;
        private TextPaint fillPaint;
        private int bitmapShaderIndex = -1;
        private int multiColorShaderIndex = -1;
        private int multiColorIndex;

        private TextPaint blurPaint;
        private int blurColorIndex;

        private TextPaint strokePaint;
        private TextPaint shadowPaint;
        private TextConfig config;
        private FontEntity fontEntity;
        private ColorEntity textFill;
        private boolean preserveLayout;
        private int textAlpha;
        private ColorEntity bgFill;
        private int bgAlpha;
        private ColorEntity borderFill;
        private int borderWidth;
        private ColorEntity shadowFill;
        private int shadowColorRatio;
        private int shadowRadius;
        private int shadowOffset;
        private int caseMode;

        private int letterSpacing;
        private int lineSpacing;

        private Layout.Alignment alignment;

        public boolean isPreserveLayout() {
            return preserveLayout;
        }

        public void setAlignment(Layout.Alignment alignment) {
            this.alignment = alignment;
        }

        public void setBgFill(ColorEntity bgFill) {
            this.bgFill = bgFill;
        }

        public void setBgAlpha(int bgAlpha) {
            this.bgAlpha = bgAlpha;
        }

        public void setBorderFill(ColorEntity borderFill) {
            this.borderFill = borderFill;
        }

        public void setBorderWidth(int borderWidth) {
            this.borderWidth = borderWidth;
        }

        public void setStrokePaint(TextPaint strokePaint) {
            this.strokePaint = strokePaint;
        }

        public void setBackgroundRes(int backgroundRes) {
            this.backgroundRes = backgroundRes;
        }

        public void setFontEntity(FontEntity fontEntity) {
            this.fontEntity = fontEntity;
        }

        public void setLetterSpacing(int letterSpacing) {
            this.letterSpacing = letterSpacing;
        }

        public void setLineSpacing(int lineSpacing) {
            this.lineSpacing = lineSpacing;
        }

        public void setBlurPaint(TextPaint blurPaint) {
            this.blurPaint = blurPaint;
        }

        public void setPreserveLayout(boolean preserveLayout) {
            this.preserveLayout = preserveLayout;
        }

        public void setShadowFill(ColorEntity shadowFill) {
            this.shadowFill = shadowFill;
        }

        public void setShadowColorRatio(int shadowColorRatio) {
            this.shadowColorRatio = shadowColorRatio;
        }

        public void setShadowOffset(int shadowOffset) {
            this.shadowOffset = shadowOffset;
        }

        public void setShadowRadius(int shadowRadius) {
            this.shadowRadius = shadowRadius;
        }

        public void setShadowPaint(TextPaint shadowPaint) {
            this.shadowPaint = shadowPaint;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setBitmapShaderIndex(int bitmapShaderIndex) {
            this.bitmapShaderIndex = bitmapShaderIndex;
        }

        public void setBlurColorIndex(int blurColorIndex) {
            this.blurColorIndex = blurColorIndex;
        }

        public void setTextFill(ColorEntity textFill) {
            this.textFill = textFill;
        }

        public void setTextAlpha(int textAlpha) {
            this.textAlpha = textAlpha;
        }

        public void setConfig(TextConfig config) {
            this.config = config;
        }

        public void setCaseMode(int caseMode) {
            this.caseMode = caseMode;
        }

        public void setMultiColorIndex(int multiColorIndex) {
            this.multiColorIndex = multiColorIndex;
        }

        public Layout.Alignment getAlignment() {
            return alignment;
        }

        public void setMultiColorShaderIndex(int multiColorShaderIndex) {
            this.multiColorShaderIndex = multiColorShaderIndex;
        }

        public ColorEntity getBgFill() {
            return bgFill;
        }

        public void setFillPaint(TextPaint fillPaint) {
            this.fillPaint = fillPaint;
        }

        public int getBgAlpha() {
            return bgAlpha;
        }

        public ColorEntity getBorderFill() {
            return borderFill;
        }

        public int getBorderWidth() {
            return borderWidth;
        }

        public TextPaint getStrokePaint() {
            return strokePaint;
        }

        public int getBackgroundRes() {
            return backgroundRes;
        }

        public FontEntity getFontEntity() {
            return fontEntity;
        }

        public int getLetterSpacing() {
            return letterSpacing;
        }

        public int getLineSpacing() {
            return lineSpacing;
        }

        public TextPaint getBlurPaint() {
            return blurPaint;
        }

        public ColorEntity getShadowFill() {
            return shadowFill;
        }

        public int getShadowColorRatio() {
            return shadowColorRatio;
        }

        public int getShadowOffset() {
            return shadowOffset;
        }

        public int getShadowRadius() {
            return shadowRadius;
        }

        public TextPaint getShadowPaint() {
            return shadowPaint;
        }

        public String getText() {
            return text;
        }

        public int getBitmapShaderIndex() {
            return bitmapShaderIndex;
        }

        public int getBlurColorIndex() {
            return blurColorIndex;
        }

        public ColorEntity getTextFill() {
            return textFill;
        }

        public int getTextAlpha() {
            return textAlpha;
        }

        public TextConfig getConfig() {
            return config;
        }

        public int getCaseMode() {
            return caseMode;
        }

        public int getMultiColorIndex() {
            return multiColorIndex;
        }

        public int getMultiColorShaderIndex() {
            return multiColorShaderIndex;
        }

        public TextPaint getFillPaint() {
            return fillPaint;
        }
    }
}
