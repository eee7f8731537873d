package adjust;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Ties the ID photo editor's adjustments to the seek bar (0..100); anything that is not an
 * AdjustFilterBase stands at 0 and takes no value.
 */
public class FilterUtils {

    public static boolean isDoubleOri(GPUImageFilter filter) {
        return filter instanceof AdjustFilterBase && ((AdjustFilterBase) filter).isDoubleOri();
    }

    public static int getDefaultProgress(GPUImageFilter filter) {
        return filter instanceof AdjustFilterBase ? ((AdjustFilterBase) filter).getInitialValue() : 0;
    }

    public static int getProgress(GPUImageFilter filter) {
        return filter instanceof AdjustFilterBase ? ((AdjustFilterBase) filter).getValue() : 0;
    }

    public static void setProgress(GPUImageFilter filter, int progress) {
        if (filter instanceof AdjustFilterBase) {
            ((AdjustFilterBase) filter).setValue(progress);
        }
    }

    /** True while the adjustment leaves the picture as it is. */
    public static boolean isNoAdjust(GPUImageFilter filter) {
        return getProgress(filter) == getDefaultProgress(filter);
    }

    /** The number shown: 75 shows "25" both ways, "75" one way. */
    public static String formatProgress(int progress, boolean doubleOri) {
        return String.valueOf(doubleOri ? progress - 50 : progress);
    }
}
