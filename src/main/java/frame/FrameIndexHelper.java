package frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.prisario.photoeditor.entity.FrameBean;

import java.io.File;

/**
 * The pictures of an image frame: FRAME_FILE in the frame's unpacked folder, a picture with a
 * clear middle laid over the photo.
 */
public class FrameIndexHelper {
    public static final String FRAME_FILE = "frame.png";

    private static File frameFile(FrameBean.Frame frame) {
        return frame.getUnzipPath() == null ? null : new File(frame.getUnzipPath(), FRAME_FILE);
    }

    /**
     * Null when the frame is not unpacked.
     */
    public static Drawable getFrameDrawable(Context context, FrameBean.Frame frame) {
        File file = frameFile(frame);
        Bitmap bitmap = file == null || !file.exists() ? null : BitmapFactory.decodeFile(file.getAbsolutePath());
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * Width and height the frame is laid out at: the catalog's sizes, else the picture's own.
     * Null when neither is known.
     */
    public static int[] getFrameDrawableSizes(Context context, FrameBean.Frame frame) {
        if (frame.getWidth() > 0 && frame.getHeight() > 0) {
            return new int[]{frame.getWidth(), frame.getHeight()};
        }
        File file = frameFile(frame);
        if (file == null || !file.exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        return options.outWidth > 0 ? new int[]{options.outWidth, options.outHeight} : null;
    }
}
