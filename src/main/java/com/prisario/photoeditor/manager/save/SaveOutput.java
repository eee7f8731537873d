package com.prisario.photoeditor.manager.save;

import java.io.FileNotFoundException;
import java.io.OutputStream;

/**
 * Where a save task writes a picture: a file path or a MediaStore row. finish closes the stream and
 * keeps the picture (isSaved) or removes what was started.
 */
public interface SaveOutput {
    OutputStream openOutputStream() throws FileNotFoundException;

    void finish(OutputStream os, boolean isSaved);

    default OutputStream openStream() throws FileNotFoundException {
        return openOutputStream();
    }

    default void close(OutputStream os, boolean isSaved) {
        finish(os, isSaved);
    }
}
