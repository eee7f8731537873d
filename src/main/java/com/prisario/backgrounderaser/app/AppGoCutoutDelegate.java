/*
 * Routes a cutout request from the photo editor module to this app's CutoutActivity, picking the
 * entry point from the integer type. It has no fields, so writing to a Parcel stores nothing and
 * rebuilding from one gives an equivalent empty delegate.
 */
package com.prisario.backgrounderaser.app;

import android.app.Activity;
import android.os.Parcel;

import com.prisario.backgrounderaser.activity.CutoutActivity;
import com.prisario.photoeditor.manager.IGoCutoutDelegate;

public class AppGoCutoutDelegate implements IGoCutoutDelegate {

    @Override
    public void goCutout(Activity activity, String path, int type) {
        // Type 83 goes to cutoutEditorImage and 82 to cutoutSticker, each receiving the same type
        // again; any other value opens nothing.
        if (type == 83) {
            CutoutActivity.cutoutEditorImage(activity, path, type);
        } else if (type == 82) {
            CutoutActivity.cutoutSticker(activity, path, type);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public AppGoCutoutDelegate() {
    }

    public AppGoCutoutDelegate(Parcel in) {
    }

    /**
     * Builds a new delegate without reading the parcel, which matches writeToParcel writing
     * nothing.
     */
    public static final Creator<AppGoCutoutDelegate> CREATOR = new Creator<AppGoCutoutDelegate>() {
        @Override
        public AppGoCutoutDelegate createFromParcel(Parcel source) {
            return new AppGoCutoutDelegate(source);
        }

        @Override
        public AppGoCutoutDelegate[] newArray(int size) {
            return new AppGoCutoutDelegate[size];
        }
    };
}
