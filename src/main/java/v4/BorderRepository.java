/*
 * Keeps one shared list of border entries, filled with two entries when the shared instance is
 * first built, and hands that same list to every caller.
 */
package v4;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import u4.BorderEntity;

/** The image borders the fit tool offers, downloaded from the content server when picked. */
public class BorderRepository {
    private static BorderRepository instance;
    private final List<BorderEntity> borders = new ArrayList<>();

    private BorderRepository() {
        borders.add(new BorderEntity("border_1"));
        borders.add(new BorderEntity("border_2"));
    }

    /**
     * Synchronized so that two first calls on different threads still build a single instance;
     * later calls return it as is.
     */
    public static synchronized BorderRepository getInstance(Context context) {
        if (instance == null) {
            instance = new BorderRepository();
        }
        return instance;
    }

    public List<BorderEntity> getBorders() {
        return borders;
    }
}
