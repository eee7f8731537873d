package com.prisario.idphoto.manager;

import android.content.Context;

import com.lb.library.AppHolder;
import com.prisario.photoeditor.manager.LocalPhotoManager;

/** The device's pictures for the ID-photo picker: MediaStore, read as the app's picker reads it. */
public final class PhotoDataManager {
    private static LocalPhotoManager instance;
    private static Context context;

    private PhotoDataManager() {
    }

    public static synchronized LocalPhotoManager getInstance() {
        if (instance == null || context != AppHolder.getInstance().getContext()) {
            context = AppHolder.getInstance().getContext();
            instance = new LocalPhotoManager(context);
        }
        return instance;
    }
}
