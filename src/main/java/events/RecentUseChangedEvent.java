package events;

import recent.RecentDataEvent;

/** The main screen's name for {@link RecentDataEvent}: subscribers of that one get it too. */
public class RecentUseChangedEvent extends RecentDataEvent {
}
