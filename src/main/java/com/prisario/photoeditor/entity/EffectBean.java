package com.prisario.photoeditor.entity;

import com.prisario.photoeditor.model.download.DownloadConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Catalog of the light and neon effects (assets/effect.json, read with gson; the field names
 * follow that json). Types keep their effects in order; {@link #getEffects()} is all of them in
 * type order, the list the effect adapters show.
 * <p>
 * An effect is a zip on the content server holding up to two images: "1", drawn over the photo,
 * and "0", drawn behind the subject's cutout.
 */
public class EffectBean {
    private List<Type> types;
    private transient List<Effect> effects;

    public List<Type> getTypes() {
        return types == null ? new ArrayList<Type>() : types;
    }

    public List<Effect> getEffects() {
        if (effects == null) {
            effects = new ArrayList<>();
            for (Type type : getTypes()) {
                effects.addAll(type.getEffects());
            }
        }
        return effects;
    }

    public static class Type {
        private String type;
        private List<Effect> effects;

        public String getType() {
            return type;
        }

        public List<Effect> getEffects() {
            return effects == null ? new ArrayList<Effect>() : effects;
        }
    }

    public static class Effect {
        private String name;
        /** Blend mode name, see effect.EffectTypeNames#getXfermode. */
        private String blend;
        /** Thumbnail and zip, relative to the content server. */
        private String preview;
        private String url;

        public String getName() {
            return name;
        }

        public String getBlend() {
            return blend;
        }

        public String getPreview() {
            return DownloadConfig.SERVER_URL + preview;
        }

        public String getDownloadPath() {
            return DownloadConfig.SERVER_URL + url;
        }

        public String getSavePath() {
            return getUnzipPath() + ".zip";
        }

        public String getUnzipPath() {
            return DownloadConfig.DOWNLOAD_DIR + "Effect/" + name;
        }
    }
}
