/*
 * Pixelates the picture into blocks that grow with the intensity.
 */
package glitch;

import android.content.Context;

/**
 * The "ArtBlur" glitch.
 */
public class ArtBlurFilter extends GlitchFilter {

    public ArtBlurFilter(Context context, int thumbId) {
        // Blocks span 0.02 of the picture at intensity 100, and 0.004 at the starting 20.
        super(thumbId, "ArtBlur", PIXEL, 20, 0.02f, 0.02f, 0f, 0f);
    }
}
