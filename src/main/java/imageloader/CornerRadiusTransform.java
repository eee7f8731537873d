package imageloader;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Rounds corners by a radius given for a picture of the target size: the bitmap is scaled by
 * sizeMultiplier relative to the target first (1 keeps it at the target size), and the radius is
 * scaled the same way so the visible rounding stays radius pixels.
 */
public class CornerRadiusTransform extends BitmapTransformation {

    private static final String ID = "imageloader.CornerRadiusTransform";
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    private final float sizeMultiplier;
    private final int radius;

    public CornerRadiusTransform(float sizeMultiplier, int radius) {
        this.sizeMultiplier = sizeMultiplier <= 0 ? 1f : sizeMultiplier;
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = Math.max(1, Math.round(outWidth * sizeMultiplier));
        int height = Math.max(1, Math.round(outHeight * sizeMultiplier));
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, width, height);
        return TransformationUtils.roundedCorners(pool, cropped, Math.max(1, Math.round(radius * sizeMultiplier)));
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CornerRadiusTransform)) {
            return false;
        }
        CornerRadiusTransform other = (CornerRadiusTransform) o;
        return other.radius == radius && Float.compare(other.sizeMultiplier, sizeMultiplier) == 0;
    }

    @Override
    public int hashCode() {
        return (ID.hashCode() * 31 + radius) * 31 + Float.floatToIntBits(sizeMultiplier);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        messageDigest.update(ByteBuffer.allocate(8).putInt(radius).putFloat(sizeMultiplier).array());
    }
}
