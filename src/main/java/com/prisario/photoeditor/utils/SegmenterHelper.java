package com.prisario.photoeditor.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

import executor.BackgroundExecutor;
import segment.BitmapSegmenter;
import storage.CacheDirUtil;
import util.BitmapUtil;

/**
 * Person cutout of a picture on the background pool: the segmentation engine clears the
 * background, the result is written as a PNG to the cache and handed to the listener (on the pool
 * thread). Listeners name their callbacks in one of two ways; each callback is reached under both.
 */
public class SegmenterHelper {

    public interface SegmentListener {
        default void onStart() {
        }

        default void onSegmentStart() {
        }

        default void onFailure(String msg) {
        }

        default void onSegmentFailed(String errorMessage) {
        }

        default void onSuccess(Bitmap bitmap, String path) {
        }

        default void onSegmentSuccess(Bitmap bitmap, String bitmapPath) {
        }
    }

    private final SegmentListener listener;
    private volatile boolean released;

    public SegmenterHelper(Context context, SegmentListener listener) {
        this.listener = listener;
    }

    /**
     * Cuts the person out of bitmap; sourcePath (may be null) names the result file.
     */
    public void process(final Bitmap bitmap, final String sourcePath) {
        listener.onStart();
        listener.onSegmentStart();
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap result = bitmap == null ? null : BitmapSegmenter.segment(bitmap);
                if (released) {
                    return;
                }
                if (result == null) {
                    listener.onFailure(null);
                    listener.onSegmentFailed(null);
                    return;
                }
                File dir = new File(CacheDirUtil.getDir("Cutout"));
                dir.mkdirs();
                String name = sourcePath == null ? "segment" : String.valueOf(sourcePath.hashCode());
                String path = new File(dir, name + "_" + System.currentTimeMillis() + ".png").getPath();
                BitmapUtil.save(result, path);
                listener.onSuccess(result, path);
                listener.onSegmentSuccess(result, path);
            }
        });
    }

    public void startSegment(Bitmap bitmap, String sourcePath) {
        process(bitmap, sourcePath);
    }

    /** Results still running are dropped. */
    public void release() {
        released = true;
    }
}
