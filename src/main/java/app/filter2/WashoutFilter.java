/*
 * Declares a downloadable filter whose base class loads from the path DownloadManager gives for
 * entry 3 of DownloadConfig.FILTER_NAMES.
 */
package app.filter2;

import android.content.Context;

import com.prisario.photoeditor.model.download.DownloadConfig;
import download.DownloadManager;
import app.filterbase.DownloadBaseFilter;

public class WashoutFilter extends DownloadBaseFilter {

    public WashoutFilter(Context context, int thumbResId) {
        super(DownloadManager.getFilterPath(DownloadConfig.FILTER_NAMES[3]), context);
        this.thumbResId = thumbResId;
    }

    @Override
    public String getDownloadName() {
        // Returns entry 3, the same one used for the path in the constructor; changing one without
        // the other mismatches them.
        return DownloadConfig.FILTER_NAMES[3];
    }

    @Override
    public String getFilterName() {
        return "Washout";
    }
}
