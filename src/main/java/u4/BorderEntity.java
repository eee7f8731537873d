package u4;

import com.prisario.photoeditor.model.download.DownloadConfig;

/**
 * An image border of the fit tool: a zip on the content server holding the border picture and
 * the mask that shapes the photo inside it.
 */
public class BorderEntity {
    private final String name;

    public BorderEntity(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getThumbPath() {
        return DownloadConfig.SERVER_URL + "border/" + name + "/thumb.png";
    }

    public String getDownloadUrl() {
        return DownloadConfig.SERVER_URL + "border/" + name + "/" + name + ".zip";
    }

    public String getSavePath() {
        return getUnzipPath() + ".zip";
    }

    public String getUnzipPath() {
        return DownloadConfig.DOWNLOAD_DIR + "Border/" + name;
    }

    public String getBorderName() {
        return "border.png";
    }

    public String getMaskName() {
        return "mask.png";
    }
}
