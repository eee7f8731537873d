package app.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.util.OpenGlUtils;

/**
 * Reads the filters' shaders and textures from raw resources.
 */
public class FilterUtils {

    /** The text of a raw resource (a shader). */
    public static String readShaderSource(Context context, int rawId) {
        try (InputStream in = context.getResources().openRawResource(rawId)) {
            return GPUImageFilter.convertStreamToString(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A raw image as a bitmap. */
    public static Bitmap decodeBitmap(Context context, int rawId) {
        try (InputStream in = context.getResources().openRawResource(rawId)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Uploads a raw image as a GL texture (on the GL thread) and gives its id. */
    public static int loadTexture(Context context, int rawId) {
        return OpenGlUtils.loadTexture(decodeBitmap(context, rawId), OpenGlUtils.NO_TEXTURE, true);
    }
}
