/*
 * A full-height menu that crops the editor's background bitmap to a chosen aspect ratio. initView
 * builds the ratio list, picks the entry whose position matches the activity's current ratio, and
 * shows the list horizontally. Clicking an entry either changes the CropView ratio with animation
 * or opens a dialog for a custom ratio. show loads the bitmap, applies the ratio and restores any
 * saved crop rectangle. Confirm takes the crop result, passes the ratio and crop info to the
 * activity, and goes back. The selected entry, currentRatio, is shared by the adapter, the dialog
 * and the confirm step.
 */
package com.prisario.backgrounderaser.ui.cutout.editor;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.backgrounderaser.activity.CutoutEditorActivity;
import com.prisario.backgrounderaser.adapter.CutoutRatioAdapter;
import com.prisario.photoeditor.dialog.DialogCustomRatio;
import com.prisario.photoeditor.entity.RatioEntity;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.lb.library.ClickUtil;
import com.lb.library.DeviceUtils;
import com.welmerix.common.view.recycler.CenterLayoutManager;
import com.welmerix.crop.CropView;

import res.LayoutIds;
import res.ViewIds;

import java.util.List;

public class CutoutBgCropMenu extends BaseMenu implements View.OnClickListener {
    /**
     * Holds the concrete activity type, so its editor fields and ratio accessors can be reached.
     */
    private CutoutEditorActivity mActivity;
    private CropView cropView;
    /**
     * initView requires an entry in the list whose position equals that of the activity's current
     * ratio. There is no break, so if several match, the last one wins.
     */
    private RatioEntity currentRatio;
    private List<RatioEntity> ratios;
    private CenterLayoutManager centerLayoutManager;
    private CutoutRatioAdapter ratioAdapter;
    /**
     * Set through setLastCropInfo before show. It is applied after the ratio, so it decides the
     * final crop rectangle.
     */
    private CropView.CropInfo lastCropInfo;

    public CutoutBgCropMenu(CutoutEditorActivity activity) {
        super(activity);
        this.mActivity = activity;
        initView();
    }

    @Override
    public int getContainerViewId() {
        return ViewIds.CONTAINER;
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.CUTOUT_BG_CROP_MENU;
    }

    public void initView() {
        view.findViewById(ViewIds.BTN_BACK).setOnClickListener(this);
        view.findViewById(ViewIds.BTN_CONFIRM).setOnClickListener(this);

        ratios = CutoutRatioAdapter.createRatioList(mActivity);
        for (int i = 0; i < ratios.size(); i++) {
            if (mActivity.getCurrentRatio().getPosition() == ratios.get(i).getPosition()) {
                currentRatio = ratios.get(i);
            }
        }
        RecyclerView recyclerView = view.findViewById(ViewIds.RECYCLER_RATIO);
        // The managers are assigned inline so that the posted Runnable and the click callback can
        // reach them.
        recyclerView.setLayoutManager(centerLayoutManager = new CenterLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(ratioAdapter = new CutoutRatioAdapter(mActivity, ratios, new CutoutRatioAdapter.OnRatioSelectListener() {
            @Override
            public boolean isRatioSelected(RatioEntity ratio) {
                return currentRatio.equals(ratio);
            }

            @Override
            public void onRatioClicked(RatioEntity ratio) {
                // Position 0 is the custom ratio, -1 the original image, 1 free and 2 the screen
                if (ratio.getPosition() == 0) {
                    // Switching to custom from another entry resets it to 1:1 before the dialog
                    // opens. Picking custom again keeps its values, so the dialog starts from
                    // them. The entry becomes current only when the dialog confirms.
                    if (!currentRatio.equals(ratio)) {
                        ratio.setWidth(1);
                        ratio.setHeight(1);
                    }
                    showCustomRatioDialog(ratio);
                } else {
                    // Clicking the entry that is already selected does nothing.
                    if (!currentRatio.equals(ratio)) {
                        currentRatio = ratio;
                        if (currentRatio.getPosition() == -1) {
                            // Uses the source image's aspect ratio. For example, 3000x2000 gives
                            // 1.5.
                            cropView.setCropRatio(mActivity.originalWidth / (float) mActivity.originalHeight, true);
                        } else if (currentRatio.getPosition() == 1) {
                            // This code passes 0 for the free entry.
                            cropView.setCropRatio(0, true);
                        } else if (currentRatio.getPosition() == 2) {
                            // Uses the screen width over the cutout area's height. For example,
                            // 1080 / 1620 gives about 0.667.
                            cropView.setCropRatio(DeviceUtils.getScreenWidth(mActivity) / (float) mActivity.cutoutSpaceView.getHeight(), true);
                        } else {
                            cropView.setCropRatio(currentRatio.getWidth() / currentRatio.getHeight(), true);
                        }
                        // Redraws every item, because isRatioSelected reads currentRatio.
                        ratioAdapter.refreshAll();
                    }
                }
            }
        }));
        // Posted so the list is attached before it scrolls the selected entry into the center.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                centerLayoutManager.smoothScrollToPosition(recyclerView, new RecyclerView.State(), ratios.indexOf(currentRatio));
            }
        });
        cropView = view.findViewById(ViewIds.CROP_VIEW);
    }

    @Override
    public boolean isAnimation() {
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.BTN_BACK) {
            mActivity.onBackPressed();
        } else if (id == ViewIds.BTN_CONFIRM) {
            // Confirm is ignored while a ratio animation is still running.
            if (cropView.isAnimationRunning()) {
                return;
            }

            if (!cropView.isAnimationRunning()) {
                cropView.getCropResult(new CropView.CropResultListener() {
                    @Override
                    public void onCropFailed() {

                    }

                    @Override
                    public void onCropSuccess(Bitmap bitmap, CropView.CropInfo cropInfo) {
                        // A free crop keeps the ratio of the chosen area
                        if (currentRatio.getPosition() == 1) {
                            // For example, an 800x600 crop area stores width 1.333 and height 1.
                            currentRatio.setWidth(cropInfo.cropRect.width() / (float) cropInfo.cropRect.height());
                            currentRatio.setHeight(1);
                        }
                        // The ratio and crop info are handed to the activity before the back press
                        // closes this menu.
                        mActivity.setRatio(currentRatio);
                        mActivity.cutoutEditView.setCropInfo(cropInfo);
                        mActivity.onBackPressed();
                    }
                });
            }
        }
    }

    public void setLastCropInfo(CropView.CropInfo cropInfo) {
        this.lastCropInfo = cropInfo;
    }

    @Override
    public void show() {
        // Deferred with post, so the bitmap and ratio are applied after any pending layout of the
        // crop view.
        cropView.post(new Runnable() {
            @Override
            public void run() {
                cropView.setBitmap((Bitmap) mActivity.cutoutEditView.getBgObject());
                if (currentRatio.getPosition() == -1) {
                    cropView.setCropRatio(mActivity.originalWidth / (float) mActivity.originalHeight, false);
                } else {
                    if (currentRatio.getPosition() == 0) {
                        // Custom uses the activity's stored ratio, which initView matched to
                        // currentRatio by position.
                        cropView.setCropRatio(mActivity.getCurrentRatio().getWidth() / mActivity.getCurrentRatio().getHeight(), false);
                    } else if (currentRatio.getPosition() == 1) {
                        // Free first applies the last stored free aspect without animation, then
                        // unlocks with 0, so the frame starts from the previous shape.
                        cropView.setCropRatio(mActivity.getCurrentRatio().getWidth() / mActivity.getCurrentRatio().getHeight(), false);
                        cropView.setCropRatio(0, true);
                    } else {
                        if (currentRatio.getPosition() == 2) {
                            cropView.setCropRatio(DeviceUtils.getScreenWidth(mActivity) / (float) mActivity.cutoutSpaceView.getHeight(), false);
                        } else {
                            cropView.setCropRatio(currentRatio.getWidth() / currentRatio.getHeight(), false);
                        }
                    }

                }

                // Restored last, so the saved rectangle replaces the frame that setCropRatio
                // produced.
                if (lastCropInfo != null) {
                    cropView.setCropInfo(lastCropInfo);
                }
            }
        });
    }

    private void showCustomRatioDialog(RatioEntity ratio) {
        // The dialog opens only when ClickUtil.canClick allows it, which limits repeated taps.
        if (ClickUtil.canClick()) {
            DialogCustomRatio customRatio = DialogCustomRatio.create(ratio);
            customRatio.setListener(new DialogCustomRatio.CustomRatioListener() {
                @Override
                public void onRatioChosen(float width, float height) {
                    // The dialog edits the same list entry in place, so the adapter shows the new
                    // values after refreshAll.
                    ratio.setWidth(width);
                    ratio.setHeight(height);
                    currentRatio = ratio;
                    cropView.setCropRatio(currentRatio.getWidth() / currentRatio.getHeight(), true);
                    ratioAdapter.refreshAll();
                }
            });
            customRatio.show(mActivity.getSupportFragmentManager(), DialogCustomRatio.class.getSimpleName());
        }
    }
}
