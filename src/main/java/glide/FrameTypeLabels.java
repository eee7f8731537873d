package glide;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prisario.backgrounderaser.entity.CutoutTemplateBean;

import java.util.Locale;

import manager.TemplateManager;

/**
 * Display names of template types and background groups.
 * <p>
 * Template types are looked up in the template index's "languages" object, which may be keyed
 * either by language then type ({"en": {"portrait": "Portrait"}}) or by type then language
 * ({"portrait": {"en": "Portrait"}}). The current language ("zh_CN", then "zh") is tried first,
 * then "en". Without an entry the type itself is shown, with its first letter capitalized.
 */
public class FrameTypeLabels {

    public static String getLabel(String type) {
        if (type == null) {
            return "";
        }
        CutoutTemplateBean bean = TemplateManager.getTemplateBean();
        JsonObject languages = bean == null ? null : bean.getLanguages();
        if (languages != null) {
            Locale locale = Locale.getDefault();
            String[] keys = {locale.getLanguage() + "_" + locale.getCountry(), locale.getLanguage(), "en"};
            for (String key : keys) {
                String label = lookup(languages, key, type);
                if (label == null) {
                    label = lookup(languages, type, key);
                }
                if (!TextUtils.isEmpty(label)) {
                    return label;
                }
            }
        }
        return capitalize(type);
    }

    public static String getTypeName(String type) {
        return getLabel(type);
    }

    /** Background group names are shown as they are, with the first letter capitalized. */
    public static String getLabel(Context context, String groupName) {
        return groupName == null ? "" : capitalize(groupName);
    }

    private static String lookup(JsonObject root, String first, String second) {
        JsonElement outer = root.get(first);
        if (outer == null || !outer.isJsonObject()) {
            return null;
        }
        JsonElement inner = outer.getAsJsonObject().get(second);
        return inner != null && inner.isJsonPrimitive() ? inner.getAsString() : null;
    }

    private static String capitalize(String text) {
        if (text.isEmpty()) {
            return text;
        }
        return text.substring(0, 1).toUpperCase(Locale.getDefault()) + text.substring(1);
    }
}
