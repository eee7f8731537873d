package save;

import android.graphics.Bitmap;

import com.prisario.idphoto.entity.ReEditEntity;
import com.prisario.idphoto.view.crop.AnnotationView;

import saving.SaveTask;
import task.ExportTask;

/**
 * The annotation screen's save: the annotation view (photo, border and caption strip) drawn as
 * the print layout's is, so the caption strip comes out white. The photo without background stays
 * the thumbnail, and the text layers it had keep their re-edit file.
 */
public class SaveRequest extends ExportTask {

    private final Bitmap originBitmap;
    private ReEditEntity reEditEntity;

    public SaveRequest(AnnotationView view, Bitmap originBitmap, float width, float height, float scale, String format) {
        super(view, width, height, scale, format);
        this.originBitmap = originBitmap;
    }

    public void setReEditEntity(ReEditEntity reEditEntity) {
        this.reEditEntity = reEditEntity;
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
