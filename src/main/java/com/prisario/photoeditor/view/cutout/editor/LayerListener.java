/*
 * Callbacks that report layer selection, layer changes with a history flag, and clearing.
 */
package com.prisario.photoeditor.view.cutout.editor;

import layer.CutoutParams;

public interface LayerListener {
    void onLayerSelected(CutoutParams params);

    void onLayerChanged(CutoutParams params, boolean isAddHistory);

    void onLayersCleared();
}
