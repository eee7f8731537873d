/*
 * Builds the preset colour lists once and hands out read-only views of them. The first list holds
 * one solid entry per SOLID value. The second holds the same solid entries followed by one
 * left-to-right gradient entry per GRADIENTS pair. A lazily created shared instance serves both
 * lists, and getGradientStart marks where the solids end in the combined list.
 */
package colors;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import com.prisario.photoeditor.utils.color.ColorEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The preset colors offered by the color strips: solid colors, and solid plus gradient fills.
 */
public class ColorDataManager {

    /**
     * 30 opaque ARGB values; their order here is the order of both lists.
     */
    private static final int[] SOLID = {
            0xFFFFFFFF, 0xFF000000, 0xFF9E9E9E, 0xFF607D8B, 0xFFF44336, 0xFFE91E63, 0xFFFF5722,
            0xFFFF9800, 0xFFFFC107, 0xFFFFEB3B, 0xFFCDDC39, 0xFF8BC34A, 0xFF4CAF50, 0xFF009688,
            0xFF00BCD4, 0xFF03A9F4, 0xFF2196F3, 0xFF3F51B5, 0xFF673AB7, 0xFF9C27B0, 0xFF795548,
            0xFFFFCDD2, 0xFFF8BBD0, 0xFFFFE0B2, 0xFFFFF9C4, 0xFFC8E6C9, 0xFFB2EBF2, 0xFFBBDEFB,
            0xFFD1C4E9, 0xFFD7CCC8
    };

    /**
     * Each row is a two-stop gradient, start colour then end colour; there are 10 rows.
     */
    private static final int[][] GRADIENTS = {
            {0xFFFF512F, 0xFFDD2476}, {0xFF2193B0, 0xFF6DD5ED}, {0xFFF7971E, 0xFFFFD200},
            {0xFF11998E, 0xFF38EF7D}, {0xFF8E2DE2, 0xFF4A00E0}, {0xFFFC466B, 0xFF3F5EFB},
            {0xFFEE9CA7, 0xFFFFDDE1}, {0xFF000000, 0xFF434343}, {0xFF00C6FF, 0xFF0072FF},
            {0xFFF12711, 0xFFF5AF19}
    };

    private static ColorDataManager sInstance;

    private final List<ColorEntity> colors = new ArrayList<>();
    private final List<ColorEntity> allColors = new ArrayList<>();

    /**
     * The solids are copied into allColors before any gradient is added, which is why
     * getGradientStart can return colors.size(). With 30 solids, allColors holds the solids at
     * indices 0 to 29 and the gradients at 30 to 39.
     */
    protected ColorDataManager() {
        for (int color : SOLID) {
            colors.add(new ColorEntity(ColorEntity.TYPE_SOLID, color));
        }
        allColors.addAll(colors);
        for (int[] gradient : GRADIENTS) {
            allColors.add(new ColorEntity(gradient, GradientDrawable.Orientation.LEFT_RIGHT));
        }
    }

    /**
     * Synchronized so that two threads making the first call cannot each create an instance.
     */
    public static synchronized ColorDataManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ColorDataManager();
        }
        return sInstance;
    }

    /**
     * Solid colors only.
     */
    public List<ColorEntity> getColors() {
        // A read-only view over the live list, so callers cannot add, remove or reorder the
        // presets.
        return Collections.unmodifiableList(colors);
    }

    /**
     * Solid colors followed by the gradients.
     */
    public List<ColorEntity> getAllColors() {
        return Collections.unmodifiableList(allColors);
    }

    /**
     * Index of the first gradient in {@link #getAllColors()}.
     */
    public int getGradientStart() {
        return colors.size();
    }
}
