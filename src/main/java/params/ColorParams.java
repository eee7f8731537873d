/*
 * A sticker layer that keeps its sticker file path; copy() rebuilds it from the same bitmap and
 * path, then copies the shared outline and shadow state.
 */
package params;

import android.graphics.Bitmap;

/**
 * A sticker layer, loaded from a sticker file.
 */
public class ColorParams extends BitmapParams {

    private final String path;

    public ColorParams(Bitmap bitmap, String path) {
        super(bitmap);
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    @Override
    public CutoutParams copy() {
        ColorParams params = new ColorParams(bitmap, path);
        copyStateTo(params);
        return params;
    }
}
