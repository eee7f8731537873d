package save;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.prisario.idphoto.entity.ReEditEntity;
import com.prisario.idphoto.manager.IDPhotoSaveTask;
import com.prisario.idphoto.view.crop.AnnotationView;

import saving.SaveTask;

/**
 * The annotation screen's save: the annotation view (photo, border and caption strip) drawn on
 * white at width x height pixels, scale times its on-screen size, in the given format. The photo without
 * background stays the thumbnail, and the text layers it had keep their re-edit file.
 */
public class SaveRequest extends IDPhotoSaveTask {

    private final AnnotationView view;
    private final Bitmap originBitmap;
    private final int width;
    private final int height;
    private final float scale;
    private final String format;
    private ReEditEntity reEditEntity;

    public SaveRequest(AnnotationView view, Bitmap originBitmap, float width, float height, float scale, String format) {
        this.view = view;
        this.originBitmap = originBitmap;
        this.width = Math.max(1, Math.round(width));
        this.height = Math.max(1, Math.round(height));
        this.scale = scale;
        this.format = format;
    }

    public void setReEditEntity(ReEditEntity reEditEntity) {
        this.reEditEntity = reEditEntity;
    }

    @Override
    protected Bitmap createBitmap() {
        if (photo != null) {
            photo.setExtraInfo(format);
        }
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        // the caption strip is white (the view leaves it clear over a white screen)
        canvas.drawColor(Color.WHITE);
        canvas.scale(scale, scale);
        view.draw(canvas);
        return out;
    }

    @Override
    protected Bitmap createThumbnail() {
        return originBitmap;
    }

    @Override
    protected void onSaved(String path) {
        if (reEditEntity != null && photo != null && photo.getThumbnailPath() != null) {
            SaveTask.writeReEditEntity(photo.getThumbnailPath(), reEditEntity);
        }
    }
}
