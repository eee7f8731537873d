package event;

/**
 * The poster template catalog was updated. Posted on the app bus; carries no data.
 */
public class TemplateUpdateEvent {
}
