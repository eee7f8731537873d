/*
 * Holds one loaded set of gift entities and a map of gift configs keyed by type, seeded with eight
 * fixed types. Callers read the live collections directly. They can count the valid entries, queue
 * image preloads, replace the contents from another result, and flip one entity's state by package
 * name.
 */
package app.prinolia;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.util.GiftUtils;
import com.lb.library.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import glide.ImageLoader;

public class GiftResult {

    private final List<GiftEntity> giftEntities = new ArrayList<>();
    private final Map<String, GiftConfig> giftConfigs = new HashMap<>();

    public GiftResult() {
        // Starts with one config for each of the eight type keys, so getConfig for these keys is
        // non-null until clear or copyFrom replaces the map contents.
        giftConfigs.put("wall", GiftConfig.create("wall"));
        giftConfigs.put("rate", GiftConfig.create("rate"));
        giftConfigs.put("list", GiftConfig.create("list"));
        giftConfigs.put("interstitial", GiftConfig.create("interstitial"));
        giftConfigs.put("dialog", GiftConfig.create("dialog"));
        giftConfigs.put("carousel", GiftConfig.create("carousel"));
        giftConfigs.put("sidebar", GiftConfig.create("sidebar"));
        giftConfigs.put("banner", GiftConfig.create("banner"));
    }

    public void clear() {
        // Removes the configs too, so getConfig returns null for every type until copyFrom refills
        // the map.
        giftConfigs.clear();
        giftEntities.clear();
    }

    public GiftConfig getConfig(String type) {
        return giftConfigs.get(type);
    }

    /**
     * Returns the internal map itself, so changes made by the caller change this result.
     */
    public Map<String, GiftConfig> getConfigs() {
        return giftConfigs;
    }

    public List<GiftEntity> getGiftEntities() {
        return giftEntities;
    }

    public int countShown() {
        // nothing loaded yet: report a fixed default count
        if (this.giftEntities.isEmpty()) {
            // With at least one entity, the count is of valid entries only, so three entities with
            // two valid give 2.
            return 6;
        }
        int size = 0;
        for (GiftEntity entity : this.giftEntities) {
            if (GiftUtils.isValid(entity)) {
                size++;
            }
        }
        return size;
    }

    public boolean isEmpty() {
        return this.giftEntities.isEmpty();
    }

    public void preloadImages() {
        boolean posterPreloaded = false;
        for (GiftEntity entity : this.giftEntities) {
            if (!entity.isIconCached()) {
                ImageLoader.preload(entity.getIconPath());
            }
            // Only the first entity with a visible, uncached poster path gets its poster
            // preloaded, while every uncached icon is preloaded.
            if (!posterPreloaded && entity.getPosterPath() != null && !entity.isPosterHidden() && !entity.isPosterCached()) {
                ImageLoader.preload(entity.getPosterPath());
                posterPreloaded = true;
            }
        }
    }

    public void copyFrom(GiftResult giftResult) {
        // Clears before copying, so copying a result into itself leaves both collections empty.
        // The copy shares the same config and entity objects with the source.
        this.giftConfigs.clear();
        this.giftEntities.clear();
        this.giftConfigs.putAll(giftResult.giftConfigs);
        this.giftEntities.addAll(giftResult.giftEntities);
    }

    public boolean updateEntityState(String packageName, boolean state) {
        for (GiftEntity entity : this.giftEntities) {
            if (StringUtils.equals(packageName, entity.getPackageName())) {
                // Only the first entity whose package name matches is changed; the return value
                // tells whether any matched.
                entity.setState(state);
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "GiftResult{mGiftConfigs=" + this.giftConfigs + ", mGiftEntities=" + this.giftEntities + '}';
    }
}
