package com.prisario.photoeditor.manager;

import android.os.Parcelable;

import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;

import java.util.List;

/**
 * Decides what happens with the photos picked in PhotoSelectActivity (open an editor, hand them
 * back to the caller, ...). Travels in the picker's intent, hence Parcelable.
 */
public interface IPhotoSelectCallback extends Parcelable {

    void onPhotoSelected(PhotoSelectActivity activity, List photos, PhotoSelectParams params);
}
