package com.prisario.photoeditor.manager;

import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;

import java.util.List;

/**
 * The photo editor's form of the picker callback: told whether the pick went through, the pick's
 * type (the params' select type) and the photos. The picker calls it as the callback it is.
 */
public interface IPhotoSelectListener extends IPhotoSelectCallback {

    void onPhotoSelected(PhotoSelectActivity activity, boolean result, int type, List<Photo> photos);

    @SuppressWarnings("unchecked")
    @Override
    default void onPhotoSelected(PhotoSelectActivity activity, List photos, PhotoSelectParams params) {
        onPhotoSelected(activity, true, params.getSelectType(), (List<Photo>) photos);
    }
}
