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
 * short-named members are the colour page's names for the text, background, border and shadow
 * fills, their opacity and the opacity kept while "none" is chosen.
 */
public class TextSticker extends StickerItem {
    private final Context context;
    private final TextParams params;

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
        params.setOpacity(Math.round(getAlpha() * 100 / 255f));
        params.draw(canvas, getFinalMatrix());
    }

    @Override
    public StickerItem copy() {
        TextSticker copy = new TextSticker(context, 0);
        copy.params.restoreState(params.saveState());
        return copyStateTo(copy);
    }

    /**
     * Lays the text out again; a change of size keeps the sticker's centre where it was.
     */
    public TextSticker updateLayout() {
        int oldWidth = getWidth();
        int oldHeight = getHeight();
        params.updateLayout();
        getMatrix().preTranslate((oldWidth - getWidth()) / 2f, (oldHeight - getHeight()) / 2f);
        return this;
    }

    public TextSticker update() {
        return updateLayout();
    }

    public TextSticker refreshLayout() {
        return updateLayout();
    }

    /** The text's size in sp; the screens call resizeText after. */
    public TextSticker setTextSize(int sp) {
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
        return params.getText() != null && params.getText().trim().contains(" ");
    }

    /**
     * Stretches the text box across by the given ratio about its centre.
     */
    public void adjustWidth(float ratio) {
        getMatrix().preScale(ratio, 1f, getWidth() / 2f, getHeight() / 2f);
    }

    // ---- content and style ----

    public String getText() {
        return params.getText();
    }

    public TextSticker setText(String text) {
        params.setText(text);
        return this;
    }

    public FontEntity getFontEntity() {
        return params.getFontEntity();
    }

    public TextSticker setFontEntity(FontEntity fontEntity) {
        params.setFontEntity(fontEntity);
        return updateLayout();
    }

    public TextConfig getTextConfig() {
        return params.getTextConfig();
    }

    public TextSticker setTextConfig(TextConfig config) {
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

    public ColorEntity a0() {
        return params.getTextColorEntity();
    }

    public boolean h0() {
        return params.hasTextColor();
    }

    /** The text colour came from the on-screen picker. */
    public boolean j0() {
        return params.isTextColorDefault();
    }

    public int b0() {
        return params.getTextAlpha();
    }

    public int c0() {
        return params.getLastTextAlpha();
    }

    public TextSticker N0(ColorEntity entity, boolean picked) {
        params.setTextColor(entity, picked);
        return this;
    }

    public void O0(int alpha) {
        params.setTextAlpha(alpha);
    }

    public void P0(int alpha) {
        params.setLastTextAlpha(alpha);
    }

    // ---- background fill ----

    public ColorEntity J() {
        return params.getBgColorEntity();
    }

    public int K() {
        return params.getBgAlpha();
    }

    public int L() {
        return params.getLastBgAlpha();
    }

    public void n0(int alpha) {
        params.setBgAlpha(alpha);
    }

    public void p0(int alpha) {
        params.setLastBgAlpha(alpha);
    }

    public void o0(ColorEntity entity) {
        params.setBgColor(entity, false);
        updateLayout();
    }

    // ---- border ----

    public ColorEntity M() {
        return params.getBorderColorEntity();
    }

    public int N() {
        return params.getBorderWidth();
    }

    public int O() {
        return params.getLastBorderWidth();
    }

    public void t0(int width) {
        params.setBorderWidth(width);
    }

    public void u0(int width) {
        params.setLastBorderWidth(width);
    }

    public void s0(ColorEntity entity) {
        params.setBorderColor(entity, false);
    }

    // ---- shadow ----

    public ColorEntity U() {
        return params.getShadowColorEntity();
    }

    public int V() {
        return params.getShadowAlpha();
    }

    public int W() {
        return params.getLastShadowAlpha();
    }

    public void E0(int alpha) {
        params.setShadowAlpha(alpha);
    }

    public void F0(int alpha) {
        params.setLastShadowAlpha(alpha);
    }

    public void D0(ColorEntity entity) {
        params.setShadowColor(entity, false);
    }
}
