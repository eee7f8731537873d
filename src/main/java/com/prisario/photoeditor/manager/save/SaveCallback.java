package com.prisario.photoeditor.manager.save;

/**
 * Told on the main thread how a save task advances (0..100) and when it has ended.
 */
public interface SaveCallback {
    void onProgressChanged(int progress);

    void onSaveTaskEnd();
}
