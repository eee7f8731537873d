package event;

/**
 * The template category sheet was closed. Posted on the app bus; carries no data.
 */
public class DismissCategoryEvent {
}
