/*
 * Four checks tell whether a text layer's text, background, border or shadow tab is in use; each
 * returns false for null params.
 */
package textutil;

import params.TextParams;

/**
 * Which color tabs of a text layer are in use, for marking them in the text color menu.
 */
public class TextParamsUtil {

    private TextParamsUtil() {
    }

    public static boolean isTextSelected(TextParams params) {
        // Text needs a colour, an entity that is not the none entry, and alpha above zero.
        return params != null && params.hasTextColor() && params.getTextColorEntity() != null
                && !params.getTextColorEntity().isNone() && params.getTextAlpha() > 0;
    }

    public static boolean isBgSelected(TextParams params) {
        return params != null && params.getBgColorEntity() != null && !params.getBgColorEntity().isNone()
                && params.getBgAlpha() > 0;
    }

    public static boolean isBorderSelected(TextParams params) {
        // Border goes by width instead of alpha: a width of 0 counts as unused whatever its
        // colour.
        return params != null && params.getBorderColorEntity() != null && !params.getBorderColorEntity().isNone()
                && params.getBorderWidth() > 0;
    }

    public static boolean isShadowSelected(TextParams params) {
        return params != null && params.getShadowColorEntity() != null && !params.getShadowColorEntity().isNone()
                && params.getShadowAlpha() > 0;
    }
}
