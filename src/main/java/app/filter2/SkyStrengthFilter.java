package app.filter2;

import android.content.Context;

import gpufilter.MatrixFilter;

/**
 * Sky look that makes colours and the blue of the sky stronger by the given amount (0..1).
 */
public class SkyStrengthFilter extends MatrixFilter {

    public SkyStrengthFilter(Context context, float strength, int thumbId) {
        super(thumbId, "SkyStrength", 1f + strength, 1f, 1f + strength * 0.05f, 1f + strength * 0.2f, 0f, 0f, 0f);
    }
}
