/*
 * A glitch named "RB": a GlitchFilter of kind CHANNEL_SHIFT, built from 50 and the fixed floats 1,
 * 0, 1, 0.
 */
package glitch;

import android.content.Context;

/**
 * The "RB" glitch.
 */
public class GlitchRbFilter extends GlitchFilter {

    public GlitchRbFilter(Context context, int thumbId) {
        super(thumbId, "RB", CHANNEL_SHIFT, 50, 1f, 0f, 1f, 0f);
    }
}
