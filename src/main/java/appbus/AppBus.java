package appbus;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's event bus, which is EventBus's default instance. Callers reach it under two names.
 */
public final class AppBus {

    private AppBus() {
    }

    public static EventBus getDefault() {
        return EventBus.getDefault();
    }

    public static EventBus getInstance() {
        return EventBus.getDefault();
    }
}
