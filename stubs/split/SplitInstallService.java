// STAND-IN for the store's feature-delivery service (installing an app module on demand), which
// cannot be had here: no module is ever installed, and an install request fails at once with
// API_NOT_AVAILABLE (-2), reported on the main thread.
package split;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.Set;

/** Installs app modules on demand (stand-in: none is installed and none can be). */
public final class SplitInstallService {

    /** The store's error code for "the service is not available". */
    public static final int API_NOT_AVAILABLE = -2;

    /** How an install request goes. */
    public interface InstallListener {
        void onProgress(float percent);

        void onInstalled();

        void onFailed(int errorCode);
    }

    private static final SplitInstallService INSTANCE = new SplitInstallService();
    private final Handler main = new Handler(Looper.getMainLooper());

    private SplitInstallService() {
    }

    public static SplitInstallService getInstance() {
        return INSTANCE;
    }

    public Set<String> getInstalledModules() {
        return Collections.emptySet();
    }

    public void startInstall(String module, final InstallListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onFailed(API_NOT_AVAILABLE);
            }
        });
    }
}
