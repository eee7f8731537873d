/*
 * Renders the finished photo into a single bitmap in createBitmap, returns the bare subject bitmap
 * as the thumbnail, and after saving stores the text layers as JSON. ParamsInfo is optional shared
 * state: if setParamsInfo is not called before the save runs, no text is drawn and no re-edit file
 * is written. createBitmap also records the chosen background on the photo through
 * setOriginalPath.
 */
package saving;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lb.library.DisplayUtils;
import com.prisario.idphoto.entity.ReEditEntity;
import com.prisario.idphoto.entity.TextParamsEntity;
import com.prisario.idphoto.manager.CurrentPhotoManager;
import com.prisario.idphoto.manager.IDPhotoSaveTask;
import com.prisario.idphoto.manager.data.IDPhotoEntity;
import com.prisario.photoeditor.utils.color.ColorEntity;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import params.TextParams;
import util.FileHelper;

/**
 * The background screen's save: at the photo's pixel size it draws the background (colour or
 * gradient), the subject, the text layers (laid out on a view of ParamsInfo's size), the border
 * and, when the photo has one, the annotation strip below. The subject is kept as the thumbnail and
 * the text layers as a re-edit file named after it (ReEditEntity in the "ReEdit" folder).
 */
public class SaveTask extends IDPhotoSaveTask {

    /** The text layers and the size of the view they were placed on. */
    public static class ParamsInfo {
        /**
         * Divisor for the text scale in createBitmap. A value of zero or less skips drawing the
         * text, but onSaved still stores the layers.
         */
        final int viewWidth;
        /**
         * Only stored in the re-edit file; drawing scales by width alone, so text keeps its
         * proportions.
         */
        final int viewHeight;
        /**
         * Must not be null whenever a ParamsInfo is set, because both createBitmap and onSaved
         * iterate it without a check.
         */
        final List<TextParams> textParams;

        public ParamsInfo(int viewWidth, int viewHeight, List<TextParams> textParams) {
            this.viewWidth = viewWidth;
            this.viewHeight = viewHeight;
            this.textParams = textParams;
        }
    }

    /**
     * Bitmap filtering smooths the subject when it is scaled to the photo size; anti-aliasing
     * smooths edges.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Supplies the fallback background colour when bgObject is not an Integer. It may be null, in
     * which case drawBackground gets null as its colour.
     */
    private final IDPhotoEntity entity;
    private final Bitmap bitmap;
    /**
     * Only an Integer is used, both as the drawn colour and as the recorded value; any other type
     * is ignored in favour of the entity's colour.
     */
    private final Object bgObject;
    /**
     * When non-null it wins over an Integer bgObject for the recorded original path, and it is
     * always passed to drawBackground alongside the colour.
     */
    private final ColorEntity colorEntity;
    /**
     * Null means no text layers: nothing is drawn over the subject and onSaved writes no re-edit
     * file.
     */
    private ParamsInfo paramsInfo;

    public SaveTask(IDPhotoEntity entity, Bitmap bitmap, Object bgObject, ColorEntity colorEntity) {
        this.entity = entity;
        this.bitmap = bitmap;
        this.bgObject = bgObject;
        this.colorEntity = colorEntity;
    }

    /**
     * Takes effect only if set before createBitmap and onSaved run, since both read the field at
     * that time.
     */
    public void setParamsInfo(ParamsInfo paramsInfo) {
        this.paramsInfo = paramsInfo;
    }

    @Override
    protected Bitmap createBitmap() {
        // Rounds the photo's float pixel size and clamps it to at least 1, because
        // Bitmap.createBitmap throws for a zero size; for example, a width of 0.4 rounds to 0 and
        // becomes 1.
        int width = Math.max(1, Math.round(photo.getPixelWidth()));
        int height = Math.max(1, Math.round(photo.getPixelHeight()));
        // TextUtils.isEmpty treats both null and "" as having no annotation, which leaves the
        // strip at zero height.
        boolean annotated = !TextUtils.isEmpty(photo.getAnnotation());
        // The annotation size is a fraction of the width: a width of 600 with a size of 0.05 gives
        // 30 px text.
        float textSize = width * photo.getAnnotationSize();
        // The strip is the text size divided by 0.6, which leaves room around the text: 30 px text
        // gives a 50 px strip.
        int stripHeight = annotated ? Math.round(textSize / 0.6f) : 0;
        // ARGB_8888 keeps an alpha channel, and the bitmap is taller than the photo by the strip
        // height.
        Bitmap out = Bitmap.createBitmap(width, height + stripHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        // The white fill is only needed when there is a strip, so the strip area is white; without
        // a strip the bitmap starts transparent and only what drawBackground paints fills it.
        if (stripHeight > 0) {
            canvas.drawColor(Color.WHITE);
        }
        // The save and clip keep the background, subject, text and border inside the photo area,
        // off the strip. The matching restore lifts the clip before the caption is drawn.
        canvas.save();
        canvas.clipRect(0, 0, width, height);
        // Chooses the colour in order: an Integer bgObject, then the entity's background colour,
        // then null.
        drawBackground(canvas, width, height, bgObject instanceof Integer ? bgObject : entity != null ? (Object) entity.getBgColor() : null, colorEntity);
        // Records the background on the photo: colorEntity as Gson JSON if present, otherwise the
        // Integer colour as decimal text (white, -1, becomes "-1"), otherwise null.
        photo.setOriginalPath(colorEntity != null ? new Gson().toJson(colorEntity)
                : bgObject instanceof Integer ? String.valueOf(bgObject) : null);
        if (bitmap != null) {
            canvas.save();
            // Stretches the subject's own size onto the photo size on each axis independently: a
            // 300x400 subject on a 600x800 photo scales by 2 and 2, while mismatched aspect ratios
            // distort it.
            canvas.scale(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
            canvas.drawBitmap(bitmap, 0, 0, paint);
            canvas.restore();
        }
        // The viewWidth check guards the division below against zero.
        if (paramsInfo != null && paramsInfo.viewWidth > 0) {
            canvas.save();
            // One factor for both axes, taken from width: text laid out on a 300 px wide view
            // lands on a 600 px photo at twice its coordinates.
            float scale = width / (float) paramsInfo.viewWidth;
            canvas.scale(scale, scale);
            for (TextParams params : paramsInfo.textParams) {
                params.draw(canvas);
            }
            canvas.restore();
        }
        // Drawn after the text and still inside the clip, so the border sits on top of the photo
        // and stays out of the strip.
        drawBorder(canvas, width, height);
        // Matches the first save, removing the clip so the caption can be drawn in the strip.
        canvas.restore();
        if (stripHeight > 0) {
            // A separate paint keeps the shared bitmap paint's settings out of the caption: black
            // text, centred horizontally on x.
            Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setTextSize(textSize);
            textPaint.setColor(Color.BLACK);
            textPaint.setTextAlign(Paint.Align.CENTER);
            // With Align.CENTER, x is the horizontal centre. The strip's vertical midpoint goes to
            // DisplayUtils.getTextBaseline to get the baseline y that drawText expects; for
            // example, a height of 800 and a 50 px strip give a midpoint of 825.
            canvas.drawText(photo.getAnnotation(), width / 2f,
                    DisplayUtils.getTextBaseline(textPaint, height + stripHeight / 2f), textPaint);
        }
        return out;
    }

    @Override
    protected Bitmap createThumbnail() {
        // Returns the same Bitmap instance given to the constructor: the subject without
        // background, text or border.
        return bitmap;
    }

    @Override
    protected void onSaved(String path) {
        // Without text layers there is nothing to store, and without a thumbnail path there is no
        // name for the re-edit file.
        if (paramsInfo == null || TextUtils.isEmpty(photo.getThumbnailPath())) {
            return;
        }
        List<TextParamsEntity> entities = new ArrayList<>();
        // Each layer's list index is stored as its position, so the saved order follows the draw
        // order.
        for (int i = 0; i < paramsInfo.textParams.size(); i++) {
            entities.add(toEntity(i, paramsInfo.textParams.get(i)));
        }
        ReEditEntity reEditEntity = new ReEditEntity();
        // Stores the original view size with the layers, so their matrices can be related to a
        // view of a different size later.
        reEditEntity.setOriginalDrawViewWidth(paramsInfo.viewWidth);
        reEditEntity.setOriginalDrawViewHeight(paramsInfo.viewHeight);
        reEditEntity.setTextParamsEntities(entities);
        writeReEditEntity(photo.getThumbnailPath(), reEditEntity);
    }

    /** Writes the re-edit file of the photo whose thumbnail is at thumbnailPath. */
    public static void writeReEditEntity(String thumbnailPath, ReEditEntity reEditEntity) {
        // The file takes the thumbnail's file name inside the "ReEdit" directory, so saving the
        // same thumbnail again overwrites the earlier file, since FileWriter truncates.
        File file = new File(CurrentPhotoManager.getInstance().getDirectory("ReEdit"),
                FileHelper.getFileName(thumbnailPath, false));
        // Try-with-resources closes the writer even when write throws.
        try (Writer writer = new FileWriter(file)) {
            writer.write(new Gson().toJson(reEditEntity));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static TextParamsEntity toEntity(int position, TextParams params) {
        TextParamsEntity entity = new TextParamsEntity();
        // Android's Matrix.getValues fills a 3x3 matrix, which needs exactly nine floats.
        float[] values = new float[9];
        params.matrix.getValues(values);
        entity.setPosition(position);
        entity.setMatrixValues(values);
        entity.setText(params.getText());
        entity.setMaxTextWidth(params.getWidth());
        entity.setTextConfig(params.getTextConfig());
        entity.setFontEntity(params.getFontEntity());
        entity.setTextColorEntity(params.getTextColorEntity());
        entity.setPickerColor(params.isPickerColor());
        // The getters map to differently named setters: text alpha goes into the text colour
        // ratio, and word spacing into letter spacing.
        entity.setTextColorRatio(params.getTextAlpha());
        entity.setLetterSpacing(params.getWordSpacing());
        entity.setLineSpacing(params.getLineSpacing());
        entity.setTextFormat(params.getTextFormat());
        // Stored as the enum's ordinal, so reordering that enum's constants changes what
        // previously saved files mean.
        entity.setAlignment(params.getAlignment().ordinal());
        entity.setHasUnderline(params.isUnderline());
        entity.setHasStrikeThru(params.isStrikeThru());
        entity.setBold(params.isBold());
        entity.setItalic(params.isItalic());
        return entity;
    }
}
