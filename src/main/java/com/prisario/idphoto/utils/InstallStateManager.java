package com.prisario.idphoto.utils;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;

import split.SplitInstallService;

/**
 * The automatic clothes pack, an app module installed on demand through the store's
 * feature-delivery service: whether it is in, and an install that reports its progress and end to
 * one listener. The launcher would show the store's confirmation screen; the service here never
 * asks for one.
 */
public final class InstallStateManager {

    /** The module that holds the automatic clothes fitting. */
    public static final String MODULE = "auto_clothes";

    public interface InstallStateListener {
        void onInstallSuccess();

        void onInstallFailed(int errorCode);

        void onInstallProgress(float progress);
    }

    private static final InstallStateManager INSTANCE = new InstallStateManager();
    private InstallStateListener listener;

    private InstallStateManager() {
    }

    public static InstallStateManager getInstance() {
        return INSTANCE;
    }

    public boolean isInstalled() {
        return SplitInstallService.getInstance().getInstalledModules().contains(MODULE);
    }

    public void requestInstall(ActivityResultLauncher<IntentSenderRequest> launcher, InstallStateListener listener) {
        this.listener = listener;
        SplitInstallService.getInstance().startInstall(MODULE, new SplitInstallService.InstallListener() {
            @Override
            public void onProgress(float percent) {
                if (InstallStateManager.this.listener != null) {
                    InstallStateManager.this.listener.onInstallProgress(percent);
                }
            }

            @Override
            public void onInstalled() {
                if (InstallStateManager.this.listener != null) {
                    InstallStateManager.this.listener.onInstallSuccess();
                }
            }

            @Override
            public void onFailed(int errorCode) {
                if (InstallStateManager.this.listener != null) {
                    InstallStateManager.this.listener.onInstallFailed(errorCode);
                }
            }
        });
    }

    /** Forgets the listener (it holds the screen's views). */
    public void release() {
        listener = null;
    }
}
