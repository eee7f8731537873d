/*
 * Wraps Glide loads for the editor's screens. Most public loaders first check that the activity is
 * not destroyed. They then build request options (error drawable, cache rules, optional rounded
 * corners) and load into an ImageView. applyAndLoad and applyLoad are the two shared paths;
 * applyLoad also wraps http(s) paths in UrlModel and adds a thumbnail request that uses the same
 * options. Other methods deliver bitmaps to caller targets, block for a bitmap sized by how many
 * images are exported, size puzzle cells from the screen width, or turn a loaded drawable into a
 * sticker.
 */
package com.prisario.photoeditor.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.prisario.photoeditor.view.sticker.DrawableSticker;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.lb.library.DeviceUtils;
import com.lb.library.DisplayUtils;
import imageloader.CornerRadiusTransform;
import imageloader.RoundedCornersTransform;
import imageloader.UrlModel;

import java.util.concurrent.ExecutionException;

import photo.editor.background.eraser.R;

/**
 * An utility class that wraps some common operation of the Glide library, for loading images from
 * URL or other sources.
 */
public class GlideImageUtils {

  /**
   * Clears a ImageView that is associated with the {@link Activity}.
   *
   * @param activity the activity holding a reference to Glide
   * @param view the ImageView to clear
   */
  public static void clear(Activity activity, ImageView view) {
    // Glide.with throws for a destroyed activity, so the check keeps late calls from crashing.
    if (!activity.isDestroyed()) {
      Glide.with(activity).clear(view);
    }
  }

  private static boolean isUrl(String path) {
    // Any path starting with http counts as a URL; file paths and other strings go to Glide
    // unchanged.
    return path.startsWith("https") || path.startsWith("http");
  }

  public static void loadBitmapTarget(
      Activity activity, String path, com.bumptech.glide.request.target.Target<Bitmap> target) {
    // Delivers the decoded bitmap untransformed to the caller's target at Glide's default size.
    Glide.with(activity).asBitmap().dontTransform().load(path).into(target);
  }

  public static void loadBitmapResized(
      Activity activity, String path, com.bumptech.glide.request.target.Target<Bitmap> target) {
    if (activity.isDestroyed()) {
      return;
    }
    // Bounds the decode to 560 x 560 px so the bitmap handed to the target stays small.
    Glide.with(activity)
        .asBitmap()
        .dontTransform()
        .load(path)
        .override(560, 560)
        .into(target);
  }

  /**
   * Blocks the calling thread until Glide finishes decoding. A failed load surfaces as
   * ExecutionException, and an interrupted wait as InterruptedException.
   */
  public static Bitmap loadBitmapSync(
      Context appContext,
      int exportSize,
      String path,
      Transformation<Bitmap> transformation)
      throws InterruptedException, ExecutionException {
    // The more images are loaded, the smaller each one is decoded.
    int resolved;
    // Example: with exportSize 10 the third branch applies, so if getExportSizeSmall is 1000,
    // resolved is (int) (1000 * 0.6) = 600.
    if (exportSize <= 4) {
      resolved = AppSettings.getInstance().getExportSizeSmall();
    } else if (exportSize <= 9) {
      resolved = (int) (AppSettings.getInstance().getExportSizeSmall() * 0.75);
    } else if (exportSize <= 12) {
      resolved = (int) (AppSettings.getInstance().getExportSizeSmall() * 0.6);
    } else if (exportSize <= 15) {
      resolved = (int) (AppSettings.getInstance().getExportSizeSmall() * 0.5);
    } else {
      resolved = (int) (AppSettings.getInstance().getExportSizeSmall() * 0.4);
    }
    // The transformation runs on the decoded bitmap before get() returns it.
    return Glide.with(appContext)
        .asBitmap()
        .load(path)
        .transform(transformation)
        .override(resolved, 1)
        .submit()
        .get();
  }

  public static void loadResource(Activity activity, int res, ImageView view) {
    if (!activity.isDestroyed()) {
      // Uses a resource id as the model, with the shared error drawable and no corners.
      applyAndLoad(
          Glide.with(activity).load(res),
          R.drawable.loading_fail, view, 0, false, DiskCacheStrategy.AUTOMATIC);
    }
  }

  public static void loadResourceWithRadius(
      Activity activity, int res, ImageView view, int radiusDp) {
    if (!activity.isDestroyed()) {
      // The radius is converted from dp to px here, so applyAndLoad only receives pixels.
      applyAndLoad(
          Glide.with(activity).load(res),
          R.drawable.loading_fail, view, DisplayUtils.dpToPx(activity, radiusDp),
          false, DiskCacheStrategy.AUTOMATIC);
    }
  }

  public static void loadWithPlaceholder(
      Activity activity, String path, int placeholder, ImageView view) {
    if (!activity.isDestroyed()) {
      // The placeholder argument is passed as the error drawable, shown when the load fails.
      applyAndLoad(
          Glide.with(activity).load(path),
          placeholder, view, 0, false, DiskCacheStrategy.AUTOMATIC);
    }
  }

  public static void loadImage(Activity activity, String path, ImageView view) {
    if (!activity.isDestroyed()) {
      applyAndLoad(
          Glide.with(activity).load(path),
          R.drawable.loading_fail, view, 0, false, DiskCacheStrategy.AUTOMATIC);
    }
  }

  /** A square, centre-cropped thumbnail, as the album list shows it. */
  public static void loadThumbnail(Activity activity, String path, ImageView view) {
    if (!activity.isDestroyed()) {
      // Crops to fill the view, with no rounding and Glide's default cache settings.
      Glide.with(activity).load(path).centerCrop().error(R.drawable.loading_fail).into(view);
    }
  }

  public static void loadImageRounded(
      Activity activity, String path, ImageView view, int radiusDp) {
    if (!activity.isDestroyed()) {
      applyAndLoad(
          Glide.with(activity).load(path),
          R.drawable.loading_fail, view, DisplayUtils.dpToPx(activity, radiusDp),
          false, DiskCacheStrategy.AUTOMATIC);
    }
  }

  public static void loadRounded(Activity activity, String path, ImageView view, int radiusDp) {
    // Delegates to loadImageRounded, which holds the destroyed check.
    loadImageRounded(activity, path, view, radiusDp);
  }

  /** Same as loadRounded: Glide loads a url as it loads a path. */
  public static void loadRoundedUrl(Activity activity, String url, ImageView view, int radiusDp) {
    loadImageRounded(activity, url, view, radiusDp);
  }

  /**
   * Builds a RequestOptions with the given cache settings, an optional error drawable (skipped
   * when -1) and optional rounded corners, then loads the request into the view.
   */
  private static void applyAndLoad(
      RequestBuilder<Drawable> builder,
      int errorRes, ImageView imageView, int radiusPx,
      boolean skipMemory, DiskCacheStrategy cacheStrategy) {
    // A fresh options object is built on each call, so one caller's settings never carry over to
    // the next.
    RequestOptions options =
        new RequestOptions()
            .skipMemoryCache(skipMemory)
            .diskCacheStrategy(cacheStrategy);
    // A value of -1 means no error drawable; any other value is used as a drawable resource id.
    if (errorRes != -1) {
      options = options.error(errorRes);
    }
    // A radius of zero or less leaves the image unrounded.
    if (radiusPx > 0) {
      options = options.transform(new RoundedCornersTransform(radiusPx));
    }
    builder.apply(options).into(imageView);
  }

  public static void loadImageSkipMemory(Activity activity, String path, ImageView view) {
    // Memory cache skipped and no disk cache, so each call decodes from the source again.
    if (!activity.isDestroyed()) {
      applyAndLoad(
          Glide.with(activity).load(path),
          R.drawable.loading_fail, view, 0, true, DiskCacheStrategy.NONE);
    }
  }

  public static void loadImageDiskOnly(Activity activity, String path, ImageView view) {
    // Only the disk cache is turned off; the memory cache still serves repeat loads.
    if (!activity.isDestroyed()) {
      applyAndLoad(
          Glide.with(activity).load(path),
          R.drawable.loading_fail, view, 0, false, DiskCacheStrategy.NONE);
    }
  }

  public static void loadImageSkipMemoryNoPlaceholder(
      Activity activity, String path, ImageView view) {
    if (!activity.isDestroyed()) {
      // Passing -1 leaves out the error drawable, so a failed load shows nothing.
      applyAndLoad(
          Glide.with(activity).load(path),
          -1, view, 0, true, DiskCacheStrategy.NONE);
    }
  }

  public static void loadImageDefault(Activity activity, String path, ImageView view) {
    // Goes through applyLoad, so URLs are wrapped in UrlModel and a thumbnail request is added.
    applyLoad(activity, path, view,
        R.drawable.loading_fail, 0, false, DiskCacheStrategy.AUTOMATIC);
  }

  public static void loadImageSized(Activity activity, String path, ImageView view, int radiusDp) {
    // A radiusDp of 0 converts to 0 px, and applyLoad then adds no rounding.
    applyLoad(activity, path, view,
        R.drawable.loading_fail,
        DisplayUtils.dpToPx(activity, radiusDp),
        false, DiskCacheStrategy.AUTOMATIC);
  }

  public static void loadRoundImage(Activity activity, String path, ImageView view, int radiusDp) {
    loadImageSized(activity, path, view, radiusDp);
  }

  /** Loads path with rounded corners of radiusDp, as {@link #loadImageSized}. */
  public static void loadImage(Activity activity, String path, ImageView view, int radiusDp) {
    loadImageSized(activity, path, view, radiusDp);
  }

  /** The draw tool's names for {@link #loadImage(Activity, String, ImageView, int)}. */
  public static void loadUrl(Activity activity, String url, ImageView view, int radiusDp) {
    loadImage(activity, url, view, radiusDp);
  }

  public static void loadPath(Activity activity, String path, ImageView view, int radiusDp) {
    loadImage(activity, path, view, radiusDp);
  }

  /**
   * Loads path at a fixed size: height px high and height * ratio px wide, with rounded corners
   * of radiusDp.
   */
  public static void loadImageWithSize(
      Activity activity, String path, ImageView view, int radiusDp, float ratio, int height) {
    if (activity.isDestroyed()) {
      return;
    }
    // Example: height 300 and ratio 0.75 give width 225. Math.max keeps both sizes at least 1 px
    // when height or ratio is 0.
    int width = Math.max(1, Math.round(height * ratio));
    RequestOptions options =
        new RequestOptions()
            .error(R.drawable.loading_fail)
            .override(width, Math.max(1, height))
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
    int radiusPx = DisplayUtils.dpToPx(activity, radiusDp);
    if (radiusPx > 0) {
      options = options.transform(new RoundedCornersTransform(radiusPx));
    }
    // The cast to Object lets the conditional choose either a UrlModel or the raw string for load.
    Glide.with(activity).load(isUrl(path) ? (Object) new UrlModel(path) : path).apply(options).into(view);
  }

  public static void loadImageWithTransform(
      Activity activity, String path, ImageView view, int cornerRadiusDp,
      float thumbnailSizeMultiplier, int overrideSize) {
    if (activity.isDestroyed()) {
      return;
    }
    // The full and thumbnail requests load the same model.
    RequestBuilder<Drawable> fullRequest =
        Glide.with(activity).load(
            isUrl(path) ? (Object) new UrlModel(path) : path);
    RequestBuilder<Drawable> thumbnailRequest =
        Glide.with(activity).load(
            isUrl(path) ? (Object) new UrlModel(path) : path);
    // Both requests share these options, so each decodes at overrideSize x overrideSize with the
    // same corner transform.
    RequestOptions options =
        new RequestOptions()
            .error(R.drawable.loading_fail)
            .override(overrideSize, overrideSize)
            .skipMemoryCache(false)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .transform(new CornerRadiusTransform(
                thumbnailSizeMultiplier, DisplayUtils.dpToPx(activity, cornerRadiusDp)));
    fullRequest.thumbnail(thumbnailRequest.apply(options)).apply(options).into(view);
  }

  /**
   * Unified Glide load that handles URL wrapping, skip-memory, disk cache,
   * error placeholder, and optional rounded-corners transform.
   */
  private static void applyLoad(
      Activity activity, String path, ImageView view,
      int errorRes, int radiusPx,
      boolean skipMemory, DiskCacheStrategy cacheStrategy) {
    // Checked here, so loadImageDefault and the methods that delegate to it need no check of their
    // own.
    if (activity.isDestroyed()) {
      return;
    }

    RequestBuilder<Drawable> fullRequest =
        Glide.with(activity).load(
            isUrl(path) ? (Object) new UrlModel(path) : path);
    RequestBuilder<Drawable> thumbnailRequest =
        Glide.with(activity).load(
            isUrl(path) ? (Object) new UrlModel(path) : path);

    // Unlike applyAndLoad, errorRes is applied as given, with no -1 case.
    RequestOptions options =
        new RequestOptions()
            .error(errorRes)
            .skipMemoryCache(skipMemory)
            .diskCacheStrategy(cacheStrategy);
    if (radiusPx > 0) {
      options = options.transform(new RoundedCornersTransform(radiusPx));
    }
    // The thumbnail runs alongside the full request with identical options, and the full result
    // replaces it once ready.
    fullRequest.thumbnail(thumbnailRequest.apply(options)).apply(options).into(view);
  }

  // Cell size of the puzzle grid, computed once from the screen width.
  private static int cachedGridSize = 0;

  public static void loadPuzzleImage(Activity activity, String path, ImageView view) {
    if (activity.isDestroyed()) {
      return;
    }
    // Zero means not yet computed; the cell size is computed on the first call and then reused for
    // the rest of the process. Example: a 1080 px wide, non-wide screen gives 1080 / 6 = 180 px.
    if (cachedGridSize == 0) {
      int spanCount = DeviceUtils.isWideScreen(activity) ? 9 : 6;
      cachedGridSize = DeviceUtils.getScreenWidth(activity) / spanCount;
    }
    // Decodes as a bitmap into a square cell and shows puzzle_error if the load fails.
    Glide.with(activity)
        .asBitmap()
        .load(path)
        .override(cachedGridSize, cachedGridSize)
        .error(R.drawable.puzzle_error)
        .into(view);
  }

  public static void addStickerFromUrl(
      Activity activity, StickerView stickerView, String path) {
    // Caches are bypassed and no transform is applied, so the sticker receives the drawable at its
    // decoded size.
    Glide.with(activity)
        .load(path)
        .dontTransform()
        .skipMemoryCache(true)
        .diskCacheStrategy(DiskCacheStrategy.NONE)
        .into(new CustomTarget<Drawable>() {
          @Override
          public void onResourceReady(
              Drawable resource,
              Transition<? super Drawable> transition) {
            // Runs when Glide delivers the drawable; the path is kept on the sticker along with
            // the drawable.
            stickerView.addSticker(new DrawableSticker(resource, path));
          }

          @Override
          public void onLoadCleared(Drawable placeholder) {
            // No action needed
          }
        });
  }
}
