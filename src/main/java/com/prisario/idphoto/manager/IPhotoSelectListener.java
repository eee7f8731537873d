/*
 * Callback for a photo picker's result, Parcelable so it can travel with the picker; flag selects
 * the action each implementation takes.
 */
package com.prisario.idphoto.manager;

import android.os.Parcelable;

import com.prisario.idphoto.activity.PhotoSelectActivity;

import java.util.List;

public interface IPhotoSelectListener extends Parcelable {

    void onPhotoSelected(PhotoSelectActivity activity, boolean isSuccess, int flag, List photoList);
}
