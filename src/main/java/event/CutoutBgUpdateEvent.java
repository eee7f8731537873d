package event;

/**
 * The server background list was updated. Posted on the app bus; carries no data.
 */
public class CutoutBgUpdateEvent {
}
