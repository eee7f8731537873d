package app.prinolia;

/**
 * Settings of one gift placement (wall, rate, list, interstitial, dialog, carousel, sidebar,
 * banner).
 */
public class GiftConfig {

    private final String type;

    private GiftConfig(String type) {
        this.type = type;
    }

    public static GiftConfig create(String type) {
        return new GiftConfig(type);
    }

    @Override
    public String toString() {
        return "GiftConfig{type='" + type + "'}";
    }
}
