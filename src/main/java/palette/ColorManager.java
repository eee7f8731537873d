package palette;

import colors.ColorDataManager;

/**
 * The preset color list under the name the background screen uses; see {@link ColorDataManager}.
 */
public class ColorManager extends ColorDataManager {
    private ColorManager() {
    }
}
