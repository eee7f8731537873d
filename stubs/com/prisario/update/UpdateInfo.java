// Stand-in: replaces the app update service's result. The stand-in never finds an update.
package com.prisario.update;

/**
 * Result of an update check.
 */
public class UpdateInfo {

    private final boolean hasUpdate;
    private final String versionName;

    public UpdateInfo(boolean hasUpdate, String versionName) {
        this.hasUpdate = hasUpdate;
        this.versionName = versionName;
    }

    public boolean hasUpdate() {
        return hasUpdate;
    }

    public String getVersionName() {
        return versionName;
    }
}
