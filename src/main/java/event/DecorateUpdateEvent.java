package event;

/**
 * The decoration groups of the resource index were updated. Posted on the app bus; carries no data.
 */
public class DecorateUpdateEvent {
}
