package com.prisario.photoeditor.view.collage.template;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lb.library.AppHolder;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The collage layouts the app ships (asset collage_templates.json, a list of
 * {amount, thumbPath, shapePath}; none when the asset is missing), by number of photos.
 */
public class TemplateHelper {
    public static final String ASSET = "collage_templates.json";
    private static TemplateHelper instance;

    private final List<Template> templates = new ArrayList<>();

    private TemplateHelper() {
        try (Reader reader = new InputStreamReader(AppHolder.getInstance().getContext().getAssets().open(ASSET),
                StandardCharsets.UTF_8)) {
            List<Template> list = new Gson().fromJson(reader, new TypeToken<List<Template>>() {
            }.getType());
            if (list != null) {
                templates.addAll(list);
            }
        } catch (Exception ignored) {
        }
    }

    public static synchronized TemplateHelper get() {
        if (instance == null) {
            instance = new TemplateHelper();
        }
        return instance;
    }

    public List<Template> getAllTemplates() {
        return Collections.unmodifiableList(templates);
    }

    public List<Template> getTemplatesByPhotoSize(int size) {
        List<Template> result = new ArrayList<>();
        for (Template template : templates) {
            if (template.getAmount() == size) {
                result.add(template);
            }
        }
        return result;
    }

    /**
     * The first layout for that many photos; null when there is none. More photos than the
     * largest layout holds (the picker and a share allow 25, the layouts go to 18) get the first
     * of the largest: with no layout (null) such a collage crashed on opening.
     */
    public Template getDefaultTemplate(int size) {
        int largest = 0;
        for (Template template : templates) {
            largest = Math.max(largest, template.getAmount());
        }
        List<Template> list = getTemplatesByPhotoSize(Math.min(size, largest));
        return list.isEmpty() ? null : list.get(0);
    }

    /** Number of layout groups the shop offers on top of the shipped ones (none shipped). */
    public int getShopTemplateGroups() {
        return 0;
    }
}
