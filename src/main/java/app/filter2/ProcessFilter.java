/*
 * Declares a downloadable filter whose base class loads from the path DownloadManager builds for
 * entry 8 of DownloadConfig.FILTER_NAMES.
 */
package app.filter2;

import android.content.Context;

import com.prisario.photoeditor.model.download.DownloadConfig;
import download.DownloadManager;
import app.filterbase.DownloadBaseFilter;

public class ProcessFilter extends DownloadBaseFilter {

    public ProcessFilter(Context context, int thumbResId) {
        super(DownloadManager.getFilterPath(DownloadConfig.FILTER_NAMES[8]), context);
        this.thumbResId = thumbResId;
    }

    @Override
    public String getDownloadName() {
        // Returns the same entry 8 used for the path in the constructor; the two must match.
        return DownloadConfig.FILTER_NAMES[8];
    }

    @Override
    public String getFilterName() {
        return "Process";
    }
}
