package history;

import com.prisario.photoeditor.entity.ServerImage;
import com.welmerix.crop.CropView;

import java.util.Objects;

/**
 * The background of the cutout editor changed. Each side is kept as a {@link BackgroundInfo}.
 */
public class BackgroundParams implements HistoryAction {

    /**
     * What the background is: none (transparent), a color, a server image, a custom picture or a
     * template picture, with the crop applied to a picture.
     */
    public static class BackgroundInfo {
        public boolean isNone;
        public int color;
        /** true when the color came from the on-screen picker */
        public boolean colorPosition;
        public ServerImage serverImage;
        public CropView.CropInfo cropInfo;
        public boolean isCustom;
        public String imagePath;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof BackgroundInfo)) return false;
            BackgroundInfo that = (BackgroundInfo) o;
            return isNone == that.isNone && color == that.color && colorPosition == that.colorPosition
                    && isCustom == that.isCustom && Objects.equals(serverImage, that.serverImage)
                    && Objects.equals(cropInfo, that.cropInfo) && Objects.equals(imagePath, that.imagePath);
        }

        @Override
        public int hashCode() {
            return Objects.hash(isNone, color, colorPosition, serverImage, cropInfo, isCustom, imagePath);
        }
    }

    private BackgroundInfo oldInfo;
    private BackgroundInfo newInfo;

    public void setOldParams(BackgroundInfo oldInfo) {
        this.oldInfo = oldInfo;
    }

    public void setNewParams(BackgroundInfo newInfo) {
        this.newInfo = newInfo;
    }

    public BackgroundInfo getOldInfo() {
        return oldInfo;
    }

    public BackgroundInfo getNewInfo() {
        return newInfo;
    }
}
