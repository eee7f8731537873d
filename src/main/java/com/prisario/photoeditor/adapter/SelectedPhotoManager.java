/*
 * Keeps the ordered list of selected photos, with duplicates allowed, and reports the new size to
 * a single optional listener. Every call that changes the size (add, replaceAll, clear, removeAt,
 * retainMatching) notifies it; move only reorders and does not notify. contains uses Photo
 * equality, while countSameData and retainMatching compare entries by getData.
 */
package com.prisario.photoeditor.adapter;

import com.prisario.photoeditor.entity.Photo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectedPhotoManager {
    private final ArrayList<Photo> selectedPhotos = new ArrayList<>();
    private OnSelectSizeChangedListener listener;

    private void notifyChanged() {
        if (listener != null) {
            listener.onSelectSizeChanged(selectedPhotos.size());
        }
    }

    public void add(Photo photo) {
        selectedPhotos.add(photo);
        notifyChanged();
    }

    public void replaceAll(ArrayList<Photo> photos) {
        selectedPhotos.clear();
        selectedPhotos.addAll(photos);
        notifyChanged();
    }

    public void clear() {
        selectedPhotos.clear();
        notifyChanged();
    }

    public boolean contains(Photo photo) {
        return selectedPhotos.contains(photo);
    }

    /**
     * Returns the live list; changes made through it bypass the listener.
     */
    public ArrayList<Photo> getSelectedPhotos() {
        return selectedPhotos;
    }

    /**
     * Counts entries whose data equals the given photo's; a photo selected three times gives 3.
     */
    public int countSameData(Photo photo) {
        int count = 0;
        for (Photo photo1 : selectedPhotos) {
            if (photo1.getData().equals(photo.getData())) {
                count++;
            }
        }
        return count;
    }

    /**
     * Walks the selection in order and adds every replacement with equal data, so unmatched
     * entries drop out. For example, selected [A, B] with replacements [B', C] becomes [B'].
     */
    public void retainMatching(List<Photo> replacePhotos) {
        ArrayList<Photo> currentPhotos = new ArrayList<>();
        for (Photo selected : selectedPhotos) {
            for (Photo replace : replacePhotos) {
                if (selected.getData().equals(replace.getData())) {
                    currentPhotos.add(replace);
                }
            }
        }
        replaceAll(currentPhotos);
    }

    public void removeAt(int index) {
        selectedPhotos.remove(index);
        notifyChanged();
    }

    public void setListener(OnSelectSizeChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Moves one item by adjacent swaps, so the items in between shift by one. From 0 to 3, the
     * swaps are (0,1), (1,2), (2,3). Equal positions leave both loops empty.
     */
    public void move(int fromPosition, int toPosition) {
        if (fromPosition == 0 && toPosition == 0) {
            return;
        }
        if (fromPosition < toPosition) {
            //自上向下拖动，每次向下交换
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(selectedPhotos, i, i + 1);
            }
        } else {
            //自下往上拖动，每次向上交换
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(selectedPhotos, i, i - 1);
            }
        }
    }

    public interface OnSelectSizeChangedListener {
        void onSelectSizeChanged(int size);
    }
}
