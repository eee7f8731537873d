package event;

/**
 * The editor's poster got another template: the template pages move their highlight. Posted on
 * the app bus; carries no data.
 */
public class TemplateSelectedEvent {
}
