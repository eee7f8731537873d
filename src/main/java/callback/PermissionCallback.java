package callback;

import org.greenrobot.eventbus.EventBus;

import media.ImagePermissionEvent;

/** Told when a request for access to the pictures is answered: the screens showing them learn of it. */
public class PermissionCallback {
    public void onRequestPermissionsResult() {
        EventBus.getDefault().post(new ImagePermissionEvent());
    }
}
