package event;

/**
 * A font finished loading; the font pages refresh. Posted on the app bus; carries no data.
 */
public class FontLoadedEvent {
}
