/*
 * Pairs a width and a height, stored as ints, with a list of TextParamsEntity records; it only
 * stores and returns them, computing nothing.
 */
package com.prisario.idphoto.entity;

import java.util.List;

public class ReEditEntity {
    private int originalDrawViewHeight;
    private int originalDrawViewWidth;
    /**
     * Null until set; the setter keeps the given list itself, not a copy.
     */
    private List<TextParamsEntity> textParamsEntities;

    public int getOriginalDrawViewHeight() {
        return originalDrawViewHeight;
    }

    public int getOriginalDrawViewWidth() {
        return originalDrawViewWidth;
    }

    public List<TextParamsEntity> getTextParamsEntities() {
        return textParamsEntities;
    }

    public void setOriginalDrawViewHeight(int originalDrawViewHeight) {
        this.originalDrawViewHeight = originalDrawViewHeight;
    }

    public void setOriginalDrawViewWidth(int originalDrawViewWidth) {
        this.originalDrawViewWidth = originalDrawViewWidth;
    }

    public void setTextParamsEntities(List<TextParamsEntity> textParamsEntities) {
        this.textParamsEntities = textParamsEntities;
    }
}
