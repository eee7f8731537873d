/*
 * Stores on/off flags for six one-time guides in a private SharedPreferences file, with one
 * boolean key per guide. Each getter/setter pair reads and writes one key through the shared get
 * and set helpers, so a guide counts as enabled until false is written for it. The single instance
 * keeps no state of its own and looks up the preferences on each call.
 */
package cutout;

import android.content.Context;
import android.content.SharedPreferences;

import com.lb.library.AppHolder;

/**
 * Remembers which one-time guides of the cutout and cutout editor screens were already shown.
 * Every guide starts enabled and is switched off once shown.
 */
public class MaskGuideConfig {
    private static final String PREFS_NAME = "mask_guide_config";
    private static final String KEY_SEGMENT = "guide_segment";
    private static final String KEY_ERASER = "guide_eraser";
    private static final String KEY_AUTO = "guide_auto";
    private static final String KEY_MAGIC = "guide_magic";
    private static final String KEY_SMOOTH = "guide_smooth";
    private static final String KEY_LAYER = "guide_layer";

    /**
     * Volatile, so the double-checked lock in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile MaskGuideConfig instance;

    private MaskGuideConfig() {
    }

    public static MaskGuideConfig getInstance() {
        if (instance == null) {
            synchronized (MaskGuideConfig.class) {
                if (instance == null) {
                    instance = new MaskGuideConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Looked up on every call rather than kept; the result is null when AppHolder has no context
     * yet.
     */
    private SharedPreferences prefs() {
        Context context = AppHolder.getInstance().getContext();
        return context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private boolean get(String key) {
        SharedPreferences prefs = prefs();
        // True both for a key never written and when there is no context, so in either case the
        // guide is shown rather than skipped.
        return prefs == null || prefs.getBoolean(key, true);
    }

    private void set(String key, boolean enabled) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            // apply writes to disk in the background, yet later reads in the same process see the
            // new value at once. Without a context the write is dropped and the guide stays
            // enabled.
            prefs.edit().putBoolean(key, enabled).apply();
        }
    }

    public boolean shouldShowSegmentGuide() {
        return get(KEY_SEGMENT);
    }

    public void setSegmentGuideEnabled(boolean enabled) {
        set(KEY_SEGMENT, enabled);
    }

    public boolean shouldShowEraserGuide() {
        return get(KEY_ERASER);
    }

    public void setEraserGuideEnabled(boolean enabled) {
        set(KEY_ERASER, enabled);
    }

    public boolean shouldShowAutoGuide() {
        return get(KEY_AUTO);
    }

    public void setAutoGuideEnabled(boolean enabled) {
        set(KEY_AUTO, enabled);
    }

    public boolean shouldShowMagicGuide() {
        return get(KEY_MAGIC);
    }

    public void setMagicGuideEnabled(boolean enabled) {
        set(KEY_MAGIC, enabled);
    }

    public boolean shouldShowSmoothGuide() {
        return get(KEY_SMOOTH);
    }

    public void setSmoothGuideEnabled(boolean enabled) {
        set(KEY_SMOOTH, enabled);
    }

    /**
     * The layer guide of the cutout editor.
     */
    public boolean isGuideNeeded() {
        // Follows the same rule as the other guides: true until setGuideNeeded(false) is called.
        return get(KEY_LAYER);
    }

    public void setGuideNeeded(boolean needed) {
        set(KEY_LAYER, needed);
    }
}
