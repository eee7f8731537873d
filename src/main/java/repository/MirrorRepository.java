/*
 * Builds the fixed mirror-layout choices for a MirrorType, each one pairing a name, a MirrorView
 * mode constant and a thumbnail URI from the app's packaged assets.
 */
package repository;

import com.prisario.photoeditor.view.mirror.MirrorView;

import java.util.ArrayList;
import java.util.List;

import mirror.MirrorEntity;
import mirror.MirrorType;

/** The built-in mirror layouts; thumbnails ship in assets/mirror/. */
public class MirrorRepository {
    private static final String ASSET = "file:///android_asset/mirror/";
    private static final MirrorRepository INSTANCE = new MirrorRepository();

    public static MirrorRepository getInstance() {
        return INSTANCE;
    }

    /** A new list on each call. */
    public List<MirrorEntity> getMirrors(MirrorType type) {
        // Entries appear in the order they are added.
        List<MirrorEntity> list = new ArrayList<>();
        // Any type other than TWO_D, including null, yields the two reflection entries.
        if (type == MirrorType.TWO_D) {
            list.add(new MirrorEntity("Left", MirrorView.LEFT, ASSET + "left.png"));
            list.add(new MirrorEntity("Right", MirrorView.RIGHT, ASSET + "right.png"));
            list.add(new MirrorEntity("Top", MirrorView.TOP, ASSET + "top.png"));
            list.add(new MirrorEntity("Bottom", MirrorView.BOTTOM, ASSET + "bottom.png"));
            list.add(new MirrorEntity("Four", MirrorView.FOUR, ASSET + "four.png"));
        } else {
            list.add(new MirrorEntity("Water", MirrorView.REFLECT_DOWN, ASSET + "reflect_down.png"));
            list.add(new MirrorEntity("Glass", MirrorView.REFLECT_RIGHT, ASSET + "reflect_right.png"));
        }
        return list;
    }
}
