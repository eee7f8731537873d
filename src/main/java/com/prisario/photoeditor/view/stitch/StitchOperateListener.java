package com.prisario.photoeditor.view.stitch;

import com.prisario.photoeditor.entity.StitchPhoto;

/** Told when a tap on the stitch picks a photo (or none: null). */
public interface StitchOperateListener {
    void onPhotoOperate(StitchPhoto stitchPhoto);
}
