/*
 * A glitch named "Soul": a GlitchFilter of kind GHOST, built from 50 and the fixed floats 0.3,
 * 0.6, 0, 0.
 */
package glitch;

import android.content.Context;

/**
 * The "Soul" glitch.
 */
public class GlitchSoulFilter extends GlitchFilter {

    public GlitchSoulFilter(Context context, int thumbId) {
        super(thumbId, "Soul", GHOST, 50, 0.3f, 0.6f, 0f, 0f);
    }
}
