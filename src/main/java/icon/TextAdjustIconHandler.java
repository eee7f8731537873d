package icon;

import editor.ParamsIcon;

/**
 * The text width handle; the edit view shows it only for layers that have one (hasTextAdjust),
 * and the text layers here take their text's width, so it has nothing to do.
 */
public class TextAdjustIconHandler implements ParamsIcon.Handler {
}
