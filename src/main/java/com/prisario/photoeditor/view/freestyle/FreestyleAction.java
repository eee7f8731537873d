package com.prisario.photoeditor.view.freestyle;

/**
 * What a touch on the freestyle view is doing. ADJUST: the position tool moves the current item,
 * so the view itself takes no touches.
 */
public enum FreestyleAction {
    NONE, MOVE, ZOOM, ADJUST
}
