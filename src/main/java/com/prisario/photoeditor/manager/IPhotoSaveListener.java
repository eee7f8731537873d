package com.prisario.photoeditor.manager;

import android.os.Parcelable;

import java.util.List;

/**
 * Told about the files an editor saved. Travels inside params parcels, hence Parcelable.
 */
public interface IPhotoSaveListener extends Parcelable {

    void onSaveFinished(List<String> paths);

    /** Same as {@link #onSaveFinished}. */
    default void onSaved(List<String> paths) {
        onSaveFinished(paths);
    }
}
