package palette;

import android.content.Context;

import com.prisario.photoeditor.utils.color.ColorEntity;

import colors.ColorDataManager;

import java.util.List;

/**
 * The preset colour lists (see {@link ColorDataManager}) by {@link ColorType}: solid colours, or
 * the gradients that follow them in the full list.
 */
public class ColorManager extends ColorDataManager {
    private static ColorManager sInstance;

    private ColorManager() {
    }

    public static synchronized ColorManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ColorManager();
        }
        return sInstance;
    }

    public List<ColorEntity> getColors(ColorType type) {
        if (type == ColorType.GRADIENT_COLOR) {
            List<ColorEntity> all = getAllColors();
            return all.subList(getGradientStart(), all.size());
        }
        return getColors();
    }

    public List<ColorEntity> getColorEntities(ColorType type) {
        return getColors(type);
    }

    public List<ColorEntity> getColorList(ColorType type) {
        return getColors(type);
    }
}
