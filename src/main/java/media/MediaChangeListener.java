package media;

/** Told when the device's pictures change (added, removed). */
public interface MediaChangeListener {
    void onDataChange();
}
