package event;

/**
 * The font list changed (a font was downloaded or removed). Posted on the app bus; carries no data.
 */
public class FontUpdateEvent {
}
