/*
 * Holds one text style preset. It is filled either by the nine-argument constructor, which
 * TextConfigManager's defaults use, or by Gson through the empty constructor for presets read from
 * JSON. Besides plain accessors, it turns its colours into the index-and-ratio form through
 * colorIndex and alphaRatio, and returns fixed values for the styles it does not carry.
 */
package com.welmerix.sticker.entity;

import android.graphics.Color;

import com.prisario.photoeditor.utils.color.ColorEntity;

import java.util.List;
import java.util.Objects;

import palette.ColorManager;
import palette.ColorType;

/**
 * A text style preset: font, fills and style flags applied to a text layer in one tap.
 */
public class TextConfig {
    private String name;
    private String previewIcon;
    private String fontName;
    private int textColor;
    /**
     * Neither constructor sets this; it is null unless the setter or the JSON provides it.
     */
    private int[] textGradient;
    /**
     * Colours are ARGB ints. An alpha of 0 maps to index -1 in the index form.
     */
    private int bgColor;
    private int borderColor;
    /**
     * Returned unchanged as the border ratio, so it belongs in the same 0..100 range as the other
     * ratios.
     */
    private int borderWidth;
    private int shadowColor;
    private boolean bold;
    private boolean italic;
    private boolean underline;
    /**
     * There is no setter, so this is filled only when the preset is read from JSON and is
     * otherwise null.
     */
    private TextBubbleConfig textBubbleConfig;

    /**
     * Used by Gson; fields missing from the JSON keep the Java defaults of 0, false and null.
     */
    public TextConfig() {
    }

    public TextConfig(String name, String fontName, int textColor, int bgColor, int borderColor,
                      int borderWidth, int shadowColor, boolean bold, boolean italic) {
        this.name = name;
        this.fontName = fontName;
        this.textColor = textColor;
        this.bgColor = bgColor;
        this.borderColor = borderColor;
        this.borderWidth = borderWidth;
        this.shadowColor = shadowColor;
        this.bold = bold;
        this.italic = italic;
    }

    public String getName() {
        return name;
    }

    public String getPreviewIcon() {
        return previewIcon;
    }

    public void setPreviewIcon(String previewIcon) {
        this.previewIcon = previewIcon;
    }

    public String getFontName() {
        return fontName;
    }

    public int getTextColor() {
        return textColor;
    }

    public int[] getTextGradient() {
        return textGradient;
    }

    public void setTextGradient(int[] textGradient) {
        this.textGradient = textGradient;
    }

    public int getBgColor() {
        return bgColor;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public boolean isUnderline() {
        return underline;
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TextConfig)) return false;
        TextConfig that = (TextConfig) o;
        // Only the name, the font and the text, background and border colours count. Two presets
        // that differ only in border width, shadow, style flags, gradient or bubble are therefore
        // equal, and hashCode uses the same five fields to stay consistent.
        return Objects.equals(name, that.name) && Objects.equals(fontName, that.fontName)
                && textColor == that.textColor && bgColor == that.bgColor && borderColor == that.borderColor;
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, fontName, textColor, bgColor, borderColor);
    }

    /**
     * The preset's bubble; null for a preset without one.
     */
    public TextBubbleConfig getTextBubbleConfig() {
        return textBubbleConfig;
    }

    // The preset in the index form the photo editor's text layer reads (TextSticker.applyConfig):
    // colours as positions in the preset colour list (-1: none or not in the list), ratios 0..100.

    private static int colorIndex(int color) {
        // Checked first, so a transparent colour means none even when its RGB matches a palette
        // entry.
        if (Color.alpha(color) == 0) {
            return -1;
        }
        List<ColorEntity> colors = ColorManager.getInstance(null).getColorList(ColorType.COLOR);
        for (int i = 0; i < colors.size(); i++) {
            // Alpha is forced to opaque on both sides, so only RGB is compared and the first match
            // wins. For example, the outline shadow 0x80000000 matches an opaque black entry, and
            // its alpha goes to the ratio instead.
            if ((colors.get(i).getColor() | 0xFF000000) == (color | 0xFF000000)) {
                return i;
            }
        }
        return -1;
    }

    private static int alphaRatio(int color) {
        // Integer division rounds down: alpha 255 gives 100, and alpha 128 gives 12800 / 255 = 50.
        return Color.alpha(color) * 100 / 255;
    }

    public int getBubbleIndex() {
        return 0;
    }

    public String getTypefaceThumb() {
        return fontName;
    }

    /**
     * This form has no shader, gradient, multi-colour or blur data, so these indices are fixed at
     * -1.
     */
    public int getTextBitmapShaderIndex() {
        return -1;
    }

    public int getTextMultipleColorShaderIndex() {
        return -1;
    }

    public int getTextGradientColorIndex() {
        return -1;
    }

    public int getTextMultipleColorIndex() {
        return -1;
    }

    public int getTextBlurColorIndex() {
        return -1;
    }

    public int getTextColorIndex() {
        return colorIndex(textColor);
    }

    public int getTextColorRatio() {
        return alphaRatio(textColor);
    }

    public int getBgColorEntityIndex() {
        return colorIndex(bgColor);
    }

    public int getBgColorRatio() {
        return alphaRatio(bgColor);
    }

    public int getBorderColorEntityIndex() {
        return colorIndex(borderColor);
    }

    public int getBorderColorRatio() {
        // The border width itself, not an alpha, is passed on as the ratio.
        return borderWidth;
    }

    public int getShadowColorEntityIndex() {
        return colorIndex(shadowColor);
    }

    public int getShadowColorRatio() {
        return alphaRatio(shadowColor);
    }

    public int getShadowLayerRadius() {
        return 50;
    }

    public int getShadowLayer() {
        return 50;
    }

    public int getLetterSpacing() {
        return 0;
    }

    public int getLineSpacing() {
        return 0;
    }

    public int getTextFormatIndex() {
        return 0;
    }

    /** 1: centred. */
    public int getAlignmentIndex() {
        return 1;
    }

    public boolean isHasUnderline() {
        return underline;
    }

    public boolean isHasStrikeThru() {
        return false;
    }
}
