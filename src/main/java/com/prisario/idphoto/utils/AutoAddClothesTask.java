package com.prisario.idphoto.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.prisario.idphoto.entity.ClothesBean;
import com.prisario.photoeditor.model.download.DownloadConfig;

import download.DownloadManager;

/**
 * Puts the chosen clothes on the photo, in the background: it loads the clothes picture (downloaded
 * by the clothes list) and reports it, or no clothes. With automatic fitting on, the clothes pack
 * (an app module, see InstallStateManager) would also give the head, the face points and a fake
 * neck to fit them by; without the pack the result is not fitted (success false) and the user
 * places the clothes by hand. The callback hears the start and the result on this task's thread.
 */
public class AutoAddClothesTask implements Runnable {

    public interface AutoAddClothesCallback {
        void onStart();

        void onResult(AutoAddClothesResult result);
    }

    /** The clothes and their picture; when fitted, the fitted photo, face points and neck too. */
    public static class AutoAddClothesResult {
        public ClothesBean.Clothes clothes;
        /** The clothes picture. */
        public Bitmap clothesName;
        /** The photo with the head as fitted. */
        public Bitmap resultBitmap;
        /** The face points the clothes were fitted by. */
        public float[] neckBitmap;
        /** The fake neck drawn under the clothes. */
        public Bitmap headBitmap;
        public boolean success;
    }

    /** Whether the photo was mirrored, for the pack's fitting. */
    private final boolean mirror;
    private final AutoAddClothesCallback callback;
    private volatile ClothesBean.Clothes clothes;
    private volatile boolean aiEnabled;

    public AutoAddClothesTask(boolean mirror, AutoAddClothesCallback callback) {
        this.mirror = mirror;
        this.callback = callback;
    }

    public ClothesBean.Clothes getClothes() {
        return clothes;
    }

    public void setClothes(ClothesBean.Clothes clothes) {
        this.clothes = clothes;
    }

    public void setAiEnabled(boolean aiEnabled) {
        this.aiEnabled = aiEnabled;
    }

    /** Where the clothes list downloads a clothes picture. */
    public static String getImagePath(ClothesBean.Clothes clothes) {
        return DownloadManager.getDefaultSavePath(DownloadConfig.BASE_URL.concat("data/").concat(clothes.getImage()));
    }

    @Override
    public void run() {
        callback.onStart();
        AutoAddClothesResult result = new AutoAddClothesResult();
        ClothesBean.Clothes current = clothes;
        result.clothes = current;
        if (current != null) {
            result.clothesName = BitmapFactory.decodeFile(getImagePath(current));
            // fitting (aiEnabled, mirror) is the clothes pack's work, an app module this build
            // does not hold: the clothes come unfitted, to be placed by hand
            result.success = false;
        }
        callback.onResult(result);
    }
}
