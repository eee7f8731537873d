package com.prisario.idphoto.adapter;

import com.prisario.photoeditor.entity.Photo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The photos picked in the ID-photo picker, in pick order. A photo may be picked more than once.
 * The list object stays the same for the picker's life, so an adapter may keep it.
 */
public class PhotoSelector {
    private final ArrayList<Photo> photos = new ArrayList<>();
    private PhotoSelectorListener listener;

    public interface PhotoSelectorListener {
        void onSelectSizeChanged(int size);
    }

    public void setListener(PhotoSelectorListener listener) {
        this.listener = listener;
    }

    public ArrayList<Photo> getPhotos() {
        return photos;
    }

    public ArrayList<Photo> getSelectPhotos() {
        return photos;
    }

    /** How many times the photo is picked. */
    public int getSelectCount(Photo photo) {
        return Collections.frequency(photos, photo);
    }

    public boolean containsPhoto(Photo photo) {
        return photos.contains(photo);
    }

    public void addPhoto(Photo photo) {
        photos.add(photo);
        changed();
    }

    public void removePhoto(int index) {
        if (index >= 0 && index < photos.size()) {
            photos.remove(index);
            changed();
        }
    }

    /** The delete mark of the picked photo at the position was tapped. */
    public void onItemClick(int position) {
        removePhoto(position);
    }

    public void movePhoto(int from, int to) {
        if (from < 0 || to < 0 || from >= photos.size() || to >= photos.size()) {
            return;
        }
        photos.add(to, photos.remove(from));
        changed();
    }

    public void clearPhotos() {
        photos.clear();
        changed();
    }

    public void setPhotos(List<Photo> newPhotos) {
        photos.clear();
        if (newPhotos != null) {
            photos.addAll(newPhotos);
        }
        changed();
    }

    /** Drops the picked photos that are no longer on the device. */
    public void updateAllPhotos(List<Photo> allPhotos) {
        if (allPhotos != null && photos.retainAll(allPhotos)) {
            changed();
        }
    }

    private void changed() {
        if (listener != null) {
            listener.onSelectSizeChanged(photos.size());
        }
    }
}
