/*
 * Declares no members; being final, it cannot be subclassed.
 */
package com.prisario.photoeditor.manager.save;

public final class SaveDefaults {
}
