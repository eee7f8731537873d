package app.filter2;

import android.content.Context;
import android.graphics.Color;

import gpufilter.MatrixFilter;

/**
 * Sky look that tints the picture: the tint's hue is given as a fraction of the colour circle
 * (0.1 orange, 0.85 purple).
 */
public class SkyTintFilter extends MatrixFilter {

    public SkyTintFilter(Context context, float hue, int thumbId) {
        this(thumbId, Color.HSVToColor(new float[]{hue * 360f, 0.2f, 1f}));
    }

    private SkyTintFilter(int thumbId, int tint) {
        super(thumbId, "SkyTint", 1f, Color.red(tint) / 255f, Color.green(tint) / 255f, Color.blue(tint) / 255f, 0.03f, 0.03f, 0.03f);
    }
}
