/*
 * A glitch named "Swirl2": a GlitchFilter of kind SWIRL, built from 50 and the fixed floats -1,
 * 0.8, 0, 0.
 */
package glitch;

import android.content.Context;

/**
 * The "Swirl2" glitch.
 */
public class GlitchSwirl2Filter extends GlitchFilter {

    public GlitchSwirl2Filter(Context context, int thumbId) {
        super(thumbId, "Swirl2", SWIRL, 50, -1f, 0.8f, 0f, 0f);
    }
}
