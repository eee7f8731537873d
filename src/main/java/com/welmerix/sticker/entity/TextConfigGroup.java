/*
 * Holds a group name and its presets; the list starts empty and is returned as is, so changes made
 * through it alter the group.
 */
package com.welmerix.sticker.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A named row of text presets.
 */
public class TextConfigGroup {
    private String name;
    private List<TextConfig> textConfigs = new ArrayList<>();

    public String getName() {
        return name;
    }

    public List<TextConfig> getTextConfigs() {
        return textConfigs;
    }
}
