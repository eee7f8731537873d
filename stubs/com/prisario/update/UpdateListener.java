// Stand-in: replaces the app update service's callback (update-check stand-in).
package com.prisario.update;

public interface UpdateListener {

    void onUpdateChecked(UpdateInfo updateInfo);
}
