package com.prisario.photoeditor.view.doodle;

/**
 * The stroke's shape; HAND_WRITE follows the finger.
 */
public enum DoodleShape {
    HAND_WRITE
}
