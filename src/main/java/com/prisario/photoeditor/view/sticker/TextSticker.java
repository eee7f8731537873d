/*
 * Wraps one TextParams so the sticker view can measure, draw and copy it: width and height come
 * from params, while position, scale and rotation come from the StickerItem matrix. Font, bubble,
 * alignment, format and style setters go through updateLayout, which measures before and after the
 * relayout and shifts the matrix by half the difference. Text, size, spacing, shadow, fill,
 * opacity and border setters pass straight to params. Of the fill setters, only setBgColor also
 * relays out. On each draw, the sticker's 0..255 alpha is first copied into params as a percent.
 */
package com.prisario.photoeditor.view.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;

import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.utils.color.ColorEntity;
import com.welmerix.sticker.entity.TextConfig;

import params.TextParams;
import sticker.StickerItem;

/**
 * A text on the sticker view. The text layer itself (layout, fills, border, shadow, bubble) is
 * the editor's TextParams; this class places it and keeps it centred when its size changes. The
 * colour page reads and sets the text, background, border and shadow fills, their opacity and the
 * opacity kept while "none" is chosen.
 */
public class TextSticker extends StickerItem {
    /**
     * Kept for copy, which builds a new sticker with it, and for the display metrics in
     * setTextSize.
     */
    private final Context context;
    /**
     * The single text layer this sticker shows; every accessor here reads or writes it.
     */
    private final TextParams params;

    /**
     * The bubble is set before the first updateLayout, so the starting size already includes it.
     */
    public TextSticker(Context context, int bubbleRes) {
        this.context = context;
        params = new TextParams(context);
        params.setBackgroundRes(bubbleRes);
        params.updateLayout();
    }

    public TextParams getParams() {
        return params;
    }

    @Override
    public int getWidth() {
        return params.getWidth();
    }

    @Override
    public int getHeight() {
        return params.getHeight();
    }

    @Override
    public void draw(Canvas canvas, int viewWidth, int viewHeight) {
        // Turns the sticker's 0..255 alpha into the 0..100 opacity params takes: an alpha of 128
        // gives 128 * 100 / 255 = 50.2, rounded to 50. It runs on every draw, so alpha changes
        // reach the text without a separate setter.
        params.setOpacity(Math.round(getAlpha() * 100 / 255f));
        // params draws with the base class's final matrix, so placement comes from the sticker and
        // not from params.
        params.draw(canvas, getFinalMatrix());
    }

    @Override
    public StickerItem copy() {
        // The bubble of 0 is only a start: the next line loads this layer's saved state into the
        // copy's own new params, so the two stickers never share one TextParams object.
        TextSticker copy = new TextSticker(context, 0);
        copy.params.restoreState(params.saveState());
        return copyStateTo(copy);
    }

    /**
     * Lays the text out again; a change of size keeps the sticker's centre where it was.
     */
    public TextSticker updateLayout() {
        // Sizes are read before the relayout so the change can be measured.
        int oldWidth = getWidth();
        int oldHeight = getHeight();
        params.updateLayout();
        // preTranslate acts in the sticker's own coordinates, before scale and rotation, so half
        // the size change keeps the centre fixed on screen: a width going from 200 to 240 shifts
        // by (200 - 240) / 2 = -20, and the wider box spreads 20 to each side.
        getMatrix().preTranslate((oldWidth - getWidth()) / 2f, (oldHeight - getHeight()) / 2f);
        return this;
    }

    /**
     * update, refreshLayout and resizeText all just run updateLayout.
     */
    public TextSticker update() {
        return updateLayout();
    }

    public TextSticker refreshLayout() {
        return updateLayout();
    }

    /** The text's size in sp; the screens call resizeText after. */
    public TextSticker setTextSize(int sp) {
        // applyDimension turns sp into pixels with the display's scaled density, so params stores
        // pixels: 20 sp at a scaled density of 2 becomes 40. The box is not relaid out here.
        params.setTextSize(android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics()));
        return this;
    }

    public TextSticker resizeText() {
        return updateLayout();
    }

    /**
     * The text adjust handle is offered only for a text of more than one word.
     */
    public boolean isWidthAdjustable() {
        // The text is trimmed first, so outer spaces don't count: "hi " gives false, "hi there"
        // gives true, and a null text gives false.
        return params.getText() != null && params.getText().trim().contains(" ");
    }

    /**
     * Stretches the text box across by the given ratio about its centre.
     */
    public void adjustWidth(float ratio) {
        // preScale about the local centre widens the drawn box without changing params' width: a
        // ratio of 1.25 on a 200-wide box draws it 250 wide, 25 further out on each side, at the
        // same height.
        getMatrix().preScale(ratio, 1f, getWidth() / 2f, getHeight() / 2f);
    }

    // ---- content and style ----

    public String getText() {
        return params.getText();
    }

    public TextSticker setText(String text) {
        // Only stores the text; the size follows once updateLayout or one of its aliases runs.
        params.setText(text);
        return this;
    }

    public FontEntity getFontEntity() {
        return params.getFontEntity();
    }

    public TextSticker setFontEntity(FontEntity fontEntity) {
        // Goes through updateLayout, so any size change from the new font keeps the centre in
        // place.
        params.setFontEntity(fontEntity);
        return updateLayout();
    }

    public TextConfig getTextConfig() {
        return params.getTextConfig();
    }

    public TextSticker setTextConfig(TextConfig config) {
        // Uses the same centring as updateLayout without calling params.updateLayout; any size
        // change made by setTextConfig itself is compensated.
        int oldWidth = getWidth();
        int oldHeight = getHeight();
        params.setTextConfig(config);
        getMatrix().preTranslate((oldWidth - getWidth()) / 2f, (oldHeight - getHeight()) / 2f);
        return this;
    }

    public int getBubbleRes() {
        return params.getBackgroundRes();
    }

    public TextSticker setBubbleRes(int bubbleRes) {
        params.setBackgroundRes(bubbleRes);
        return updateLayout();
    }

    public Layout.Alignment getAlignment() {
        return params.getAlignment();
    }

    public TextSticker setAlignment(Layout.Alignment alignment) {
        params.setAlignment(alignment);
        return updateLayout();
    }

    public TextSticker setTextAlign(Layout.Alignment alignment) {
        return setAlignment(alignment);
    }

    public int getTextFormat() {
        return params.getTextFormat();
    }

    public TextSticker setTextFormat(int textFormat) {
        params.setTextFormat(textFormat);
        return updateLayout();
    }

    public boolean isBold() {
        return params.isBold();
    }

    public TextSticker setBold(boolean bold) {
        params.setBold(bold);
        return updateLayout();
    }

    public boolean isItalic() {
        return params.isItalic();
    }

    public TextSticker setItalic(boolean italic) {
        params.setItalic(italic);
        return updateLayout();
    }

    public boolean isUnderline() {
        return params.isUnderline();
    }

    public TextSticker setUnderline(boolean underline) {
        params.setUnderline(underline);
        return updateLayout();
    }

    public boolean isStrikeThru() {
        return params.isStrikeThru();
    }

    public TextSticker setStrikeThru(boolean strikeThru) {
        params.setStrikeThru(strikeThru);
        return updateLayout();
    }

    public int getWordSpacing() {
        return params.getWordSpacing();
    }

    public TextSticker setWordSpacing(int wordSpacing) {
        // The spacing and shadow setters return without updateLayout, so no centring is applied
        // here.
        params.setWordSpacing(wordSpacing);
        return this;
    }

    public int getLineSpacing() {
        return params.getLineSpacing();
    }

    public TextSticker setLineSpacing(int lineSpacing) {
        params.setLineSpacing(lineSpacing);
        return this;
    }

    public int getShadowSize() {
        return params.getShadowSize();
    }

    public TextSticker setShadowSize(int shadowSize) {
        params.setShadowSize(shadowSize);
        return this;
    }

    public int getShadowDegree() {
        // The shadow degree is params' shadow angle under another name.
        return params.getShadowAngle();
    }

    public TextSticker setShadowDegree(int degree) {
        params.setShadowAngle(degree);
        return this;
    }

    public int getShadowColor() {
        return params.getShadowColorEntity().getColor();
    }

    // ---- text fill ----

    public ColorEntity getTextColorEntity() {
        return params.getTextColorEntity();
    }

    public boolean hasTextColor() {
        return params.hasTextColor();
    }

    /** The text colour came from the on-screen picker. */
    public boolean isTextColorDefault() {
        return params.isTextColorDefault();
    }

    public int getTextAlpha() {
        return params.getTextAlpha();
    }

    public int getLastTextAlpha() {
        return params.getLastTextAlpha();
    }

    /**
     * picked goes to params with the colour; the background, border and shadow colour setters
     * below always pass false for it.
     */
    public TextSticker setTextColor(ColorEntity entity, boolean picked) {
        params.setTextColor(entity, picked);
        return this;
    }

    public void setTextAlpha(int alpha) {
        params.setTextAlpha(alpha);
    }

    public void setLastTextAlpha(int alpha) {
        params.setLastTextAlpha(alpha);
    }

    // ---- background fill ----

    public ColorEntity getBgColorEntity() {
        return params.getBgColorEntity();
    }

    public int getBgAlpha() {
        return params.getBgAlpha();
    }

    public int getLastBgAlpha() {
        return params.getLastBgAlpha();
    }

    public void setBgAlpha(int alpha) {
        params.setBgAlpha(alpha);
    }

    public void setLastBgAlpha(int alpha) {
        params.setLastBgAlpha(alpha);
    }

    public void setBgColor(ColorEntity entity) {
        // Passes false for picked. Unlike the border and shadow colour setters, it also relays out
        // and recentres.
        params.setBgColor(entity, false);
        updateLayout();
    }

    // ---- border ----

    public ColorEntity getBorderColorEntity() {
        return params.getBorderColorEntity();
    }

    public int getBorderWidth() {
        return params.getBorderWidth();
    }

    public int getLastBorderWidth() {
        return params.getLastBorderWidth();
    }

    public void setBorderWidth(int width) {
        // The border width and the kept width go straight to params, with no relayout.
        params.setBorderWidth(width);
    }

    public void setLastBorderWidth(int width) {
        params.setLastBorderWidth(width);
    }

    public void setBorderColor(ColorEntity entity) {
        params.setBorderColor(entity, false);
    }

    // ---- shadow ----

    public ColorEntity getShadowColorEntity() {
        return params.getShadowColorEntity();
    }

    public int getShadowAlpha() {
        return params.getShadowAlpha();
    }

    public int getLastShadowAlpha() {
        return params.getLastShadowAlpha();
    }

    public void setShadowAlpha(int alpha) {
        params.setShadowAlpha(alpha);
    }

    public void setLastShadowAlpha(int alpha) {
        params.setLastShadowAlpha(alpha);
    }

    public void setShadowColor(ColorEntity entity) {
        params.setShadowColor(entity, false);
    }
}
