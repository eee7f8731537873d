package app.filterbase;

import android.content.Context;

import com.prisario.photoeditor.model.download.DownloadConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import gpufilter.GpuFilter;

/**
 * A filter whose fragment shader is a file fetched from the content server
 * (SERVER_URL + "filter/" + name) into the download folder. Until that file is there the filter
 * leaves the picture as it is.
 */
public abstract class DownloadBaseFilter extends GpuFilter {

    public DownloadBaseFilter(String path, Context context) {
        super(NO_FILTER_VERTEX_SHADER, readShader(path));
    }

    private static String readShader(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return NO_FILTER_FRAGMENT_SHADER;
        }
        try (InputStream in = new FileInputStream(file)) {
            return convertStreamToString(in);
        } catch (IOException e) {
            return NO_FILTER_FRAGMENT_SHADER;
        }
    }

    /** The name the filter is stored under, one of DownloadConfig.FILTER_NAMES. */
    public abstract String getDownloadName();

    public String getDownloadUrl() {
        return DownloadConfig.SERVER_URL + "filter/" + getDownloadName();
    }
}
