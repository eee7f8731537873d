package glide;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lb.library.AppHolder;

import java.io.File;

import imageloader.RoundedCornersTransform;
import imageloader.UrlModel;

/**
 * Glide loads into image views: remote urls, local files, uris and drawable resources, with an
 * optional corner radius in dp. Requests for a destroyed activity are dropped.
 */
public class ImageLoader {

    private static boolean isDead(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isDestroyed();
        }
        return context == null;
    }

    private static int dp2px(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    private static boolean isUrl(String path) {
        return path != null && (path.startsWith("http://") || path.startsWith("https://"));
    }

    private static void into(Context context, RequestBuilder<?> builder, ImageView view, int radiusDp,
                             DiskCacheStrategy strategy) {
        RequestOptions options = new RequestOptions().diskCacheStrategy(strategy);
        if (radiusDp > 0) {
            options = options.transform(new RoundedCornersTransform(dp2px(context, radiusDp)));
        }
        builder.apply(options).into(view);
    }

    /** Loads a remote url (cached on disk). */
    public static void loadUrl(Context context, String url, ImageView view, int radiusDp) {
        if (isDead(context) || view == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            clear(context, view);
            return;
        }
        into(context, Glide.with(context).load(isUrl(url) ? new UrlModel(url) : url), view, radiusDp,
                DiskCacheStrategy.AUTOMATIC);
    }

    public static void loadUrl(Context context, String url, ImageView view) {
        loadUrl(context, url, view, 0);
    }

    /**
     * Loads a local file. Its content can change under the same path (a new download), so the
     * file's modification time is part of the cache key.
     */
    public static void loadFile(Context context, String path, ImageView view, int radiusDp) {
        if (isDead(context) || view == null) {
            return;
        }
        if (TextUtils.isEmpty(path)) {
            clear(context, view);
            return;
        }
        File file = new File(path);
        RequestOptions signature = new RequestOptions().signature(
                new com.bumptech.glide.signature.ObjectKey(file.lastModified()));
        into(context, Glide.with(context).load(file).apply(signature), view, radiusDp, DiskCacheStrategy.NONE);
    }

    public static void loadFile(Context context, String path, ImageView view) {
        loadFile(context, path, view, 0);
    }

    public static void loadResource(Context context, int resId, ImageView view) {
        load(context, resId, view, 0);
    }

    public static void display(Context context, String path, ImageView view) {
        load(context, path, view, 0);
    }

    public static void loadLocal(Context context, String path, ImageView view, int radiusDp) {
        loadFile(context, path, view, radiusDp);
    }

    /** Loads a url or a local path, whichever path is. */
    public static void load(Context context, String path, ImageView view, int radiusDp) {
        if (isUrl(path)) {
            loadUrl(context, path, view, radiusDp);
        } else {
            loadFile(context, path, view, radiusDp);
        }
    }

    public static void load(Context context, String path, ImageView view) {
        load(context, path, view, 0);
    }

    public static void load(Context context, int resId, ImageView view) {
        load(context, resId, view, 0);
    }

    /** Loads a drawable resource, with rounded corners when radiusDp is above 0. */
    public static void load(Context context, int resId, ImageView view, int radiusDp) {
        if (isDead(context) || view == null) {
            return;
        }
        into(context, Glide.with(context).load(resId), view, radiusDp, DiskCacheStrategy.NONE);
    }

    /** The ID photo's names for {@link #load(Context, int, ImageView, int)}. */
    public static void loadRoundImage(Context context, int resId, ImageView view, int radiusDp) {
        load(context, resId, view, radiusDp);
    }

    public static void loadDrawable(Context context, int resId, ImageView view, int radiusDp) {
        load(context, resId, view, radiusDp);
    }

    public static void setDrawable(Context context, int resId, ImageView view, int radiusDp) {
        load(context, resId, view, radiusDp);
    }

    public static void loadImage(Context context, int resId, ImageView view, int radiusDp) {
        load(context, resId, view, radiusDp);
    }

    public static void loadImage(Context context, String path, ImageView view, int radiusDp) {
        load(context, path, view, radiusDp);
    }

    public static void loadImage(Context context, String path, ImageView view) {
        load(context, path, view, 0);
    }

    public static void loadImage(Context context, Uri uri, ImageView view) {
        loadImage(context, uri, view, 0);
    }

    public static void loadImage(Context context, Uri uri, ImageView view, int radiusDp) {
        if (isDead(context) || view == null) {
            return;
        }
        into(context, Glide.with(context).load(uri), view, radiusDp, DiskCacheStrategy.NONE);
    }

    /** Cancels a pending load into view and clears it. */
    public static void clear(Context context, ImageView view) {
        if (isDead(context) || view == null) {
            return;
        }
        Glide.with(context).clear(view);
    }

    /** Loads a url or a local path into view, in the view's context. */
    public static void display(ImageView view, String path) {
        if (view != null) {
            load(view.getContext(), path, view);
        }
    }

    /** Loads a url or a local path with corners of radiusDp. */
    public static void display(Context context, String path, ImageView view, int radiusDp) {
        load(context, path, view, radiusDp);
    }

    public static void loadRoundedImage(Context context, String path, ImageView view, int radiusDp) {
        load(context, path, view, radiusDp);
    }

    public static void loadRoundedImage(Context context, int resId, ImageView view, int radiusDp) {
        load(context, resId, view, radiusDp);
    }

    public static void loadRoundedRemoteImage(Context context, String url, ImageView view, int radiusDp) {
        loadUrl(context, url, view, radiusDp);
    }

    /** Fetches a remote url into the disk cache so a later load finds it there. */
    public static void preload(String url) {
        Context context = AppHolder.getInstance().getContext();
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Glide.with(context).load(isUrl(url) ? new UrlModel(url) : url)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).preload();
    }

    /**
     * Sample size for decoding each of count photos shown together: 1 for up to two, 2 for up to
     * six, 4 beyond.
     */
    public static int getSampleSize(int count) {
        return count <= 2 ? 1 : count <= 6 ? 2 : 4;
    }

    /**
     * Decodes the picture at path (a file, or a content uri) at the given sample size; null when it
     * cannot be read.
     */
    public static android.graphics.Bitmap decodeBitmap(Context context, int sampleSize, String path, android.graphics.BitmapFactory.Options options) throws java.io.IOException {
        options.inSampleSize = sampleSize;
        if (path.startsWith("content:")) {
            try (java.io.InputStream in = context.getContentResolver().openInputStream(Uri.parse(path))) {
                return android.graphics.BitmapFactory.decodeStream(in, null, options);
            }
        }
        return android.graphics.BitmapFactory.decodeFile(path, options);
    }
}
