/*
 * A glitch named "RG": a GlitchFilter of kind CHANNEL_SHIFT, built from 50 and the fixed floats 1,
 * 1, 0, 0.
 */
package glitch;

import android.content.Context;

/**
 * The "RG" glitch.
 */
public class GlitchRgFilter extends GlitchFilter {

    public GlitchRgFilter(Context context, int thumbId) {
        super(thumbId, "RG", CHANNEL_SHIFT, 50, 1f, 1f, 0f, 0f);
    }
}
