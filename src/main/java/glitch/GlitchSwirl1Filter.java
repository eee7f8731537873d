/*
 * A glitch named "Swirl1": a GlitchFilter of kind SWIRL, built from 50 and the fixed floats 0.5,
 * 0.5, 0, 0.
 */
package glitch;

import android.content.Context;

/**
 * The "Swirl1" glitch.
 */
public class GlitchSwirl1Filter extends GlitchFilter {

    public GlitchSwirl1Filter(Context context, int thumbId) {
        super(thumbId, "Swirl1", SWIRL, 50, 0.5f, 0.5f, 0f, 0f);
    }
}
