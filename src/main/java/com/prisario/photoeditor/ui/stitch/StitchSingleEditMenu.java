/*
 * Shows a scrollable toolbar of actions for the currently selected photo of a stitch: filter,
 * adjust, glitch, mosaic, rotate, crop, vertical and horizontal flip, replace and delete, plus a
 * dropdown button that closes the menu. onClick routes each button either to the activity or to
 * the current StitchPhoto and StitchView. Every button, the dropdown included, first requires a
 * current photo, and the menu closes itself when there is none. Mosaic, crop and replace open
 * other screens with request codes 66, 65 and 50, so their results come back to the activity.
 */
package com.prisario.photoeditor.ui.stitch;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.activity.StitchActivity;
import com.prisario.photoeditor.entity.StitchPhoto;
import com.prisario.photoeditor.manager.PhotoSelectListener;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.prisario.photoeditor.utils.PhotoIntentUtils;
import com.prisario.photoeditor.utils.ViewUtils;
import com.prisario.idphoto.view.CustomHorizontalScrollView;
import com.prisario.photoeditor.view.stitch.StitchView;
import com.lb.library.DisplayUtils;

import photo.editor.background.eraser.R;

public class StitchSingleEditMenu extends BaseMenu implements View.OnClickListener {
    private StitchActivity mActivity;
    private StitchView stitchView;
    private CustomHorizontalScrollView singleScrollView;

    /**
     * False until the first show(); it lets show() skip the reset scroll on that first call, while
     * the global-layout listener handles the initial scroll.
     */
    private boolean init;

    public StitchSingleEditMenu(StitchActivity activity, StitchView stitchView) {
        super(activity);
        mActivity = activity;
        this.stitchView = stitchView;
        initView();
    }

    @Override
    public int getHeight() {
        // Fixed menu height of 72dp, converted to pixels for the current display.
        return DisplayUtils.dp2px(mActivity, 72.0F);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_stitch_single_menu;
    }

    @Override
    public void hide() {
    }

    @Override
    public void initView() {
        view.findViewById(R.id.btn_dropdown).setOnClickListener(this);
        singleScrollView = view.findViewById(R.id.singleScrollView);
        LinearLayout filter = view.findViewById(R.id.btn_filter);
        // Each button gets its icon, label and this class as its click listener, so all clicks
        // arrive in onClick and are told apart by view id.
        ViewUtils.setIconNameAndClick(filter, R.drawable.vector_main_filter, R.string.p_filters, this);

        LinearLayout adjust = view.findViewById(R.id.btn_adjust);
        ViewUtils.setIconNameAndClick(adjust, R.drawable.vector_main_adjust, R.string.p_adjust, this);

        LinearLayout glitch = view.findViewById(R.id.btn_glitch);
        ViewUtils.setIconNameAndClick(glitch, R.drawable.vector_main_glitch, R.string.p_glitch, this);

        LinearLayout mosaic = view.findViewById(R.id.btn_mosaic);
        ViewUtils.setIconNameAndClick(mosaic, R.drawable.vector_main_mosaic, R.string.p_mosaic, this);

        LinearLayout rotate = view.findViewById(R.id.btn_rotate);
        ViewUtils.setIconNameAndClick(rotate, R.drawable.vector_rotate, R.string.p_rotate, this);

        LinearLayout crop = view.findViewById(R.id.btn_crop);
        ViewUtils.setIconNameAndClick(crop, R.drawable.vector_main_crop, R.string.p_crop, this);

        LinearLayout vFlip = view.findViewById(R.id.btn_flip_v);
        ViewUtils.setIconNameAndClick(vFlip, R.drawable.vector_crop_v_flip, R.string.p_v_flip, this);

        LinearLayout hFlip = view.findViewById(R.id.btn_flip_h);
        ViewUtils.setIconNameAndClick(hFlip, R.drawable.vector_crop_h_flip, R.string.p_h_flip, this);

        LinearLayout replace = view.findViewById(R.id.btn_replace);
        ViewUtils.setIconNameAndClick(replace, R.drawable.vector_replace, R.string.p_replace, this);

        LinearLayout delete = view.findViewById(R.id.btn_delete);
        ViewUtils.setIconNameAndClick(delete, R.drawable.vector_p_delete, R.string.p_delete, this);

        // After the first layout, jump to the end and scroll back to the start
        singleScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed first because global layout fires on every layout pass;
                // this keeps the scroll sequence to a single run.
                singleScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                singleScrollView.scrollToEnd();
                singleScrollView.scrollToStart(1000);
            }
        });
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
        StitchPhoto photo = stitchView.getCurrentPhoto();
        // With no selected photo every action is meaningless, so the menu closes without acting.
        if(photo==null){
            mActivity.hideMenu();
            return;
        }
        int id = v.getId();
        if (id == R.id.btn_filter) {
            // Filter and adjust open the same menu, told apart only by the index passed: 0 for
            // filter, 1 for adjust.
            mActivity.showFilterMenu(0);
        } else if (id == R.id.btn_adjust) {
            mActivity.showFilterMenu(1);
        } else if (id == R.id.btn_glitch) {
            mActivity.showGlitchMenu();
        } else if (id == R.id.btn_mosaic) {
            PhotoIntentUtils.openMosaic(mActivity, photo.getRealPath(), 66);
        } else if (id == R.id.btn_rotate) {
            photo.rotate(mActivity);
            // The photo is changed in place and then reloaded into the view; rotate passes true
            // for both flags, while the flips below pass false.
            stitchView.loadPhoto(photo,true,true);
        } else if (id == R.id.btn_crop) {
            // Crop is given the underlying photo's data and this photo's stored crop
            // configuration.
            PhotoIntentUtils.openCrop(mActivity, 65, photo.getPhoto().getData(), photo.getCropConfig());
        } else if (id == R.id.btn_flip_v) {
            photo.vFlip(mActivity);
            stitchView.loadPhoto(photo, false,false);
        } else if (id == R.id.btn_flip_h) {
            photo.hFlip(mActivity);
            stitchView.loadPhoto(photo,false,false);
        } else if (id == R.id.btn_replace) {
            // Replace lets the user pick exactly one photo, because the max count is 1.
            PhotoSelectActivity.openActivity(mActivity, 50, new PhotoSelectParams().setMaxCount(1).setSelectType(7).setListener(new PhotoSelectListener()));
        } else if (id == R.id.btn_delete) {
            // The last remaining photo cannot be deleted; the click does nothing and the menu
            // stays open.
            if(stitchView.getPhotos().size()<=1){
                return;
            }
            stitchView.deletePhoto(photo);
            // The menu closes after deletion because the photo it acted on no longer exists.
            mActivity.hideMenu();
        } else if (id == R.id.btn_dropdown) {
            mActivity.hideMenu();
        }
    }

    @Override
    public void show() {
        // GONE removes the delete button's space entirely when only one photo remains, which
        // matches the guard in onClick.
        view.findViewById(R.id.btn_delete).setVisibility(stitchView.getPhotos().size() > 1 ? View.VISIBLE : View.GONE);
        if (init) {
            // Later openings reset the toolbar to its first buttons; the first opening relies on
            // the global-layout scroll instead.
            singleScrollView.scrollToStart();
        }
        init = true;
    }
}
