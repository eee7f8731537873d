package com.welmerix.sticker.template;

/**
 * Where one photo of a freestyle layout sits: its centre as a fraction of the view, its longer
 * side as a fraction of the view's shorter side, and its rotation in degrees.
 */
public class LayoutInfo {
    private int type;
    private float centerX;
    private float centerY;
    private float size;
    private int rotate;

    /** A separate layout with the same values. */
    public LayoutInfo copy() {
        LayoutInfo copy = new LayoutInfo();
        copy.type = type;
        copy.centerX = centerX;
        copy.centerY = centerY;
        copy.size = size;
        copy.rotate = rotate;
        return copy;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public float getCenterX() {
        return centerX;
    }

    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public void setCenterY(float centerY) {
        this.centerY = centerY;
    }

    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public int getRotate() {
        return rotate;
    }

    public void setRotate(int rotate) {
        this.rotate = rotate;
    }
}
