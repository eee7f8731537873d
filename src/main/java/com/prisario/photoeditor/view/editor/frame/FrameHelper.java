package com.prisario.photoeditor.view.editor.frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.prisario.photoeditor.entity.FrameBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import frame.FrameBeanManager;

/**
 * Frame index look-ups for the frame lists and the save: the index, the frames of a type, the type
 * page that holds a frame, whether a frame ships with the app, and a frame's picture.
 */
public class FrameHelper {

    private FrameHelper() {
    }

    /** The frame index; reads storage, so call it off the main thread. */
    public static FrameBean loadFrameBean(Context context) {
        return FrameBeanManager.loadFrameBean();
    }

    public static FrameBean loadFrames(Context context) {
        return loadFrameBean(context);
    }

    public static ArrayList<FrameBean.Frame> getTypeFrames(FrameBean frameBean, String type) {
        ArrayList<FrameBean.Frame> frames = new ArrayList<>();
        if (frameBean != null && frameBean.getFrames() != null) {
            for (FrameBean.Frame frame : frameBean.getFrames()) {
                if (TextUtils.equals(type, frame.getType())) {
                    frames.add(frame);
                }
            }
        }
        return frames;
    }

    public static ArrayList<FrameBean.Frame> getFramesByType(FrameBean frameBean, String type) {
        return getTypeFrames(frameBean, type);
    }

    public static ArrayList<FrameBean.Frame> getFramesOfType(FrameBean frameBean, String type) {
        return getTypeFrames(frameBean, type);
    }

    /** Index of the type page holding the frame; 0 when it is on none. */
    public static int indexOfFrame(FrameBean frameBean, FrameBean.Frame frame) {
        if (frameBean != null && frameBean.getTypes() != null && frame != null) {
            for (int i = 0; i < frameBean.getTypes().size(); i++) {
                if (TextUtils.equals(frameBean.getTypes().get(i).getType(), frame.getType())) {
                    return i;
                }
            }
        }
        return 0;
    }

    public static int findFramePosition(FrameBean frameBean, FrameBean.Frame frame) {
        return indexOfFrame(frameBean, frame);
    }

    public static int getTypeIndex(FrameBean frameBean, FrameBean.Frame frame) {
        return indexOfFrame(frameBean, frame);
    }

    /** A frame that ships with the app has nothing to download. */
    public static boolean isBuiltIn(FrameBean.Frame frame) {
        return frame != null && TextUtils.isEmpty(frame.getDownloadPath());
    }

    public static boolean isLocalFrame(FrameBean.Frame frame) {
        return isBuiltIn(frame);
    }

    /** The frame's picture: the first image in its unzipped folder, else its preview file. */
    public static Drawable getFrameDrawable(Context context, FrameBean.Frame frame) {
        Bitmap bitmap = null;
        File dir = frame.getUnzipPath() == null ? null : new File(frame.getUnzipPath());
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (bitmap == null && file.isFile()) {
                    bitmap = BitmapFactory.decodeFile(file.getPath());
                }
            }
        }
        if (bitmap == null && frame.getPreview() != null) {
            bitmap = BitmapFactory.decodeFile(frame.getPreview());
        }
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }

    /** Width and height of the frame as the index or its picture gives them; null when neither does. */
    public static int[] getFrameDrawableSizes(Context context, FrameBean.Frame frame) {
        if (frame.getWidth() > 0 && frame.getHeight() > 0) {
            return new int[]{frame.getWidth(), frame.getHeight()};
        }
        Drawable drawable = getFrameDrawable(context, frame);
        return drawable == null ? null : new int[]{drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()};
    }

    /** Width and height of the frame; its picture's size when the index gives none. */
    public static int[] getFrameSize(Context context, FrameBean.Frame frame) {
        if (frame.getWidth() > 0 && frame.getHeight() > 0) {
            return new int[]{frame.getWidth(), frame.getHeight()};
        }
        Drawable drawable = getFrameDrawable(context, frame);
        return drawable == null ? new int[]{1, 1}
                : new int[]{Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight())};
    }
}
