package observer;

/**
 * Data that views watch: an observer is told when the data it shows has changed.
 */
public class DataObservable {

    public interface Observer {
        void onDataChanged();
    }
}
