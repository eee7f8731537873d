package photodata;

import com.prisario.photoeditor.entity.Photo;

/** Told by {@link PhotoDataObserver} when the device's pictures change. */
public interface PhotoChangeListener {
    void onDataChange();

    /** A picture just taken with the camera. */
    void onCameraResult(Photo photo);
}
