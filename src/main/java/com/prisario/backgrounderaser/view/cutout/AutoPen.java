package com.prisario.backgrounderaser.view.cutout;

/**
 * Pen of the auto tool: a tap erases the connected area whose colour is within the threshold of
 * the tapped colour. The threshold is progress 0..100 (shown as 1..101), offset is in dp.
 */
public class AutoPen {
    private int threshold = 30;
    private int offset = 0;

    public int getThreshold() {
        return threshold;
    }

    public void setThreshold(int threshold) {
        this.threshold = Math.max(0, threshold);
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = Math.max(0, offset);
    }

    /**
     * Largest colour distance (sum of the RGB channel differences) still counted as similar.
     */
    public int getColorTolerance() {
        return (threshold + 1) * 3;
    }
}
