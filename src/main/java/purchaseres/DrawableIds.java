package purchaseres;

// Resource holder: the purchase banner's pictures in the app's R.

import photo.editor.background.eraser.R;

public final class DrawableIds {

    private DrawableIds() {
    }

    public static final int BG = R.drawable.purchase_banner_bg;
    public static final int BANNER = R.drawable.purchase_banner;
}
