/*
 * Supplies the text style presets and some text helpers for the text layer. getTextConfigs loads
 * the presets once, caches them in a static field and hands each caller a new list. It reads them
 * from the asset JSON through readAssets, or builds them with createDefaults when that gives
 * nothing. The other methods stand alone: letter case conversion, the width of multi-line text,
 * colouring letter by letter from the palette's solid colours, and a blurred copy for a glow
 * layer.
 */
package com.welmerix.sticker;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.MaskFilterSpan;

import androidx.core.graphics.ColorUtils;

import com.prisario.photoeditor.utils.color.ColorEntity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welmerix.sticker.entity.TextConfig;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import palette.ColorManager;
import palette.ColorType;

/**
 * The text style presets. They are read from assets/text_config.json (a JSON array of
 * {@link TextConfig}) when the app ships one, else the built-in set is used.
 */
public class TextConfigManager {

    /**
     * Null until the first getTextConfigs call. It is then set to a list that is never null and is
     * never reset, so the asset file is read at most once per process.
     */
    private static List<TextConfig> sConfigs;

    public static synchronized List<TextConfig> getTextConfigs(Context context) {
        if (sConfigs == null) {
            sConfigs = readAssets(context);
            // A missing or unreadable file, malformed JSON and an empty array all fall back to the
            // six built-in presets.
            if (sConfigs == null || sConfigs.isEmpty()) {
                sConfigs = createDefaults();
            }
        }
        // A shallow copy: callers may reorder or trim the list without touching the cache, but the
        // TextConfig objects themselves are shared.
        return new ArrayList<>(sConfigs);
    }

    private static List<TextConfig> readAssets(Context context) {
        try (InputStream in = context.getAssets().open("text_config.json");
             Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // TextConfig objects rather than maps.
            return new Gson().fromJson(reader, new TypeToken<List<TextConfig>>() {
            }.getType());
        } catch (Exception e) {
            // Any failure becomes null, which getTextConfigs treats like an empty file.
            return null;
        }
    }

    private static List<TextConfig> createDefaults() {
        List<TextConfig> list = new ArrayList<>();
        // The arguments are name, font, the text, background and border colours, border width,
        // shadow colour, bold and italic. A colour of 0 has alpha 0 and reads as none, so classic
        // is white text with a black border of width 30 and no background or shadow.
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

    /** The text as written (0), in capitals (1), in small letters (2) or with each word capitalised (3). */
    public static String formatText(int caseMode, CharSequence text) {
        String t = text == null ? "" : text.toString();
        switch (caseMode) {
            case 1:
                return t.toUpperCase(Locale.getDefault());
            case 2:
                return t.toLowerCase(Locale.getDefault());
            case 3: {
                StringBuilder sb = new StringBuilder(t.length());
                boolean start = true;
                for (char c : t.toCharArray()) {
                    sb.append(start ? Character.toUpperCase(c) : c);
                    // A letter is capitalised only at the start or right after whitespace, so "hi
                    // there-you" becomes "Hi  There-you".
                    start = Character.isWhitespace(c);
                }
                return sb.toString();
            }
            default:
                return t;
        }
    }

    /** Width of the widest line of the text with that paint. */
    public static float measureTextWidth(Paint paint, String text) {
        float width = 0;
        // The limit -1 keeps trailing empty lines; an empty line measures 0 and so never raises
        // the maximum.
        for (String line : text.split("\n", -1)) {
            width = Math.max(width, paint.measureText(line));
        }
        return width;
    }

    /** Colours the letters one after another with the preset solid colours, at that alpha (0..255). */
    public static void applyMultipleColor(Spannable text, int alpha) {
        List<ColorEntity> colors = ColorManager.getInstance(null).getColorList(ColorType.COLOR);
        int n = 0;
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                // The first four palette entries are skipped and the rest are cycled over
                // non-blank characters only. With ten colours the letters take entries 4, 5 … 9
                // and then 4 again; spaces get no span and do not advance the cycle.
                int color = colors.get(4 + n++ % (colors.size() - 4)).getColor();
                text.setSpan(new ForegroundColorSpan(ColorUtils.setAlphaComponent(color, alpha)), i, i + 1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /** The text for the glow layer: the same letters, blurred. */
    public static CharSequence createBlurText(CharSequence text) {
        SpannableString blur = new SpannableString(text == null ? "" : text);
        // The blur radius is 12 pixels and the single span covers the whole text.
        blur.setSpan(new MaskFilterSpan(new BlurMaskFilter(12, BlurMaskFilter.Blur.NORMAL)), 0, blur.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return blur;
    }
}
