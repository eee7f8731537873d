/*
 * Bottom menu of actions for the collage photo that is currently selected. initView binds each
 * button to an icon, a label and this click listener. After the first layout it moves the button
 * strip to its end and then calls scrollToStart(1000). onClick first requires a current layout and
 * hides the menu if there is none. Actions that open another menu or screen return directly. Flips
 * and moves invalidate the view and keep the menu open. Swap, delete, dropdown, and mosaic or crop
 * with no current photo fall through to hideMenu. show hides swap and delete when the collage
 * holds a single photo.
 */
package com.prisario.photoeditor.ui.collage;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.entity.CollagePhoto;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.prisario.photoeditor.utils.PhotoIntentUtils;
import com.prisario.photoeditor.utils.ViewUtils;
import com.prisario.idphoto.view.CustomHorizontalScrollView;
import com.prisario.photoeditor.view.collage.CollageLayout;
import com.prisario.photoeditor.view.collage.CollageView;
import com.lb.library.DisplayUtils;

import photo.editor.background.eraser.R;

public class CollageSingleEditMenu extends BaseMenu implements View.OnClickListener {
    private CustomHorizontalScrollView singleScrollView;
    /**
     * Stays false until the first show. Later shows reset the strip to the start, while the first
     * one leaves the scroll to the one-time layout listener.
     */
    private boolean init;
    private CollageActivity mActivity;
    private CollageView collageView;

    public CollageSingleEditMenu(CollageActivity activity, CollageView collageView) {
        super(activity);
        this.mActivity = activity;
        this.collageView = collageView;
        initView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_collage_single_menu;
    }

    @Override
    public void initView() {
        view.findViewById(R.id.btn_dropdown).setOnClickListener(this);
        singleScrollView = view.findViewById(R.id.singleScrollView);
        ViewUtils.setIconNameAndClick(view.findViewById(R.id.btn_swap), R.drawable.vector_swap, R.string.p_swap, this);
        ViewUtils.setIconNameAndClick(view.findViewById(R.id.btn_rotate), R.drawable.vector_rotate, R.string.p_rotate, this);

        ViewUtils.setIconNameAndClick(view.findViewById(R.id.btn_filter), R.drawable.vector_main_filter, R.string.p_filters, this);
        ViewUtils.setIconNameAndClick(view.findViewById(R.id.btn_adjust), R.drawable.vector_main_adjust, R.string.p_adjust, this);
        ViewUtils.setIconNameAndClick(view.findViewById(R.id.btn_glitch), R.drawable.vector_main_glitch, R.string.p_glitch, this);
        ViewUtils.setIconNameAndClick(view.findViewById(R.id.btn_mosaic), R.drawable.vector_main_mosaic, R.string.p_mosaic, this);


        ViewUtils.setIconNameAndClick(view.findViewById(R.id.btn_flip_v), R.drawable.vector_crop_v_flip, R.string.p_v_flip, this);
        ViewUtils.setIconNameAndClick(view.findViewById(R.id.btn_flip_h), R.drawable.vector_crop_h_flip, R.string.p_h_flip, this);
        ViewUtils.setIconNameAndClick(view.findViewById(R.id.btn_translate_left), R.drawable.vector_translate_left, R.string.p_left, this);
        ViewUtils.setIconNameAndClick(view.findViewById(R.id.btn_translate_right), R.drawable.vector_translate_right, R.string.p_right, this);
        ViewUtils.setIconNameAndClick(view.findViewById(R.id.btn_translate_up), R.drawable.vector_translate_up, R.string.p_up, this);
        ViewUtils.setIconNameAndClick(view.findViewById(R.id.btn_translate_down), R.drawable.vector_translate_down, R.string.p_down, this);


        ViewUtils.setIconNameAndClick(view.findViewById(R.id.btn_crop), R.drawable.vector_main_crop, R.string.p_crop, this);
        ViewUtils.setIconNameAndClick(view.findViewById(R.id.btn_replace), R.drawable.vector_replace, R.string.p_replace, this);
        ViewUtils.setIconNameAndClick(view.findViewById(R.id.btn_delete), R.drawable.vector_p_delete, R.string.p_delete, this);
        singleScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the end-then-start scroll runs only after
                // the first layout pass.
                singleScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                singleScrollView.scrollToEnd();
                singleScrollView.scrollToStart(1000);
            }
        });
    }

    @Override
    public void onClick(View v) {
        CollageLayout collageLayout = collageView.getCurrentLayout();
        // The selection can disappear while the menu is open; in that case any tap just closes the
        // menu.
        if (collageLayout == null) {
            mActivity.hideMenu();
            return;
        }
        switch (v.getId()) {
            case R.id.btn_swap:
                // Only sets up a swap in collageView; the break then closes this menu.
                collageView.setSwapAction();
                break;
            case R.id.btn_rotate:
                mActivity.showSingleRotateMenu();
                return;
            case R.id.btn_filter:
                // Filter and adjust open the same menu, told apart by the argument 0 or 1.
                mActivity.showFilterMenu(0);
                return;
            case R.id.btn_adjust:
                mActivity.showFilterMenu(1);
                return;
            case R.id.btn_glitch:
                mActivity.showGlitchMenu();
                return;
            case R.id.btn_mosaic:
                if (collageView.getCurrentPhoto() != null) {
                    // Mosaic works on the photo's real path in a separate screen. With no current
                    // photo it falls through to hideMenu.
                    PhotoIntentUtils.openMosaic(mActivity, collageView.getCurrentPhoto().getRealPath(), 66);
                    return;
                }
                break;
            case R.id.btn_flip_v:
                // Flip and translate actions return after invalidating, so the menu stays open for
                // repeated taps.
                collageLayout.flipVertical();
                collageView.invalidate();
                return;
            case R.id.btn_flip_h:
                collageLayout.flipHorizontal();
                collageView.invalidate();
                return;
            case R.id.btn_translate_left:
                collageLayout.translateLeft();
                collageView.invalidate();
                return;
            case R.id.btn_translate_right:
                collageLayout.translateRight();
                collageView.invalidate();
                return;
            case R.id.btn_translate_up:
                collageLayout.translateUp();
                collageView.invalidate();
                return;
            case R.id.btn_translate_down:
                collageLayout.translateDown();
                collageView.invalidate();
                return;
            case R.id.btn_crop:
                CollagePhoto collagePhoto = collageView.getCurrentPhoto();
                if (collagePhoto != null) {
                    // Crop gets the photo's data and its stored crop config, so an earlier crop
                    // can be resumed.
                    PhotoIntentUtils.openCrop(mActivity, 65, collagePhoto.getPhoto().getData(), collagePhoto.getCropConfig());
                    return;
                }
                break;
            case R.id.btn_replace:
                mActivity.showAddMenu(1);
                return;
            case R.id.btn_delete:
                // There is no break here. After a delete, control falls into the btn_dropdown case
                // and reaches hideMenu. With one photo left the tap returns without deleting,
                // which matches show hiding the button in that state.
                if (collageView.getCollagePhotos().size() > 1) collageView.deleteCurrentPhoto();
                else return;
            case R.id.btn_dropdown:
                break;
            default:
                return;
        }
        mActivity.hideMenu();
    }

    @Override
    public void show() {
        // Visibility is rechecked on every show, because deletes and replacements change the photo
        // count between shows.
        view.findViewById(R.id.btn_swap).setVisibility(collageView.getCollagePhotos().size() > 1 ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.btn_delete).setVisibility(collageView.getCollagePhotos().size() > 1 ? View.VISIBLE : View.GONE);
        if (init) {
            singleScrollView.scrollToStart();
        }
        init = true;
    }

    @Override
    public void hide() {
    }

    @Override
    public int getHeight() {
        // A fixed height of 72 dp, independent of the layout's measured size.
        return DisplayUtils.dp2px(mActivity, 72);
    }

    @Override
    public boolean isAnimation() {
        return false;
    }

    @Override
    public boolean isHideActionBar() {
        return false;
    }
}
