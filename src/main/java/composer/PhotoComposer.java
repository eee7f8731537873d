package composer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.google.gson.Gson;
import com.prisario.idphoto.manager.IDPhotoSaveTask;
import com.prisario.idphoto.manager.data.IDPhotoEntity;
import com.prisario.photoeditor.utils.color.ColorEntity;

/**
 * The ID photo editor's save: at the size's pixel width x height it draws the background (a
 * colour, or a gradient rebuilt for that size), the fake neck, the adjusted photo, the clothes and
 * the border (its colour and share of the shorter side from the photo record). The neck and
 * clothes layers come at the preview's size and are scaled to the output.
 */
public class PhotoComposer extends IDPhotoSaveTask {

    /** The clothes and fake-neck layers drawn over and under the photo (either may be null). */
    public static class ComposerLayers {
        public final Bitmap clothesBitmap;
        public final Bitmap neckBitmap;

        public ComposerLayers(Bitmap clothesBitmap, Bitmap neckBitmap) {
            this.clothesBitmap = clothesBitmap;
            this.neckBitmap = neckBitmap;
        }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final int width;
    private final int height;
    private final Bitmap bitmap;
    private final ComposerLayers layers;
    private final Object bgObject;
    private final ColorEntity colorEntity;
    private IDPhotoEntity entity;
    private Bitmap subject;

    public PhotoComposer(float width, float height, Bitmap bitmap, ComposerLayers layers, Object bgObject, ColorEntity colorEntity) {
        this.width = Math.max(1, Math.round(width));
        this.height = Math.max(1, Math.round(height));
        this.bitmap = bitmap;
        this.layers = layers;
        this.bgObject = bgObject;
        this.colorEntity = colorEntity;
    }

    public void setEntity(IDPhotoEntity entity) {
        this.entity = entity;
    }

    @Override
    protected Bitmap createBitmap() {
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Object background = bgObject == null && entity != null ? (Object) entity.getBgColor() : bgObject;
        drawBackground(canvas, width, height, background, colorEntity);
        if (photo != null) {
            // the background is kept with the record, for the background and annotation screens
            photo.setOriginalPath(colorEntity != null ? new Gson().toJson(colorEntity)
                    : background instanceof Integer ? String.valueOf(background) : null);
        }
        canvas.drawBitmap(createThumbnail(), 0, 0, paint);
        drawBorder(canvas, width, height);
        return out;
    }

    /** The neck, the photo (filling the size) and the clothes on a transparent picture. */
    @Override
    protected Bitmap createThumbnail() {
        if (subject != null) {
            return subject;
        }
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        subject = out;
        Canvas canvas = new Canvas(out);
        if (layers != null) {
            drawLayer(canvas, layers.neckBitmap);
        }
        if (bitmap != null) {
            float scale = Math.max(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
            canvas.save();
            canvas.translate((width - bitmap.getWidth() * scale) / 2, (height - bitmap.getHeight() * scale) / 2);
            canvas.scale(scale, scale);
            canvas.drawBitmap(bitmap, 0, 0, paint);
            canvas.restore();
        }
        if (layers != null) {
            drawLayer(canvas, layers.clothesBitmap);
        }
        return out;
    }

    private void drawLayer(Canvas canvas, Bitmap layer) {
        if (layer == null) {
            return;
        }
        canvas.save();
        canvas.scale(width / (float) layer.getWidth(), height / (float) layer.getHeight());
        canvas.drawBitmap(layer, 0, 0, paint);
        canvas.restore();
    }
}
