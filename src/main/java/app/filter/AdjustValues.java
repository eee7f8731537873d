package app.filter;

import adjust.OffsetAdjustItem;
import adjust.StrengthAdjustItem;
import gpufilter.GpuFilter;

/**
 * Ties an adjustment to the seek bar (0..100). An item that goes both ways (an offset item) sits
 * in the middle (50) when untouched and shows -50..50; one that goes one way (a strength item)
 * starts at 0 and shows 0..100.
 */
public class AdjustValues {

    public static boolean isDoubleOri(GpuFilter item) {
        return item instanceof OffsetAdjustItem;
    }

    /** Where the seek bar stands when the item leaves the picture as it is. */
    public static int getDefaultProgress(GpuFilter item) {
        return isDoubleOri(item) ? 50 : 0;
    }

    public static int getProgress(GpuFilter item) {
        if (item instanceof OffsetAdjustItem) {
            return Math.round(((OffsetAdjustItem) item).getOffset()) + 50;
        }
        if (item instanceof StrengthAdjustItem) {
            return Math.round(((StrengthAdjustItem) item).getStrength());
        }
        return 0;
    }

    public static void setProgress(GpuFilter item, int progress) {
        if (item instanceof OffsetAdjustItem) {
            ((OffsetAdjustItem) item).setOffset(progress - 50);
        } else if (item instanceof StrengthAdjustItem) {
            ((StrengthAdjustItem) item).setStrength(progress);
        }
    }

    public static boolean isDefault(GpuFilter item) {
        return getProgress(item) == getDefaultProgress(item);
    }

    /** The number shown for a seek bar position: 75 shows "25" both ways, "75" one way. */
    public static String formatValue(int progress, boolean doubleOri) {
        return String.valueOf(doubleOri ? progress - 50 : progress);
    }
}
