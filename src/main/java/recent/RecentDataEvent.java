package recent;

/** Posted when the list of recently used ID-photo sizes changed. */
public class RecentDataEvent {
}
