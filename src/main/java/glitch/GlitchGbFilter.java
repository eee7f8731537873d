/*
 * A glitch named "GB": a GlitchFilter of kind CHANNEL_SHIFT, built from 50 and the fixed floats 0,
 * 1, 1, 0.
 */
package glitch;

import android.content.Context;

/**
 * The "GB" glitch.
 */
public class GlitchGbFilter extends GlitchFilter {

    public GlitchGbFilter(Context context, int thumbId) {
        super(thumbId, "GB", CHANNEL_SHIFT, 50, 0f, 1f, 1f, 0f);
    }
}
