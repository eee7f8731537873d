package params;

import android.graphics.Bitmap;

import com.prisario.backgrounderaser.entity.CutoutRecord;

/**
 * A cut-out image layer. It remembers the record (original photo and cut-out file) it was made
 * from, so it can be cut out again or replaced.
 */
public class BlurParams extends BitmapParams {

    private CutoutRecord cutoutRecord;

    public BlurParams(Bitmap bitmap, CutoutRecord cutoutRecord) {
        super(bitmap);
        this.cutoutRecord = cutoutRecord;
    }

    public CutoutRecord getCutoutRecord() {
        return cutoutRecord;
    }

    /**
     * Swaps the picture, keeping the placement: the new picture is scaled to the old one's longer
     * side about the same center.
     */
    public void setImage(Bitmap bitmap, CutoutRecord cutoutRecord) {
        int oldWidth = getWidth(), oldHeight = getHeight();
        this.cutoutRecord = cutoutRecord;
        setBitmap(bitmap);
        if (bitmap != null && oldWidth > 0 && oldHeight > 0) {
            float scale = Math.max(oldWidth, oldHeight) / (float) Math.max(bitmap.getWidth(), bitmap.getHeight());
            matrix.preTranslate((oldWidth - bitmap.getWidth() * scale) / 2f, (oldHeight - bitmap.getHeight() * scale) / 2f);
            matrix.preScale(scale, scale);
        }
    }

    @Override
    public CutoutParams copy() {
        BlurParams params = new BlurParams(bitmap, cutoutRecord == null ? null : cutoutRecord.copy());
        copyStateTo(params);
        return params;
    }
}
