package app.filter2;

import gpufilter.MatrixFilter;

/**
 * The "Comic" look of the filter list (art18): a colour matrix.
 */
public class ArtFilter18 extends MatrixFilter {

    public ArtFilter18(int thumbId) {
        super(thumbId, "Comic", 1.7f, 1.1f, 1.1f, 1.1f, -0.08f, -0.08f, -0.08f);
    }
}
