/*
 * A glitch named "Pixel1": a GlitchFilter of kind PIXEL, built from 30 and the fixed floats 0.05,
 * 0.05, 0, 0.
 */
package glitch;

import android.content.Context;

/**
 * The "Pixel1" glitch.
 */
public class GlitchPixel1Filter extends GlitchFilter {

    public GlitchPixel1Filter(Context context, int thumbId) {
        super(thumbId, "Pixel1", PIXEL, 30, 0.05f, 0.05f, 0f, 0f);
    }
}
