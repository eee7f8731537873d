package event;

/**
 * The cutout template list was updated. Posted on the app bus; carries no data.
 */
public class CutoutTemplateUpdateEvent {
}
