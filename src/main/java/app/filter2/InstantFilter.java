/*
 * Declares a downloadable filter tied to FILTER_NAMES[7], which is used both for its shader path
 * and for its download name.
 */
package app.filter2;

import android.content.Context;

import com.prisario.photoeditor.model.download.DownloadConfig;
import download.DownloadManager;
import app.filterbase.DownloadBaseFilter;

public class InstantFilter extends DownloadBaseFilter {
    public InstantFilter(Context context, int thumbId) {
        super(DownloadManager.getFilterPath(DownloadConfig.FILTER_NAMES[7]), context);
        this.thumbResId = thumbId;
    }

    @Override
    public String getDownloadName() {
        // Must stay equal to the constructor's index 7, or the name and the loaded shader would
        // describe different entries.
        return DownloadConfig.FILTER_NAMES[7];
    }

    @Override
    public String getFilterName() {
        return "Instant";
    }
}
