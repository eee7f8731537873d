/*
 * Lays out and paints a text layer through one shared TextPaint and a StaticLayout. Most setters
 * only store a value and return this for chaining; updateLayout (or its aliases apply, refresh and
 * updateParams) must run afterwards to rebuild the typeface, layout, box size and background.
 * setTextConfig and setTextParamsEntity call it themselves, and setBgColor and setBgRadius update
 * the background at once. The content box is the widest line plus padding on each side, and draw
 * paints the background, then shadow, border and fill passes inside it. History snapshots are full
 * TextParams copies without placement, restored with restoreState.
 */
package params;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import androidx.core.content.ContextCompat;

import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.utils.color.ColorEntity;
import com.welmerix.sticker.entity.TextConfig;

import font.FontManager;

import java.util.Locale;

/**
 * A text layer: the text laid out with a font and style, filled with a color or gradient, with an
 * optional background (color box or bubble), border and shadow.
 */
public class TextParams extends CutoutParams {

    /**
     * Values for textFormat, applied to the shown text by getFormattedText while the stored text
     * keeps its original case.
     */
    public static final int FORMAT_NORMAL = 0;
    public static final int FORMAT_UPPER = 1;
    public static final int FORMAT_LOWER = 2;
    public static final int FORMAT_CAPITALIZE = 3;

    /**
     * Default text size in pixels; copies carry over the current size instead.
     */
    private static final float TEXT_SIZE = 72f;
    /**
     * The lastX fields next to these defaults are only stored, copied and read back; drawing uses
     * just the current values.
     */
    private static final int DEFAULT_TEXT_ALPHA = 100;
    private static final int DEFAULT_BG_ALPHA = 100;
    private static final int DEFAULT_BG_RADIUS = 30;
    private static final int DEFAULT_BORDER_WIDTH = 30;
    private static final int DEFAULT_SHADOW_ALPHA = 60;
    private static final int DEFAULT_SHADOW_ANGLE = 45;

    private final Context context;
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Built by updateLayout; stays null in history snapshots, which are never drawn.
     */
    private StaticLayout layout;
    /**
     * A size of 1x1 marks a box not yet laid out, which tells updateLayout not to re-center the
     * matrix.
     */
    private int width = 1, height = 1;
    /**
     * Pixels around the text inside the box: 24 for a plain box, 48 inside a bubble.
     */
    private int padding = 24;

    private String text = "";
    private FontEntity fontEntity;
    private TextConfig textConfig;
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private boolean bold, italic, underline, strikeThru;
    private int textFormat = FORMAT_NORMAL;
    /**
     * Divided by 200 into em units, so 100 gives 0.5 em between letters.
     */
    private int letterSpacing;   // 0..100
    /**
     * Extra line gap as a share of the text size: 50 at size 72 adds 36 pixels.
     */
    private int lineSpacing;     // 0..100

    private ColorEntity textColorEntity = new ColorEntity(0, Color.WHITE);
    private boolean textColorPicked;
    private int textAlpha = DEFAULT_TEXT_ALPHA, lastTextAlpha = DEFAULT_TEXT_ALPHA;

    private ColorEntity bgColorEntity = new ColorEntity(0, 0);
    private boolean bgColorPicked;
    private int bgAlpha = DEFAULT_BG_ALPHA, lastBgAlpha = DEFAULT_BG_ALPHA;
    private int bgRadius = DEFAULT_BG_RADIUS, lastBgRadius = DEFAULT_BG_RADIUS;
    /**
     * Drawable resource of a speech bubble background; 0 means the plain color box.
     */
    private int bubbleRes;
    private Drawable bgDrawable;

    private ColorEntity borderColorEntity = new ColorEntity(0, 0);
    private boolean borderColorPicked;
    private int borderWidth = DEFAULT_BORDER_WIDTH, lastBorderWidth = DEFAULT_BORDER_WIDTH;

    private ColorEntity shadowColorEntity = new ColorEntity(0, 0);
    private boolean shadowColorPicked;
    private int shadowAlpha = DEFAULT_SHADOW_ALPHA, lastShadowAlpha = DEFAULT_SHADOW_ALPHA;
    private int shadowAngle = DEFAULT_SHADOW_ANGLE, lastShadowAngle = DEFAULT_SHADOW_ANGLE;
    /**
     * Shadow distance and blur radius both grow with this value and with the text size.
     */
    private int shadowSize = 30;   // distance and blur, 0..100

    public TextParams(Context context) {
        this.context = context;
        textPaint.setTextSize(TEXT_SIZE);
        // FontManager's list must hold at least one font here, as its first font becomes the
        // default.
        fontEntity = FontManager.getInstance().getFonts().get(0);
        updateLayout();
    }

    /** The ID photo's edit view's text layer (type 0, the only one it makes). */
    public TextParams(Context context, int type) {
        // The type value is not used; every layer starts like the one-argument constructor.
        this(context);
    }

    /** Size of the text in pixels (TEXT_SIZE until set); call updateLayout after. */
    public TextParams setTextSize(float size) {
        // Only sets the paint; the box keeps its old size until updateLayout runs.
        textPaint.setTextSize(size);
        return this;
    }

    // ---- layout ----

    /**
     * Rebuilds the paint and the text layout after any change. Returns this for chaining.
     */
    public TextParams updateLayout() {
        // Bold and italic are combined as Typeface style bits on top of the chosen font.
        int style = (bold ? Typeface.BOLD : 0) | (italic ? Typeface.ITALIC : 0);
        Typeface base = fontEntity != null ? fontEntity.createTypeface(context) : Typeface.DEFAULT;
        textPaint.setTypeface(Typeface.create(base, style));
        textPaint.setUnderlineText(underline);
        textPaint.setStrikeThruText(strikeThru);
        textPaint.setLetterSpacing(letterSpacing / 200f);
        String shown = getFormattedText();
        int maxWidth = 1;
        // The limit -1 keeps trailing empty lines, and the starting width of 1 keeps an empty
        // text's layout width valid.
        for (String line : shown.split("\n", -1)) {
            maxWidth = Math.max(maxWidth, (int) Math.ceil(textPaint.measureText(line)));
        }
        float spacingAdd = lineSpacing / 100f * textPaint.getTextSize();
        // Using the widest line as the width means StaticLayout never wraps; only the user's
        // newlines break lines.
        layout = StaticLayout.Builder.obtain(shown, 0, shown.length(), textPaint, maxWidth)
                .setAlignment(alignment)
                .setLineSpacing(spacingAdd, 1f)
                .setIncludePad(true)
                .build();
        int oldWidth = width, oldHeight = height;
        // Example: a widest line of 300 pixels with padding 24 gives a box 348 pixels wide.
        width = maxWidth + padding * 2;
        height = layout.getHeight() + padding * 2;
        // Keep the layer centered where it was when its size changes.
        if (oldWidth > 1 && oldHeight > 1 && (oldWidth != width || oldHeight != height)) {
            // Shifts by half the change in content space, e.g. 348 to 448 wide moves left by 50,
            // so the center stays put.
            matrix.preTranslate((oldWidth - width) / 2f, (oldHeight - height) / 2f);
        }
        // The background's bounds and corner radius depend on the new size, so it is rebuilt last.
        updateBgDrawable();
        return this;
    }

    public TextParams apply() {
        return updateLayout();
    }

    private String getFormattedText() {
        String t = text == null ? "" : text;
        switch (textFormat) {
            case FORMAT_UPPER:
                return t.toUpperCase(Locale.getDefault());
            case FORMAT_LOWER:
                return t.toLowerCase(Locale.getDefault());
            case FORMAT_CAPITALIZE: {
                StringBuilder sb = new StringBuilder(t.length());
                boolean start = true;
                // Upper-cases the first character and any character after whitespace: "hello
                // world" becomes "Hello  World".
                for (char c : t.toCharArray()) {
                    sb.append(start ? Character.toUpperCase(c) : c);
                    start = Character.isWhitespace(c);
                }
                return sb.toString();
            }
            default:
                return t;
        }
    }

    private void updateBgDrawable() {
        if (bubbleRes != 0) {
            // A fresh drawable is loaded on each rebuild and mutated so tinting it does not change
            // other users of the same resource.
            bgDrawable = ContextCompat.getDrawable(context, bubbleRes);
            if (bgDrawable != null) {
                bgDrawable = bgDrawable.mutate();
                if (!bgColorEntity.isNone()) {
                    bgDrawable.setTint(bgColorEntity.getColor());
                }
            }
        } else if (!bgColorEntity.isNone()) {
            GradientDrawable drawable = new GradientDrawable();
            // A gradient needs at least two colors; otherwise the entity's single color fills the
            // box.
            if (bgColorEntity.getType() == ColorEntity.TYPE_GRADIENT && bgColorEntity.getColors().length > 1) {
                drawable.setColors(bgColorEntity.getColors());
                drawable.setOrientation(bgColorEntity.getOrientation());
            } else {
                drawable.setColor(bgColorEntity.getColor());
            }
            // Radius is a share of half the shorter side: bgRadius 30 on a 348x120 box gives 0.3 *
            // 120 / 2 = 18 pixels, and 100 gives fully round ends.
            drawable.setCornerRadius(bgRadius / 100f * Math.min(width, height) / 2f);
            bgDrawable = drawable;
        } else {
            bgDrawable = null;
        }
        if (bgDrawable != null) {
            // Bounds span the whole box, padding included, in content pixels.
            bgDrawable.setBounds(0, 0, width, height);
        }
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public void draw(Canvas canvas, Matrix m) {
        if (layout == null) {
            return;
        }
        canvas.save();
        // After concat everything below is drawn in content pixels; restore at the end undoes this
        // and the padding shift.
        canvas.concat(m);
        if (bgDrawable != null && bgAlpha > 0) {
            // Example: bgAlpha 100 and opacity 50 give 255 * 0.5 = 127.5, rounded to 128.
            bgDrawable.setAlpha(Math.round(toAlpha(bgAlpha) * opacity / 100f));
            bgDrawable.draw(canvas);
        }
        canvas.translate(padding, padding);
        // Shadow pass.
        if (!shadowColorEntity.isNone() && shadowAlpha > 0) {
            double angle = Math.toRadians(shadowAngle);
            // Example: shadowSize 30 at text size 72 gives 0.3 * 72 * 0.3 + 1 = 7.48 pixels, used
            // as blur radius and as offset length.
            float distance = shadowSize / 100f * textPaint.getTextSize() * 0.3f + 1;
            int color = shadowColorEntity.getColor();
            int alpha = Math.round(toAlpha(shadowAlpha) * opacity / 100f);
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setShader(null);
            textPaint.setColor(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)));
            // At the default 45 degrees the offset is about 5.29 pixels right and down; the text
            // is also drawn in the shadow color, and the later passes paint over it.
            textPaint.setShadowLayer(Math.max(1, distance), (float) (distance * Math.cos(angle)),
                    (float) (distance * Math.sin(angle)), textPaint.getColor());
            layout.draw(canvas);
            // Cleared so the border and fill passes cast no shadow of their own.
            textPaint.clearShadowLayer();
        }
        // Border pass.
        if (!borderColorEntity.isNone() && borderWidth > 0) {
            textPaint.setStyle(Paint.Style.STROKE);
            textPaint.setStrokeJoin(Paint.Join.ROUND);
            // Stroke width is a share of the text size: borderWidth 30 at size 72 gives 0.3 * 72 *
            // 0.25 = 5.4 pixels.
            textPaint.setStrokeWidth(borderWidth / 100f * textPaint.getTextSize() * 0.25f);
            // The border takes its alpha from textAlpha, so fading the text fades its border too.
            applyFill(borderColorEntity, toAlpha(textAlpha));
            layout.draw(canvas);
            // Back to fill so the text pass below fills the glyphs.
            textPaint.setStyle(Paint.Style.FILL);
        }
        // Text pass.
        if (!textColorEntity.isNone() && textAlpha > 0) {
            applyFill(textColorEntity, toAlpha(textAlpha));
            layout.draw(canvas);
        }
        // Clears the last gradient so the shared paint keeps no shader between draws.
        textPaint.setShader(null);
        canvas.restore();
    }

    private void applyFill(ColorEntity entity, int alpha) {
        // Sized to the layout, so a gradient spans the text only, not the padding; null for a
        // plain color.
        Shader shader = entity.createShader(layout.getWidth(), layout.getHeight());
        textPaint.setShader(shader);
        // With a shader only the paint's alpha matters, so black serves as a neutral base color.
        textPaint.setColor(shader != null ? Color.BLACK : entity.getColor());
        // Takes the lower of the requested alpha and the color's own alpha, then scales by
        // opacity: 255 at opacity 50 gives 128.
        textPaint.setAlpha(Math.round(Math.min(alpha, shader != null ? 255 : Color.alpha(entity.getColor()))
                * opacity / 100f));
    }

    @Override
    public CutoutParams copy() {
        // The fresh layer lays out the default font first; copyFrom then replaces all style
        // values.
        TextParams params = new TextParams(context);
        params.copyFrom(this);
        params.matrix = new Matrix(matrix);
        // Reset to 1x1 so updateLayout does not re-center the copied matrix.
        params.width = params.height = 1;
        params.updateLayout();
        return params;
    }

    /**
     * Object fields such as the ColorEntity values are assigned by reference; the matrix, layout
     * and background are not copied, so callers run updateLayout afterwards.
     */
    private void copyFrom(TextParams o) {
        text = o.text;
        textPaint.setTextSize(o.textPaint.getTextSize());
        fontEntity = o.fontEntity;
        textConfig = o.textConfig;
        alignment = o.alignment;
        bold = o.bold;
        italic = o.italic;
        underline = o.underline;
        strikeThru = o.strikeThru;
        textFormat = o.textFormat;
        letterSpacing = o.letterSpacing;
        lineSpacing = o.lineSpacing;
        opacity = o.opacity;
        textColorEntity = o.textColorEntity;
        textColorPicked = o.textColorPicked;
        textAlpha = o.textAlpha;
        lastTextAlpha = o.lastTextAlpha;
        bgColorEntity = o.bgColorEntity;
        bgColorPicked = o.bgColorPicked;
        bgAlpha = o.bgAlpha;
        lastBgAlpha = o.lastBgAlpha;
        bgRadius = o.bgRadius;
        lastBgRadius = o.lastBgRadius;
        bubbleRes = o.bubbleRes;
        padding = o.padding;
        borderColorEntity = o.borderColorEntity;
        borderColorPicked = o.borderColorPicked;
        borderWidth = o.borderWidth;
        lastBorderWidth = o.lastBorderWidth;
        shadowColorEntity = o.shadowColorEntity;
        shadowColorPicked = o.shadowColorPicked;
        shadowAlpha = o.shadowAlpha;
        lastShadowAlpha = o.lastShadowAlpha;
        shadowAngle = o.shadowAngle;
        lastShadowAngle = o.lastShadowAngle;
        shadowSize = o.shadowSize;
    }

    // ---- snapshots for history ----

    /**
     * A snapshot of everything but the placement, for undo and redo.
     */
    public static class State {
        /**
         * Holds a TextParams made by the snapshot constructor, so it has no layout and is never
         * drawn.
         */
        private final TextParams values;

        private State(TextParams values) {
            this.values = values;
        }
    }

    public State saveState() {
        // The snapshot constructor skips the font lookup and layout of the public one.
        TextParams snapshot = new TextParams(context, true);
        snapshot.copyFrom(this);
        return new State(snapshot);
    }

    /**
     * Sets only the context; copyFrom then fills in the text size and every style value.
     */
    private TextParams(Context context, boolean snapshot) {
        this.context = context;
    }

    public void restoreState(State state) {
        if (state == null) {
            return;
        }
        // Placement is not part of a State; the current matrix stays, apart from re-centering when
        // the box size changes.
        copyFrom(state.values);
        updateLayout();
    }

    @Override
    public Object getStyleSnapshot() {
        // History stores the full State here, and restoreStyle below accepts it or falls back to
        // the base class's opacity value.
        return saveState();
    }

    @Override
    public void restoreStyle(Object style) {
        if (style instanceof State) {
            restoreState((State) style);
        } else {
            super.restoreStyle(style);
        }
    }

    // ---- content ----

    public String getText() {
        return text;
    }

    public TextParams setText(String text) {
        // Null becomes empty so layout and formatting always have a string.
        this.text = text == null ? "" : text;
        return this;
    }

    public FontEntity getFontEntity() {
        return fontEntity;
    }

    public TextParams setFontEntity(FontEntity fontEntity) {
        this.fontEntity = fontEntity;
        return this;
    }

    public TextParams setFont(FontEntity fontEntity) {
        return setFontEntity(fontEntity);
    }

    public TextConfig getTextConfig() {
        return textConfig;
    }

    /**
     * Applies a preset: font, fills and style flags.
     */
    public TextParams setTextConfig(TextConfig config) {
        this.textConfig = config;
        if (config != null) {
            if (config.getFontName() != null) {
                fontEntity = FontManager.getInstance().findFont(config.getFontName());
            }
            // A gradient needs at least two colors and runs left to right; otherwise the single
            // text color is used.
            if (config.getTextGradient() != null && config.getTextGradient().length > 1) {
                textColorEntity = new ColorEntity(config.getTextGradient(), GradientDrawable.Orientation.LEFT_RIGHT);
            } else {
                textColorEntity = new ColorEntity(0, config.getTextColor());
            }
            // A preset resets the picked flags and alphas, so picker choices and fades from before
            // do not carry over.
            textColorPicked = false;
            textAlpha = DEFAULT_TEXT_ALPHA;
            bgColorEntity = new ColorEntity(0, config.getBgColor());
            bgColorPicked = false;
            bgAlpha = DEFAULT_BG_ALPHA;
            borderColorEntity = new ColorEntity(0, config.getBorderColor());
            borderColorPicked = false;
            // A preset border width of 0 or less keeps the current width.
            if (config.getBorderWidth() > 0) {
                borderWidth = config.getBorderWidth();
            }
            shadowColorEntity = new ColorEntity(0, config.getShadowColor());
            shadowColorPicked = false;
            bold = config.isBold();
            italic = config.isItalic();
            underline = config.isUnderline();
        }
        // Relayout runs even for a null config, so a pending font or size change also shows.
        updateLayout();
        return this;
    }

    // ---- style ----

    public Layout.Alignment getAlignment() {
        return alignment;
    }

    public TextParams setAlignment(Layout.Alignment alignment) {
        this.alignment = alignment;
        return this;
    }

    public boolean isBold() {
        return bold;
    }

    public TextParams setBold(boolean bold) {
        this.bold = bold;
        return this;
    }

    public boolean isItalic() {
        return italic;
    }

    public TextParams setItalic(boolean italic) {
        this.italic = italic;
        return this;
    }

    public boolean isUnderline() {
        return underline;
    }

    public TextParams setUnderline(boolean underline) {
        this.underline = underline;
        return this;
    }

    public boolean isStrikeThru() {
        return strikeThru;
    }

    public TextParams setStrikeThru(boolean strikeThru) {
        this.strikeThru = strikeThru;
        return this;
    }

    public int getTextFormat() {
        return textFormat;
    }

    public TextParams setTextFormat(int textFormat) {
        this.textFormat = textFormat;
        return this;
    }

    public int getWordSpacing() {
        return letterSpacing;
    }

    public TextParams setWordSpacing(int letterSpacing) {
        this.letterSpacing = letterSpacing;
        return this;
    }

    public int getLineSpacing() {
        return lineSpacing;
    }

    public TextParams setLineSpacing(int lineSpacing) {
        this.lineSpacing = lineSpacing;
        return this;
    }

    public int getBackgroundRes() {
        return bubbleRes;
    }

    /**
     * Puts the text in a bubble drawable; 0 goes back to the plain color box.
     */
    public TextParams setBackgroundRes(int bubbleRes) {
        this.bubbleRes = bubbleRes;
        // The new padding takes effect on the next updateLayout.
        padding = bubbleRes != 0 ? 48 : 24;
        return this;
    }

    // ---- text color ----

    public boolean hasTextColor() {
        // True whenever a text color entity is set, which the constructor always does.
        return textColorEntity != null;
    }

    /**
     * True when the text color came from the on-screen picker.
     */
    public boolean isTextColorDefault() {
        // Returns the picker flag stored by setTextColor.
        return textColorPicked;
    }

    public ColorEntity getTextColorEntity() {
        return textColorEntity;
    }

    public TextParams setTextColor(ColorEntity entity, boolean picked) {
        this.textColorEntity = entity;
        this.textColorPicked = picked;
        return this;
    }

    public int getTextAlpha() {
        return textAlpha;
    }

    public TextParams setTextAlpha(int textAlpha) {
        this.textAlpha = textAlpha;
        return this;
    }

    public void setLastTextAlpha(int lastTextAlpha) {
        this.lastTextAlpha = lastTextAlpha;
    }

    public int getLastTextAlpha() {
        return lastTextAlpha;
    }

    public int getDefaultTextAlpha() {
        return DEFAULT_TEXT_ALPHA;
    }

    // ---- background ----

    /**
     * True when the background color came from the on-screen picker.
     */
    public boolean hasBgColor() {
        return bgColorPicked;
    }

    public ColorEntity getBgColorEntity() {
        return bgColorEntity;
    }

    public TextParams setBgColor(ColorEntity entity, boolean picked) {
        this.bgColorEntity = entity;
        this.bgColorPicked = picked;
        // The background is rebuilt at once with the current box size, without a relayout.
        updateBgDrawable();
        return this;
    }

    public Drawable getBgDrawable() {
        return bgDrawable;
    }

    public int getBgAlpha() {
        return bgAlpha;
    }

    public void setBgAlpha(int bgAlpha) {
        this.bgAlpha = bgAlpha;
    }

    public void setLastBgAlpha(int lastBgAlpha) {
        this.lastBgAlpha = lastBgAlpha;
    }

    public int getLastBgAlpha() {
        return lastBgAlpha;
    }

    public int getDefaultBgAlpha() {
        return DEFAULT_BG_ALPHA;
    }

    public int getBgRadius() {
        return bgRadius;
    }

    public void setBgRadius(int bgRadius) {
        this.bgRadius = bgRadius;
        // Only the plain color box has a corner radius; a bubble keeps its own shape.
        if (bgDrawable instanceof GradientDrawable) {
            ((GradientDrawable) bgDrawable).setCornerRadius(bgRadius / 100f * Math.min(width, height) / 2f);
        }
    }

    public void setLastBgRadius(int lastBgRadius) {
        this.lastBgRadius = lastBgRadius;
    }

    public int getDefaultBgRadius() {
        return DEFAULT_BG_RADIUS;
    }

    // ---- border ----

    public boolean hasBorderColor() {
        return borderColorPicked;
    }

    public ColorEntity getBorderColorEntity() {
        return borderColorEntity;
    }

    public TextParams setBorderColor(ColorEntity entity, boolean picked) {
        this.borderColorEntity = entity;
        this.borderColorPicked = picked;
        return this;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    public void setLastBorderWidth(int lastBorderWidth) {
        this.lastBorderWidth = lastBorderWidth;
    }

    public int getLastBorderWidth() {
        return lastBorderWidth;
    }

    public int getDefaultBorderWidth() {
        return DEFAULT_BORDER_WIDTH;
    }

    // ---- shadow ----

    public boolean hasShadowColor() {
        return shadowColorPicked;
    }

    public ColorEntity getShadowColorEntity() {
        return shadowColorEntity;
    }

    public TextParams setShadowColor(ColorEntity entity, boolean picked) {
        this.shadowColorEntity = entity;
        this.shadowColorPicked = picked;
        return this;
    }

    public int getShadowAlpha() {
        return shadowAlpha;
    }

    public void setShadowAlpha(int shadowAlpha) {
        this.shadowAlpha = shadowAlpha;
    }

    public void setLastShadowAlpha(int lastShadowAlpha) {
        this.lastShadowAlpha = lastShadowAlpha;
    }

    public int getLastShadowAlpha() {
        return lastShadowAlpha;
    }

    public int getDefaultShadowAlpha() {
        return DEFAULT_SHADOW_ALPHA;
    }

    /**
     * Direction of the shadow in degrees.
     */
    public int getShadowAngle() {
        return shadowAngle;
    }

    public void setShadowAngle(int shadowAngle) {
        this.shadowAngle = shadowAngle;
    }

    public void setLastShadowAngle(int lastShadowAngle) {
        this.lastShadowAngle = lastShadowAngle;
    }

    public int getDefaultShadowAngle() {
        return DEFAULT_SHADOW_ANGLE;
    }

    public int getShadowSize() {
        return shadowSize;
    }

    public void setShadowSize(int shadowSize) {
        this.shadowSize = shadowSize;
    }

    /**
     * Bounds of the text box in content pixels.
     */
    public Rect getTextBounds() {
        // The text area inside the padding, in content pixels.
        return new Rect(padding, padding, width - padding, height - padding);
    }

    // ---- the ID photo's names for the same members ----

    public TextParams refresh() {
        return updateLayout();
    }

    public TextParams updateParams() {
        return updateLayout();
    }

    /** Whether the layer offers a width handle; the text layers here take their text's width. */
    public boolean hasTextAdjust() {
        return false;
    }

    public boolean isColorSelected() {
        // True while a text color entity is set.
        return hasTextColor();
    }

    public boolean isPickerColor() {
        return textColorPicked;
    }

    public ColorEntity getColorEntity() {
        return getTextColorEntity();
    }

    public TextParams setColorEntity(ColorEntity entity, boolean picked) {
        return setTextColor(entity, picked);
    }

    public int getAlpha() {
        return getTextAlpha();
    }

    public TextParams setAlpha(int alpha) {
        return setTextAlpha(alpha);
    }

    public int getSavedAlpha() {
        return getLastTextAlpha();
    }

    public void saveAlpha(int alpha) {
        setLastTextAlpha(alpha);
    }

    public boolean isTextUnderline() {
        return isUnderline();
    }

    public TextParams setTextUnderline(boolean underline) {
        return setUnderline(underline);
    }

    public boolean isTextStrikeThru() {
        return isStrikeThru();
    }

    public TextParams setTextStrikeThru(boolean strikeThru) {
        return setStrikeThru(strikeThru);
    }

    public boolean isTextBold() {
        return isBold();
    }

    public TextParams setTextBold(boolean bold) {
        return setBold(bold);
    }

    public boolean isTextItalic() {
        return isItalic();
    }

    public TextParams setTextItalic(boolean italic) {
        return setItalic(italic);
    }

    /** Restores a layer saved as a TextParamsEntity (the ID photo's re-edit file). */
    public TextParams setTextParamsEntity(com.prisario.idphoto.entity.TextParamsEntity entity) {
        text = entity.getText();
        if (entity.getFontEntity() != null) {
            fontEntity = entity.getFontEntity();
        }
        textConfig = entity.getTextConfig();
        if (entity.getTextColorEntity() != null) {
            textColorEntity = entity.getTextColorEntity();
        }
        textColorPicked = entity.isPickerColor();
        // The saved color ratio becomes the text alpha percent.
        textAlpha = entity.getTextColorRatio();
        letterSpacing = entity.getLetterSpacing();
        lineSpacing = entity.getLineSpacing();
        textFormat = entity.getTextFormat();
        // The saved integer indexes Layout.Alignment's constants in declaration order.
        alignment = Layout.Alignment.values()[entity.getAlignment()];
        underline = entity.isHasUnderline();
        strikeThru = entity.isHasStrikeThru();
        bold = entity.isBold();
        italic = entity.isItalic();
        if (entity.getMatrixValues() != null) {
            // Restores the saved placement exactly as nine matrix values.
            matrix.setValues(entity.getMatrixValues());
        }
        // Reset to 1x1 so updateLayout does not shift the restored placement.
        width = height = 1;
        return updateLayout();
    }

    public TextParams setEntity(com.prisario.idphoto.entity.TextParamsEntity entity) {
        return setTextParamsEntity(entity);
    }
}
