// Stand-in for the segmentation engine's one-call entry used by the ID-photo screens. It runs the
// same simple border-colour segmentation as the ImageSegment stand-in (no model, no native code).
package segment;

import android.graphics.Bitmap;

import com.coocent.media.grapher.ImageSegment;

public class BitmapSegmenter {
    private BitmapSegmenter() {
    }

    /**
     * The input with its background made transparent, or null when no subject could be found.
     */
    public static Bitmap segment(Bitmap bitmap) {
        return ImageSegment.segmentBitmap(bitmap);
    }
}
