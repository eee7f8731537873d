/*
 * Saves an image through MediaStore instead of a raw file path. openOutputStream first inserts a
 * row on the chosen volume and opens a stream to it. finish then either records the photo in the
 * repository or deletes the row. The uri field links the two calls, so finish does more than close
 * the stream only after openOutputStream has inserted a row.
 */
package com.prisario.photoeditor.manager.save;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import com.prisario.photoeditor.entity.Photo;
import com.lb.library.AppHolder;
import com.lb.library.ExternalPathUtil;
import com.lb.library.StreamUtil;

import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.util.List;
import java.util.Set;

import repository.PhotoRepository;

public class MediaStoreOutput implements SaveOutput {

    private SaveAttributes attributes;
    private Context context;
    private Uri uri;

    public MediaStoreOutput(SaveAttributes info) {
        this.attributes = info;
        context = AppHolder.getInstance().getContext();
    }

    /**
     * Any volume whose name contains "primary" becomes the primary volume; among the other names,
     * the last one seen is kept as the external volume. A path outside the first storage root goes
     * to that external volume when one exists, and otherwise to the primary one.
     */
    private Uri getVolumeUri(Context context, String path) {
        String externalVolume = null;
        String primaryVolume = null;

        Set<String> volumes = MediaStore.getExternalVolumeNames(context);
        for (String volume : volumes) {
            if (volume.contains("primary")) {
                primaryVolume = volume;
            } else {
                externalVolume = volume;
            }
        }

        if (isExternalPath(context, path) && externalVolume != null) {
            return MediaStore.Images.Media.getContentUri(externalVolume);
        } else {
            return MediaStore.Images.Media.getContentUri(primaryVolume);
        }
    }

    private boolean isExternalPath(Context context, String srcPath) {
        final List<String> storagePaths = ExternalPathUtil.getStoragePaths(context);
        // For example, if the first storage path is /storage/emulated/0, a path under
        // /storage/emulated/0/Pictures is not external, while one on any other root is.
        return !srcPath.startsWith(storagePaths.get(0));
    }

    @Override
    public void finish(OutputStream os, boolean isSaved) {
        StreamUtil.closeQuietly(os);

        if (uri != null) {
            if (isSaved) {
                Photo photo = PhotoSaveUtils.toPhoto(attributes);
                PhotoRepository.getInstance().addPhoto(photo);
            } else {
                context.getContentResolver()
                        .delete(uri, null, null);
            }
        }
    }

    @Override
    public OutputStream openOutputStream() throws FileNotFoundException {
        ContentValues values = PhotoSaveUtils.toContentValues(attributes);
        ContentResolver resolver = context.getContentResolver();
        uri = resolver
                .insert(getVolumeUri(context, attributes.getAbsolutePath()), values);
        if (uri != null) {
            return resolver.openOutputStream(uri);
        }
        // A null stream tells the caller the row could not be inserted, and the caller treats it
        // as a failed save.
        return null;
    }
}
