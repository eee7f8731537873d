package billing;

/**
 * The purchase state changed (ConfigManager.isPro holds the new state). Posted on the app bus.
 */
public class BillingStateEvent {
}
