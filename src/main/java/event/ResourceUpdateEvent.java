package event;

/**
 * The downloaded resources (background or sticker groups) changed: a group was downloaded or
 * removed. Posted on the app bus; carries no data.
 */
public class ResourceUpdateEvent {
}
