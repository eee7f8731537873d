package resources;

// Resource holder: each field is the app resource of the same name.

import photo.editor.background.eraser.R;

public final class LayoutIds {

    private LayoutIds() {
    }

    public static final int layoutCutoutRatioMenu = R.layout.layoutcutoutratiomenu;
    public static final int layoutCutoutShadowMenu = R.layout.layoutcutoutshadowmenu;
    public static final int layoutCutoutStickerMenu = R.layout.layoutcutoutstickermenu;
    public static final int layoutStickerTab = R.layout.layoutstickertab;
}
