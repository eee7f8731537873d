package gpufilter;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Glide transformation that draws a loaded picture through filters, one after another (a null
 * filter is skipped): how a sticker's picture gets its filter, glitch and adjustments.
 */
public class FilterTransformation extends BitmapTransformation {

    private final Context context;
    private final List<GPUImageFilter> filters = new ArrayList<>();

    public FilterTransformation(Context context, GPUImageFilter... filters) {
        this.context = context.getApplicationContext();
        for (GPUImageFilter filter : filters) {
            if (filter != null) {
                this.filters.add(filter);
            }
        }
    }

    public List<GPUImageFilter> getFilters() {
        return filters;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return apply(context, toTransform, filters.toArray(new GPUImageFilter[0]));
    }

    /** The picture drawn through the filters one after another (null ones skipped), as a new bitmap. */
    public static Bitmap apply(Context context, Bitmap bitmap, GPUImageFilter... filters) {
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        for (GPUImageFilter filter : filters) {
            if (filter != null) {
                FilterRenderer renderer = FilterRenderer.create(context);
                renderer.setFilter(filter);
                result = renderer.getBitmapWithFilterApplied(result);
            }
        }
        return result;
    }

    /** Each load is drawn anew: the filters change in place as the user moves the seek bars. */
    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(("gpufilter.FilterTransformation" + System.identityHashCode(this) + Arrays.toString(filters.toArray()))
                .getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        return o == this;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(this);
    }
}
