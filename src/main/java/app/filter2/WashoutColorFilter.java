/*
 * Declares a downloadable filter whose base class loads from the path DownloadManager gives for
 * entry 4 of DownloadConfig.FILTER_NAMES.
 */
package app.filter2;

import android.content.Context;

import com.prisario.photoeditor.model.download.DownloadConfig;
import download.DownloadManager;
import app.filterbase.DownloadBaseFilter;

public class WashoutColorFilter extends DownloadBaseFilter {

    public WashoutColorFilter(Context context, int thumbResId) {
        super(DownloadManager.getFilterPath(DownloadConfig.FILTER_NAMES[4]), context);
        this.thumbResId = thumbResId;
    }

    @Override
    public String getDownloadName() {
        // Returns entry 4, the same one used for the path in the constructor; the two must stay
        // the same.
        return DownloadConfig.FILTER_NAMES[4];
    }

    @Override
    public String getFilterName() {
        return "WashoutColor";
    }
}
