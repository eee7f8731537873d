package com.prisario.photoeditor.view.editor.curve;

/**
 * The channel a {@link CurveView} edits: all three together, or red, green or blue alone.
 */
public enum CurveColorType {
    RGB, R, G, B
}
