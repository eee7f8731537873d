package event;

/**
 * The cutout editor's background was replaced; lists that mark the current background redraw.
 */
public class BackgroundChangedEvent {
}
