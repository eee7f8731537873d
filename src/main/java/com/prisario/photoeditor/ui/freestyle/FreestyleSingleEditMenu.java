/*
 * Provides the bottom toolbar of edit actions for the target currently selected in a
 * FreeStyleView. Each tap first checks that a touch target is selected. It then either transforms
 * the target directly and redraws the view, or hands off to the activity to open another menu,
 * fragment or editor. The button row runs a one-time end-to-start scroll after its first layout,
 * and later calls to show return it to the start and toggle the position button by the target's
 * entity type.
 */
package com.prisario.photoeditor.ui.freestyle;

import android.view.View;
import android.view.ViewTreeObserver;

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.fragment.FreestylePositionFragment;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.prisario.photoeditor.utils.PhotoIntentUtils;
import com.prisario.photoeditor.utils.ViewUtils;
import com.prisario.idphoto.view.CustomHorizontalScrollView;
import com.prisario.photoeditor.view.freestyle.FreeStyleView;
import com.prisario.photoeditor.view.freestyle.FreestylePhoto;
import com.prisario.photoeditor.view.freestyle.FreestyleTouchTarget;
import com.lb.library.DisplayUtils;

import photo.editor.background.eraser.R;

public class FreestyleSingleEditMenu extends BaseMenu implements View.OnClickListener {

    private FreestyleActivity mActivity;

    private FreeStyleView mFreeStyleView;
    private CustomHorizontalScrollView singleScrollView;

    private boolean init;

    public FreestyleSingleEditMenu(FreestyleActivity activity, FreeStyleView freeStyleView) {
        super(activity);
        this.mActivity = activity;
        this.mFreeStyleView = freeStyleView;
        initView();
    }

    @Override
    public int getHeight() {
        // A fixed height of 72dp converted to pixels for the device density, for example 216 px at
        // a density of 3.
        return DisplayUtils.dp2px(mActivity, 72.0f);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_freestyle_single_menu;
    }

    @Override
    public void initView() {
        view.findViewById(R.id.btn_dropdown).setOnClickListener(this);
        singleScrollView = view.findViewById(R.id.singleScrollView);
        ViewUtils.setIconNameAndClick(view.findViewById(R.id.btn_position), R.drawable.vector_freestyle_position, R.string.p_position, this);
        ViewUtils.setIconNameAndClick(view.findViewById(R.id.btn_border), R.drawable.vector_main_border, R.string.p_border, this);
        ViewUtils.setIconNameAndClick(view.findViewById(R.id.btn_filter), R.drawable.vector_main_filter, R.string.p_filters, this);
        ViewUtils.setIconNameAndClick(view.findViewById(R.id.btn_adjust), R.drawable.vector_main_adjust, R.string.p_adjust, this);
        ViewUtils.setIconNameAndClick(view.findViewById(R.id.btn_glitch), R.drawable.vector_main_glitch, R.string.p_glitch, this);
        ViewUtils.setIconNameAndClick(view.findViewById(R.id.btn_mosaic), R.drawable.vector_main_mosaic, R.string.p_mosaic, this);
        ViewUtils.setIconNameAndClick(view.findViewById(R.id.btn_crop), R.drawable.vector_main_crop, R.string.p_crop, this);
        ViewUtils.setIconNameAndClick(view.findViewById(R.id.btn_rotate), R.drawable.vector_rotate, R.string.p_rotate, this);
        ViewUtils.setIconNameAndClick(view.findViewById(R.id.btn_flip_v), R.drawable.vector_crop_v_flip, R.string.p_v_flip, this);
        ViewUtils.setIconNameAndClick(view.findViewById(R.id.btn_flip_h), R.drawable.vector_crop_h_flip, R.string.p_h_flip, this);
        ViewUtils.setIconNameAndClick(view.findViewById(R.id.btn_replace), R.drawable.vector_replace, R.string.p_replace, this);
        // Once laid out, jump to the end and scroll back to the start
        singleScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // Removing the listener first makes the scroll run only after the first layout
                // pass, not after every relayout.
                singleScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                singleScrollView.scrollToEnd();
                singleScrollView.scrollToStart(1000L);
            }
        });
    }

    @Override
    public void hide() {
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
    public void onClick(View v) {
        FreestyleTouchTarget touchTarget = mFreeStyleView.getCurrentLayout();
        // Every button needs a selected target. With none, any tap just hides the menu.
        if (touchTarget == null) {
            mActivity.hideMenu();
            return;
        }
        int id = v.getId();
        if (id == R.id.btn_dropdown) {
            mActivity.hideMenu();
        } else if (id == R.id.btn_position) {
            mActivity.startFragment(new FreestylePositionFragment(), R.id.fragment_view_container);
        } else if (id == R.id.btn_border) {
            mActivity.showBorderMenu();
        } else if (id == R.id.btn_filter) {
            // Filter and adjust open the same filter menu, told apart by the argument 0 or 1.
            mActivity.showFilterMenu(0);
        } else if (id == R.id.btn_adjust) {
            mActivity.showFilterMenu(1);
        } else if (id == R.id.btn_glitch) {
            mActivity.showGlitchMenu();
        } else if (id == R.id.btn_mosaic) {
            FreestylePhoto freestylePhoto = mFreeStyleView.getCurrentPhoto();
            // Mosaic and crop work on the current photo. When getCurrentPhoto returns null, the
            // menu closes instead.
            if (freestylePhoto != null) {
                PhotoIntentUtils.openMosaic(mActivity, freestylePhoto.getSource(), 66);
            } else {
                mActivity.hideMenu();
            }
        } else if (id == R.id.btn_crop) {
            FreestylePhoto freestylePhoto2 = mFreeStyleView.getCurrentPhoto();
            if (freestylePhoto2 != null) {
                PhotoIntentUtils.openCrop(mActivity, 65, freestylePhoto2.getImageEntity().getData(), freestylePhoto2.getCropInfo());
            } else {
                mActivity.hideMenu();
            }
        } else if (id == R.id.btn_rotate) {
            // Rotate and the flips change the target in place, and invalidate makes the view
            // redraw with the new state.
            touchTarget.rotate();
            mFreeStyleView.invalidate();
        } else if (id == R.id.btn_flip_v) {
            touchTarget.flipVertical();
            mFreeStyleView.invalidate();
        } else if (id == R.id.btn_flip_h) {
            touchTarget.flipHorizontal();
            mFreeStyleView.invalidate();
        } else if (id == R.id.btn_replace) {
            mActivity.showAddMenu(1);
        }
    }

    @Override
    public void show() {
        FreestyleTouchTarget layout = this.mFreeStyleView.getCurrentLayout();
        // The position button is shown only for a selected target whose entity type is non-zero,
        // and is hidden otherwise.
        boolean visible = layout != null && layout.getEntity().getType() != 0;
        this.view.findViewById(R.id.btn_position).setVisibility(visible ? View.VISIBLE : View.GONE);
        // The first show skips this because the layout listener in initView runs the initial
        // scroll. Later shows return the row to its start.
        if (init) {
            singleScrollView.scrollToStart();
        }
        init = true;
    }
}
