/*
 * Declares a downloadable filter whose shader is read, by the base class, from the path
 * DownloadManager gives for FILTER_NAMES[0].
 */
package app.filter2;

import android.content.Context;

import com.prisario.photoeditor.model.download.DownloadConfig;
import download.DownloadManager;
import app.filterbase.DownloadBaseFilter;

public class AdoreFilter extends DownloadBaseFilter {

    public AdoreFilter(Context context, int thumbId) {
        super(DownloadManager.getFilterPath(DownloadConfig.FILTER_NAMES[0]), context);
        this.thumbResId = thumbId;
    }

    @Override
    public String getDownloadName() {
        // Uses the same index 0 as the constructor, so the download name and the loaded path refer
        // to one entry.
        return DownloadConfig.FILTER_NAMES[0];
    }

    @Override
    public String getFilterName() {
        return "Adore";
    }
}
