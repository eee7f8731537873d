/*
 * A glitch named "Shake": a GlitchFilter of kind GHOST, built from 50 and the fixed floats 0.08,
 * 1, 0, 0.
 */
package glitch;

import android.content.Context;

/**
 * The "Shake" glitch.
 */
public class GlitchShakeFilter extends GlitchFilter {

    public GlitchShakeFilter(Context context, int thumbId) {
        super(thumbId, "Shake", GHOST, 50, 0.08f, 1f, 0f, 0f);
    }
}
