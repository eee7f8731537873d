package com.lb.library;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stream helpers: close without throwing, read a whole stream as UTF-8 text.
 */
public final class StreamUtil {

    private StreamUtil() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * The stream's content as UTF-8 text (the stream is closed); null if it cannot be read.
     */
    public static String readString(InputStream in) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /** Same as {@link #closeQuietly} (a cursor, a stream, ...). */
    public static void close(java.io.Closeable closeable) {
        closeQuietly(closeable);
    }
}
