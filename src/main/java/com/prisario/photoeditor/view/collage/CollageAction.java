package com.prisario.photoeditor.view.collage;

/**
 * What a touch on the collage is doing. SWAP drags a photo onto another cell; SWAP2 is the swap
 * started from the single-edit menu, which waits for a tap on the cell to swap with.
 */
public enum CollageAction {
    NONE, MOVE, ZOOM, ADJUST, SWAP, SWAP2
}
