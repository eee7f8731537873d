package com.prisario.backgrounderaser.view.cutout;

/**
 * Pen of the magic tool: a brush that erases only the pixels whose colour is close to the colour
 * under the brush centre where the stroke started. The diameter is (size + 30) dp.
 */
public class MagicPen {
    private int size = 20;
    private int offset = 0;
    private int tolerance = 90;

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = Math.max(0, size);
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = Math.max(0, offset);
    }

    public int getTolerance() {
        return tolerance;
    }

    public void setTolerance(int tolerance) {
        this.tolerance = tolerance;
    }
}
