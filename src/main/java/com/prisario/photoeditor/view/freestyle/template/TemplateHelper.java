package com.prisario.photoeditor.view.freestyle.template;

import com.welmerix.sticker.template.LayoutInfo;
import com.welmerix.sticker.template.Template;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The freestyle layout presets for a number of photos, made once per number: scattered (the
 * default: a loose grid, turned by turns), grid, diagonal and, for two photos or more, the first
 * photo as a backdrop (type 1) in the middle with the others in a row over its lower part.
 */
public class TemplateHelper {
    private static TemplateHelper instance;
    private final Map<Integer, List<Template>> templates = new HashMap<>();

    public static synchronized TemplateHelper get() {
        if (instance == null) {
            instance = new TemplateHelper();
        }
        return instance;
    }

    public synchronized List<Template> getTemplates(int photoCount) {
        List<Template> list = templates.get(photoCount);
        if (list == null) {
            list = new ArrayList<>();
            if (photoCount > 0) {
                list.add(grid(photoCount, 0.8f, 6));
                list.add(grid(photoCount, 0.92f, 0));
                list.add(diagonal(photoCount));
                if (photoCount > 1) {
                    list.add(backdrop(photoCount));
                }
            }
            templates.put(photoCount, list);
        }
        return list;
    }

    /** The scattered preset; null for no photos. */
    public Template getDefaultTemplate(int photoCount) {
        List<Template> list = getTemplates(photoCount);
        return list.isEmpty() ? null : list.get(0);
    }

    private static LayoutInfo info(int type, float x, float y, float size, int rotate) {
        LayoutInfo info = new LayoutInfo();
        info.setType(type);
        info.setCenterX(x);
        info.setCenterY(y);
        info.setSize(size);
        info.setRotate(rotate);
        return info;
    }

    /** Cells of a near-square grid; each item fills fill of its cell, turned +-turn by turns. */
    private static Template grid(int n, float fill, int turn) {
        int cols = (int) Math.ceil(Math.sqrt(n));
        int rows = (int) Math.ceil(n / (float) cols);
        Template template = new Template();
        for (int i = 0; i < n; i++) {
            int row = i / cols, col = i % cols;
            int inRow = row == rows - 1 ? n - row * cols : cols;
            float x = (col + 0.5f + (cols - inRow) / 2f) / cols;
            float y = (row + 0.5f) / rows;
            template.getLayoutInfo().add(info(0, x, y, fill / Math.max(cols, rows), i % 2 == 0 ? -turn : turn));
        }
        return template;
    }

    private static Template diagonal(int n) {
        Template template = new Template();
        for (int i = 0; i < n; i++) {
            float t = n == 1 ? 0.5f : 0.25f + 0.5f * i / (n - 1);
            template.getLayoutInfo().add(info(0, t, t, n == 1 ? 0.6f : Math.max(0.25f, 0.6f - 0.05f * n), 0));
        }
        return template;
    }

    private static Template backdrop(int n) {
        Template template = new Template();
        template.getLayoutInfo().add(info(1, 0.5f, 0.5f, 1f, 0));
        int others = n - 1;
        float size = Math.min(0.3f, 0.9f / others);
        for (int i = 0; i < others; i++) {
            template.getLayoutInfo().add(info(0, (i + 0.5f) / others, 0.78f, size, 0));
        }
        return template;
    }
}
