/*
 * A glitch named "Pixel3": a GlitchFilter of kind PIXEL, built from 30 and the fixed floats 0.01,
 * 0.1, 0, 0.
 */
package glitch;

import android.content.Context;

/**
 * The "Pixel3" glitch.
 */
public class GlitchPixel3Filter extends GlitchFilter {

    public GlitchPixel3Filter(Context context, int thumbId) {
        super(thumbId, "Pixel3", PIXEL, 30, 0.01f, 0.1f, 0f, 0f);
    }
}
