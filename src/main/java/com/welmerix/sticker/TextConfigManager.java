package com.welmerix.sticker;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welmerix.sticker.entity.TextConfig;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The text style presets. They are read from assets/text_config.json (a JSON array of
 * {@link TextConfig}) when the app ships one, else the built-in set is used.
 */
public class TextConfigManager {

    private static List<TextConfig> sConfigs;

    public static synchronized List<TextConfig> getTextConfigs(Context context) {
        if (sConfigs == null) {
            sConfigs = readAssets(context);
            if (sConfigs == null || sConfigs.isEmpty()) {
                sConfigs = createDefaults();
            }
        }
        return new ArrayList<>(sConfigs);
    }

    private static List<TextConfig> readAssets(Context context) {
        try (InputStream in = context.getAssets().open("text_config.json");
             Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, new TypeToken<List<TextConfig>>() {
            }.getType());
        } catch (Exception e) {
            return null;
        }
    }

    private static List<TextConfig> createDefaults() {
        List<TextConfig> list = new ArrayList<>();
        list.add(new TextConfig("classic", "sans-serif", 0xFFFFFFFF, 0, 0xFF000000, 30, 0, true, false));
        list.add(new TextConfig("label", "sans-serif-medium", 0xFFFFFFFF, 0xFFF44336, 0, 0, 0, true, false));
        list.add(new TextConfig("neon", "sans-serif-light", 0xFFFFFF00, 0, 0, 0, 0xFFFF4081, false, false));
        list.add(new TextConfig("serif", "serif", 0xFF000000, 0xFFFFFFFF, 0, 0, 0, false, true));
        list.add(new TextConfig("mono", "monospace", 0xFF00E676, 0xFF000000, 0, 0, 0, true, false));
        list.add(new TextConfig("outline", "sans-serif-condensed", 0xFF2196F3, 0, 0xFFFFFFFF, 50, 0x80000000, true, false));
        return list;
    }

    public static List<TextConfig> loadTextConfigs(Context context) {
        return getTextConfigs(context);
    }
}
