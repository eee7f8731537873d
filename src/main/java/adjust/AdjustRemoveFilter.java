package adjust;

import android.content.Context;

import filter.RemoveFilter;

/**
 * The ID photo editor's eraser over the adjusted picture: the remove view paints on its mask
 * (setBitmap, a transparent bitmap of the picture's size) and hands it back with updateBitmap.
 */
public class AdjustRemoveFilter extends RemoveFilter {

    public AdjustRemoveFilter(Context context) {
        super();
    }
}
