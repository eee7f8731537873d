package com.prisario.photoeditor.view.collage.template;

import com.google.gson.Gson;
import com.lb.library.AppHolder;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The collage layouts of assets/collage_templates.json, read once, grouped by photo count (1 to
 * 18) in file order. The first layout of a count is its default.
 */
public class TemplateHelper {
    public static final int MAX_PHOTOS = 18;
    private static final TemplateHelper INSTANCE = new TemplateHelper();
    private List<Template> templates;

    public static TemplateHelper get() {
        return INSTANCE;
    }

    public synchronized List<Template> getAllTemplates() {
        if (templates == null) {
            try (Reader reader = new InputStreamReader(AppHolder.getInstance().getContext().getAssets().open("collage_templates.json"), "UTF-8")) {
                templates = new ArrayList<>(Arrays.asList(new Gson().fromJson(reader, Template[].class)));
            } catch (Exception e) {
                throw new IllegalStateException("collage_templates.json unreadable", e);
            }
        }
        return templates;
    }

    public List<Template> getTemplatesByPhotoSize(int size) {
        List<Template> list = new ArrayList<>();
        for (Template template : getAllTemplates()) {
            if (template.getAmount() == size) {
                list.add(template);
            }
        }
        return list;
    }

    /** The count is clamped to 1..18, so an empty or oversized collage still gets a layout. */
    public Template getDefaultTemplate(int size) {
        return getTemplatesByPhotoSize(Math.max(1, Math.min(MAX_PHOTOS, size))).get(0);
    }

    /** One group (and header row) per photo count. */
    public int getShopTemplateGroups() {
        return MAX_PHOTOS;
    }
}
