package event;

/**
 * A decoration picked in the decorate list: the path of its picture. Posted on the app bus.
 */
public class SelectedDecorateEvent {
    private final String path;

    public SelectedDecorateEvent(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
