package people;

import android.content.Context;

import gpufilter.MatrixFilter;

/**
 * The "People1" look of the filter list (people1): a colour matrix.
 */
public class PeopleFilter1 extends MatrixFilter {

    public PeopleFilter1(Context context, int thumbId) {
        super(thumbId, "People1", 0.95f, 1.05f, 1.03f, 1.03f, 0.04f, 0.03f, 0.03f);
    }
}
