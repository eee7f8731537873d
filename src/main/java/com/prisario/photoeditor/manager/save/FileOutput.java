/*
 * Writes a saved image straight to its absolute file path. On success it registers the file with
 * MediaStore and adds it to the app's photo repository; on failure it deletes the partial file.
 * The caller opens the stream, writes to it, and then calls finish with the outcome.
 */
package com.prisario.photoeditor.manager.save;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import com.prisario.photoeditor.entity.Photo;
import com.lb.library.AppHolder;
import com.lb.library.ExternalPathUtil;
import com.lb.library.StreamUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

import repository.PhotoRepository;

public class FileOutput implements SaveOutput {

    private SaveAttributes attributes;
    private Context context;
    private Uri uri;

    public FileOutput(SaveAttributes info) {
        this.attributes = info;
        context = AppHolder.getInstance().getContext();
    }

    @Override
    public void finish(OutputStream os, boolean isSaved) {
        // The stream is closed first, so all image bytes are flushed before MediaStore or the
        // repository is told about the file.
        StreamUtil.closeQuietly(os);
        if (isSaved) {
            ContentValues values = PhotoSaveUtils.toContentValues(attributes);
            // MediaStore may refuse a row that names a file path (_data); the picture is written
            // all the same, so a refused row leaves uri null rather than ending the save task with
            // an exception.
            try {
                uri = context.getContentResolver()
                        .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } catch (RuntimeException e) {
                uri = null;
            }
            Photo photo = PhotoSaveUtils.toPhoto(attributes);
            PhotoRepository.getInstance().addPhoto(photo);
        } else {
            // A failed save removes whatever was written, so no partial image stays at that path.
            ExternalPathUtil.deleteFile(new File(attributes.getAbsolutePath()));
        }
    }

    @Override
    public OutputStream openOutputStream() throws FileNotFoundException {
        // The path is prepared before the stream is opened, and FileOutputStream overwrites any
        // existing file at that path.
        ExternalPathUtil.prepareFile(attributes.getAbsolutePath(), true);
        return new FileOutputStream(attributes.getAbsolutePath());
    }
}
