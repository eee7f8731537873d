// Stand-in: replaces the ad SDK's app wall (the list of promoted apps behind the gift button). Like
// the gift stand-in it loads no apps: the count stays 0, so no observer is ever told of a change,
// and opening the wall shows nothing.
package com.prisario.appwall;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import observer.DataObservable;

/**
 * App wall stand-in: no apps.
 */
public class AppWallManager {

    private static final AppWallManager INSTANCE = new AppWallManager();
    private final List<DataObservable.Observer> listeners = new ArrayList<>();

    public static AppWallManager getInstance() {
        return INSTANCE;
    }

    public void addListener(DataObservable.Observer observer) {
        if (!listeners.contains(observer)) {
            listeners.add(observer);
        }
    }

    public void removeListener(DataObservable.Observer observer) {
        listeners.remove(observer);
    }

    /** Number of promoted apps loaded: none. */
    public int getAppCount() {
        return 0;
    }

    /** Opens the app wall; with no apps loaded there is nothing to show. */
    public void openAppWall(Context context) {
    }
}
