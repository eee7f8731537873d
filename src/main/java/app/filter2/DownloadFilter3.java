/*
 * Downloadable filter tied to entry 2 of FILTER_NAMES: its shader is read from that entry's
 * download path, and the same entry names its download.
 */
package app.filter2;

import android.content.Context;

import com.prisario.photoeditor.model.download.DownloadConfig;
import download.DownloadManager;
import app.filterbase.DownloadBaseFilter;

/**
 * Downloadable filter stored under FILTER_NAMES[2].
 */
public class DownloadFilter3 extends DownloadBaseFilter {

    public DownloadFilter3(Context context, int thumbId) {
        // Without the downloaded file, the picture passes through unchanged.
        super(DownloadManager.getFilterPath(DownloadConfig.FILTER_NAMES[2]), context);
        this.thumbResId = thumbId;
    }

    @Override
    public String getDownloadName() {
        return DownloadConfig.FILTER_NAMES[2];
    }

    @Override
    public String getFilterName() {
        return "Vintage";
    }
}
