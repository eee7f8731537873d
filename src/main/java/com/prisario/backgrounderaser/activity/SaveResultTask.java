/*
 * Runs on the UI thread after a save. It ends the processing state, builds a CutoutRecord from the
 * original and saved paths, and either opens CutoutEditorActivity (type 0) or sets an OK result,
 * then finishes the activity.
 */
package com.prisario.backgrounderaser.activity;

import android.app.Activity;
import android.content.Intent;

import com.prisario.backgrounderaser.entity.CutoutRecord;

public class SaveResultTask implements Runnable {
    public final SaveBitmapTask saveTask;
    public final String path;

    public SaveResultTask(SaveBitmapTask saveTask, String path) {
        this.saveTask = saveTask;
        this.path = path;
    }

    @Override
    public void run() {
        saveTask.activity.processing(false);
        CutoutRecord record = new CutoutRecord();
        record.setOriginalPath(saveTask.activity.originalPath);
        record.setCutoutPath(path);
        // The record counts as a shape cutout when either the shape entity or the matrix values
        // are non-null.
        if (saveTask.entity != null || saveTask.matrixValues != null) {
            record.setShapeCutout(true);
            record.setShapeEntity(saveTask.entity);
            record.setShapeMatrixValues(saveTask.matrixValues);
        }

        if (saveTask.activity.openType == 0) {
            CutoutEditorActivity.openActivity(saveTask.activity, record);
        } else if (saveTask.activity.openType == 1) {
            Intent intent = new Intent();
            intent.putExtra("key_cutout_record", record);
            saveTask.activity.setResult(Activity.RESULT_OK, intent);
        } else {
            Intent intent = new Intent();
            intent.putExtra("key_result_photo", path);
            saveTask.activity.setResult(Activity.RESULT_OK, intent);
        }
        saveTask.activity.finish();
    }
}
