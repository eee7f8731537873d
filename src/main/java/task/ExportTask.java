package task;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.prisario.idphoto.manager.IDPhotoSaveTask;

/**
 * The print layout's save: the sheet view drawn on white at width x height pixels (scale times
 * its on-screen size), in the given format.
 */
public class ExportTask extends IDPhotoSaveTask {

    private final View view;
    private final int width;
    private final int height;
    private final float scale;
    private final String format;

    public ExportTask(View view, float width, float height, float scale, String format) {
        this.view = view;
        this.width = Math.max(1, Math.round(width));
        this.height = Math.max(1, Math.round(height));
        this.scale = scale;
        this.format = format;
    }

    @Override
    protected Bitmap createBitmap() {
        if (photo != null) {
            photo.setExtraInfo(format);
        }
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(Color.WHITE);
        canvas.scale(scale, scale);
        view.draw(canvas);
        return out;
    }
}
