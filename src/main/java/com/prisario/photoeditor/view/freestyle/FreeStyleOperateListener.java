package com.prisario.photoeditor.view.freestyle;

/** What the freestyle view tells its screen about the user's work on it. */
public interface FreeStyleOperateListener {

    /** An item was moved, scaled or turned. */
    void onPhotoUpdate(FreestyleTouchTarget touchTarget);

    /** An item was tapped. */
    void onPhotoSelected(FreestyleTouchTarget touchTarget);

    /** The items were laid out by another layout preset. */
    void onLayoutChange();

    /** A tap hit no item. */
    void onBlankClick();

    /** A photo was added, replaced or removed. */
    void onPhotosChanged();
}
