package com.prisario.backgrounderaser.view.cutout;

/**
 * Pen of the eraser and repair tools. Sizes and offset are seek bar progress values: the brush
 * diameter is (size + 1) dp and the brush centre sits offset dp above the finger.
 */
public class EraserPen {
    private int eraserSize = 30;
    private int repairSize = 30;
    private int offset = 0;

    public int getEraserSize() {
        return eraserSize;
    }

    public void setEraserSize(int eraserSize) {
        this.eraserSize = Math.max(0, eraserSize);
    }

    public int getRepairSize() {
        return repairSize;
    }

    public void setRepairSize(int repairSize) {
        this.repairSize = Math.max(0, repairSize);
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = Math.max(0, offset);
    }
}
