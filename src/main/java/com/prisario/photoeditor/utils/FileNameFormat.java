package com.prisario.photoeditor.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Date formats for the names of saved pictures, e.g. 20240131_154501_123 for a save at that time.
 * A new format each call (SimpleDateFormat is not thread-safe).
 */
public class FileNameFormat {

    private FileNameFormat() {
    }

    public static SimpleDateFormat getInstance() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.ROOT);
    }

    public static SimpleDateFormat getDateFormat() {
        return getInstance();
    }
}
