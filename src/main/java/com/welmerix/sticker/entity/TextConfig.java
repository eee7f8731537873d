package com.welmerix.sticker.entity;

import java.util.Objects;

/**
 * A text style preset: font, fills and style flags applied to a text layer in one tap.
 */
public class TextConfig {
    private String name;
    private String previewIcon;
    private String fontName;
    private int textColor;
    private int[] textGradient;
    private int bgColor;
    private int borderColor;
    private int borderWidth;
    private int shadowColor;
    private boolean bold;
    private boolean italic;
    private boolean underline;
    private TextBubbleConfig textBubbleConfig;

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
}
