/*
 * Carries one text item's settings as plain fields. These are its placement matrix on the canvas,
 * the text and its maximum width, the text-box config, font and colour objects, spacing, format
 * and alignment numbers, and style flags. Each setter stores its argument as given and each getter
 * returns it unchanged, with no validation or derived values. toString joins most fields into one
 * debug line.
 */
package com.prisario.idphoto.entity;

import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.utils.color.ColorEntity;
import com.welmerix.sticker.entity.TextConfig;

import java.util.Arrays;

public class TextParamsEntity {
    private int position;
    //文字样式在画布中的矩阵
    private float[] matrixValues;
    private String text;
    private int maxTextWidth;
    //文字框配置属性
    private TextConfig textConfig;
    //字体
    private FontEntity fontEntity;
    //文字颜色设置
    private ColorEntity textColorEntity;
    /**
     * The fields isPickerColor and isBold keep the "is" prefix while their setters drop it
     * (setPickerColor, setBold), so the bean property names are pickerColor and bold.
     */
    private boolean isPickerColor;
    private int textColorRatio;
    //字母间距、行间距、对齐方式等
    private int letterSpacing;
    /**
     * Letter and line spacing, text format and alignment are raw ints with no range check here;
     * whatever a setter receives is returned as is.
     */
    private int lineSpacing;
    private int textFormat;
    private int alignment;
    //文字加粗、斜体、下划线、删除线设置
    private boolean hasUnderline;
    private boolean hasStrikeThru;
    private boolean isBold;
    private boolean italic;
    /**
     * Stored and exposed like the others, but left out of the toString output.
     */
    private boolean ignoreViewSizeChanged;

    public int getAlignment() {
        return alignment;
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

    /**
     * Returns the stored array itself, which is null until set; writing into it changes this
     * entity's matrix.
     */
    public float[] getMatrixValues() {
        return matrixValues;
    }

    public int getMaxTextWidth() {
        return maxTextWidth;
    }

    public int getPosition() {
        return position;
    }

    public String getText() {
        return text;
    }

    public ColorEntity getTextColorEntity() {
        return textColorEntity;
    }

    public int getTextColorRatio() {
        return textColorRatio;
    }

    public TextConfig getTextConfig() {
        return textConfig;
    }

    public int getTextFormat() {
        return textFormat;
    }

    public boolean isBold() {
        return isBold;
    }

    public boolean isHasStrikeThru() {
        return hasStrikeThru;
    }

    public boolean isHasUnderline() {
        return hasUnderline;
    }

    public boolean isIgnoreViewSizeChanged() {
        return ignoreViewSizeChanged;
    }

    public boolean isItalic() {
        return italic;
    }

    public boolean isPickerColor() {
        return isPickerColor;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public void setBold(boolean bold) {
        isBold = bold;
    }

    public void setFontEntity(FontEntity fontEntity) {
        this.fontEntity = fontEntity;
    }

    public void setHasStrikeThru(boolean hasStrikeThru) {
        this.hasStrikeThru = hasStrikeThru;
    }

    public void setHasUnderline(boolean hasUnderline) {
        this.hasUnderline = hasUnderline;
    }

    public void setIgnoreViewSizeChanged(boolean ignoreViewSizeChanged) {
        this.ignoreViewSizeChanged = ignoreViewSizeChanged;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    public void setLetterSpacing(int letterSpacing) {
        this.letterSpacing = letterSpacing;
    }

    public void setLineSpacing(int lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    /**
     * Keeps the caller's array without copying, so the caller and this entity share it afterwards.
     */
    public void setMatrixValues(float[] matrixValues) {
        this.matrixValues = matrixValues;
    }

    public void setMaxTextWidth(int maxTextWidth) {
        this.maxTextWidth = maxTextWidth;
    }

    public void setPickerColor(boolean pickerColor) {
        isPickerColor = pickerColor;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextColorEntity(ColorEntity textColorEntity) {
        this.textColorEntity = textColorEntity;
    }

    public void setTextColorRatio(int textColorRatio) {
        this.textColorRatio = textColorRatio;
    }

    public void setTextConfig(TextConfig textConfig) {
        this.textConfig = textConfig;
    }

    public void setTextFormat(int textFormat) {
        this.textFormat = textFormat;
    }

    /**
     * Builds a single line. Arrays.toString prints a null matrix as null, the text is wrapped in
     * single quotes, and the nested config, font and colour objects print through their own
     * toString.
     */
    @Override
    public String toString() {
        return "TextParamsEntity{" +
                "position=" + position +
                ", matrixValues=" + Arrays.toString(matrixValues) +
                ", text='" + text + '\'' +
                ", maxTextWidth=" + maxTextWidth +
                ", textConfig=" + textConfig +
                ", fontEntity=" + fontEntity +
                ", textColorEntity=" + textColorEntity +
                ", isPickerColor=" + isPickerColor +
                ", textColorRatio=" + textColorRatio +
                ", letterSpacing=" + letterSpacing +
                ", lineSpacing=" + lineSpacing +
                ", textFormat=" + textFormat +
                ", alignment=" + alignment +
                ", hasUnderline=" + hasUnderline +
                ", hasStrikeThru=" + hasStrikeThru +
                ", isBold=" + isBold +
                ", italic=" + italic +
                '}';
    }
}
