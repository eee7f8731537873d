package com.prisario.photoeditor.utils;

import com.prisario.photoeditor.model.download.DownloadConfig;

/**
 * Where the content server keeps list icons: ICON_URL + an item's icon name (the ID photo's
 * clothes list). Read when the class is first used, after the server url is set.
 */
public final class ImageUrls {

    public static final String ICON_URL = DownloadConfig.BASE_URL + "icon/";

    private ImageUrls() {
    }
}
