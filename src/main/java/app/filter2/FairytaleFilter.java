/*
 * Declares a downloadable filter: the base class gets a file path that DownloadManager builds from
 * entry 1 of DownloadConfig.FILTER_NAMES.
 */
package app.filter2;

import android.content.Context;

import com.prisario.photoeditor.model.download.DownloadConfig;
import download.DownloadManager;
import app.filterbase.DownloadBaseFilter;

public class FairytaleFilter extends DownloadBaseFilter {

    public FairytaleFilter(Context context, int thumbResId) {
        super(DownloadManager.getFilterPath(DownloadConfig.FILTER_NAMES[1]), context);
        this.thumbResId = thumbResId;
    }

    @Override
    public String getDownloadName() {
        // Must name the same entry as the path in the constructor, or the filter would load from
        // one download and report another.
        return DownloadConfig.FILTER_NAMES[1];
    }

    @Override
    public String getFilterName() {
        return "Fairytale";
    }
}
