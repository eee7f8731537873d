package com.prisario.photoeditor.utils;

/** The ID-photo picker's name for {@link PermissionHelper}. */
public final class PermissionUtils extends PermissionHelper {
    private PermissionUtils() {
    }
}
