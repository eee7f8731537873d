/*
 * Holds camel-case R.id view ids for lookups in layouts. It shares its simple name with
 * resource.ViewIds, but none of the field names here appear in that class, so importing the wrong
 * package makes each use fail to compile.
 */
package resources;

// Resource holder: each field is the app resource of the same name.

import photo.editor.background.eraser.R;

public final class ViewIds {

    private ViewIds() {
    }

    /**
     * btnClose, btnShadowClose and resources.Ids.close are three different ids.
     */
    public static final int btnClose = R.id.btnClose;
    public static final int btnMoveDown = R.id.btnMoveDown;
    public static final int btnMoveUp = R.id.btnMoveUp;
    public static final int btnShadowClose = R.id.btnShadowClose;
    public static final int btnShop = R.id.btnShop;
    public static final int navigationLayout = R.id.navigationLayout;
    public static final int ratioRecyclerView = R.id.ratioRecyclerView;
    public static final int sortMenuLayout = R.id.sortMenuLayout;
    public static final int stickerMenuContainer = R.id.stickerMenuContainer;
    public static final int tabIcon = R.id.tabIcon;
    public static final int tabLayout = R.id.tabLayout;
    public static final int viewPager = R.id.viewPager;
}
