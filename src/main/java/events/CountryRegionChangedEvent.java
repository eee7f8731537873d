package events;

/** Posted when the user applied another country on the country screen. */
public class CountryRegionChangedEvent {
}
