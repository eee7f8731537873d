/*
 * Bottom menu of single-photo edit tools laid out in a horizontal scroll view, with every button
 * routed through one onClick. Rotate, filter, adjust, glitch and replace open other menus of the
 * activity. Crop and mosaic hand the current photo to PhotoIntentUtils. Flip and move buttons act
 * directly on the TemplateViewGroup. Swapping is turned off while the menu shows and back on in
 * hide. On first layout the scroll view runs to its end and back to its start, and later shows
 * reset it to the start.
 */
package com.prisario.photoeditor.ui.template;

import android.view.View;
import android.view.ViewTreeObserver;

import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.entity.TemplatePhoto;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.prisario.photoeditor.utils.PhotoIntentUtils;
import com.prisario.photoeditor.utils.ViewUtils;
import com.prisario.idphoto.view.CustomHorizontalScrollView;
import com.prisario.photoeditor.view.template.TemplateViewGroup;
import com.lb.library.DisplayUtils;

import photo.editor.background.eraser.R;

public class TemplateSingleEditMenu extends BaseMenu implements View.OnClickListener {

    private TemplateActivity mActivity;
    private TemplateViewGroup mTemplateViewGroup;
    private CustomHorizontalScrollView singleScrollView;
    /**
     * False until the first show. That show skips scrollToStart because the one-time layout
     * listener already positions the row.
     */
    private boolean init;

    public TemplateSingleEditMenu(TemplateActivity mActivity, TemplateViewGroup viewGroup) {
        super(mActivity);
        this.mActivity = mActivity;
        this.mTemplateViewGroup = viewGroup;
        initView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_template_single_menu;
    }

    @Override
    public int getHeight() {
        return DisplayUtils.dp2px(mActivity, 72.0F);
    }

    @Override
    public boolean isAnimation() {
        return false;
    }

    @Override
    public boolean isHideActionBar() {
        return false;
    }

    @Override
    public void hide() {
        mTemplateViewGroup.setSwapEnabled(true);
    }

    @Override
    public void initView() {
        view.findViewById(R.id.btn_dropdown).setOnClickListener(this);
        singleScrollView = view.findViewById(R.id.singleScrollView);
        // Each button gets an icon, a label and this class as its click listener, so every tap
        // lands in onClick.
        ViewUtils.setIconNameAndClick(view.findViewById(R.id.btn_rotate), R.drawable.vector_rotate,
                R.string.p_rotate, this);
        ViewUtils.setIconNameAndClick(view.findViewById(R.id.btn_filter), R.drawable.vector_main_filter,
                R.string.p_filters, this);
        ViewUtils.setIconNameAndClick(view.findViewById(R.id.btn_adjust), R.drawable.vector_main_adjust,
                R.string.p_adjust, this);
        ViewUtils.setIconNameAndClick(view.findViewById(R.id.btn_glitch), R.drawable.vector_main_glitch,
                R.string.p_glitch, this);
        ViewUtils.setIconNameAndClick(view.findViewById(R.id.btn_flip_v), R.drawable.vector_crop_v_flip,
                R.string.p_v_flip, this);
        ViewUtils.setIconNameAndClick(view.findViewById(R.id.btn_flip_h), R.drawable.vector_crop_h_flip,
                R.string.p_h_flip, this);
        ViewUtils.setIconNameAndClick(view.findViewById(R.id.btn_translate_left), R.drawable.vector_translate_left,
                R.string.p_left, this);
        ViewUtils.setIconNameAndClick(view.findViewById(R.id.btn_translate_right), R.drawable.vector_translate_right,
                R.string.p_right, this);
        ViewUtils.setIconNameAndClick(view.findViewById(R.id.btn_translate_up), R.drawable.vector_translate_up,
                R.string.p_up, this);
        ViewUtils.setIconNameAndClick(view.findViewById(R.id.btn_translate_down), R.drawable.vector_translate_down,
                R.string.p_down, this);
        ViewUtils.setIconNameAndClick(view.findViewById(R.id.btn_crop), R.drawable.vector_main_crop, R.string.p_crop,
                this);
        ViewUtils.setIconNameAndClick(view.findViewById(R.id.btn_mosaic), R.drawable.vector_main_mosaic,
                R.string.p_mosaic, this);
        ViewUtils.setIconNameAndClick(view.findViewById(R.id.btn_replace), R.drawable.vector_replace, R.string.p_replace,
                this);
        singleScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, because global layout fires repeatedly and
                // the scroll should run only on the first pass.
                singleScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Moves the row to its end and then back with scrollToStart(1000L), so the buttons
                // pass by once when the menu first appears.
                singleScrollView.scrollToEnd();
                singleScrollView.scrollToStart(1000L);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_dropdown) {
            mActivity.hideMenu();
        } else if (id == R.id.btn_replace) {
            // Replace reopens the add menu with argument 1.
            mActivity.showAddMenu(1);
        } else if (id == R.id.btn_rotate) {
            mActivity.showSingleRotateMenu();
        } else if (id == R.id.btn_filter) {
            // Filter and adjust open the same filter menu, told apart only by the argument 0 or 1.
            mActivity.showFilterMenu(0);
        } else if (id == R.id.btn_adjust) {
            mActivity.showFilterMenu(1);
        } else if (id == R.id.btn_glitch) {
            mActivity.showGlitchMenu();
        } else if (id == R.id.btn_crop) {
            // Crop needs a selected photo, and without one the tap does nothing. It passes the
            // photo's data and its saved crop config.
            TemplatePhoto photo = mTemplateViewGroup.getCurrentPhoto();
            if (photo != null) {
                PhotoIntentUtils.openCrop(mActivity, 65,
                        photo.getPhoto().getData(), photo.getCropConfig());
            }
        } else if (id == R.id.btn_mosaic) {
            // Mosaic also needs a selected photo. It passes the photo's real path rather than its
            // data.
            TemplatePhoto photo = mTemplateViewGroup.getCurrentPhoto();
            if (photo != null) {
                PhotoIntentUtils.openMosaic(mActivity, photo.getRealPath(), 66);
            }
        } else if (id == R.id.btn_flip_v) {
            // Flip and move buttons change the current photo inside the group directly and open no
            // menu.
            mTemplateViewGroup.setSingleFlipV();
        } else if (id == R.id.btn_flip_h) {
            mTemplateViewGroup.setSingleFlipH();
        } else if (id == R.id.btn_translate_left) {
            mTemplateViewGroup.setSingleTranslateLeft();
        } else if (id == R.id.btn_translate_right) {
            mTemplateViewGroup.setSingleTranslateRight();
        } else if (id == R.id.btn_translate_up) {
            mTemplateViewGroup.setSingleTranslateTop();
        } else if (id == R.id.btn_translate_down) {
            mTemplateViewGroup.setSingleTranslateBottom();
        }
    }

    @Override
    public void show() {
        // Turns swapping off while this menu is open, and hide turns it back on.
        mTemplateViewGroup.setSwapEnabled(false);
        // Skipped on the first show, since the layout listener handles that first scroll.
        if (init) {
            singleScrollView.scrollToStart();
        }
        init = true;
    }
}
