/*
 * A glitch named "Pixel2": a GlitchFilter of kind PIXEL, built from 30 and the fixed floats 0.1,
 * 0.01, 0, 0.
 */
package glitch;

import android.content.Context;

/**
 * The "Pixel2" glitch.
 */
public class GlitchPixel2Filter extends GlitchFilter {

    public GlitchPixel2Filter(Context context, int thumbId) {
        super(thumbId, "Pixel2", PIXEL, 30, 0.1f, 0.01f, 0f, 0f);
    }
}
