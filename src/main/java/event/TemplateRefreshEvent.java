package event;

/**
 * Template download states changed; lists showing templates should redraw. Posted on the app bus; carries no data.
 */
public class TemplateRefreshEvent {
}
