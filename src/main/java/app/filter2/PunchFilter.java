/*
 * Declares a downloadable filter whose base class reads from the path DownloadManager gives for
 * entry 9 of DownloadConfig.FILTER_NAMES.
 */
package app.filter2;

import android.content.Context;

import com.prisario.photoeditor.model.download.DownloadConfig;
import download.DownloadManager;
import app.filterbase.DownloadBaseFilter;

public class PunchFilter extends DownloadBaseFilter {

    public PunchFilter(Context context, int thumbResId) {
        super(DownloadManager.getFilterPath(DownloadConfig.FILTER_NAMES[9]), context);
        this.thumbResId = thumbResId;
    }

    @Override
    public String getDownloadName() {
        // Must return the entry used for the path in the constructor.
        return DownloadConfig.FILTER_NAMES[9];
    }

    @Override
    public String getFilterName() {
        return "Punch";
    }
}
