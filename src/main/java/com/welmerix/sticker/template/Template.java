package com.welmerix.sticker.template;

import java.util.ArrayList;
import java.util.List;

/**
 * A freestyle layout: one LayoutInfo per photo, in photo order.
 */
public class Template {
    private final List<LayoutInfo> layoutInfo = new ArrayList<>();

    public List<LayoutInfo> getLayoutInfo() {
        return layoutInfo;
    }
}
