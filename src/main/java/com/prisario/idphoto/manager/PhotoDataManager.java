package com.prisario.idphoto.manager;

import com.lb.library.AppHolder;
import com.prisario.photoeditor.manager.LocalPhotoManager;

/** The device's pictures for the ID-photo picker: MediaStore, read as the app's picker reads it. */
public final class PhotoDataManager {
    private static LocalPhotoManager instance;

    private PhotoDataManager() {
    }

    public static synchronized LocalPhotoManager getInstance() {
        if (instance == null) {
            instance = new LocalPhotoManager(AppHolder.getInstance().getContext());
        }
        return instance;
    }
}
