/*
 * A glitch named "RGB": a GlitchFilter of kind CHANNEL_SHIFT, built from 50 and the fixed floats
 * 1, 0, -1, 0.
 */
package glitch;

import android.content.Context;

/**
 * The "RGB" glitch.
 */
public class GlitchRgbFilter extends GlitchFilter {

    public GlitchRgbFilter(Context context, int thumbId) {
        super(thumbId, "RGB", CHANNEL_SHIFT, 50, 1f, 0f, -1f, 0f);
    }
}
