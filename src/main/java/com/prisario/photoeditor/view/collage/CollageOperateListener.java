package com.prisario.photoeditor.view.collage;

/** What the collage tells its screen about the user's work on it. */
public interface CollageOperateListener {

    void onLayoutUnselected();

    void onPhotoRemoved();

    void onPhotoAdded();

    void onLayoutSelected(CollageLayout layout);

    void onLayoutClicked(CollageLayout layout);

    void onTemplateChanged();
}
