/*
 * Lets the user crop the cutout editor's background bitmap to an aspect ratio picked from a
 * horizontal list, then writes the chosen ratio and crop info back to the activity. onBindView
 * finds the list entry that matches the activity's current ratio and wires the adapter. It then
 * defers loading the bitmap, the starting ratio and any saved crop into the CropView until after
 * onBindView returns. Ratio taps and the custom-ratio dialog both update currentRatio and the
 * CropView with animation, and refresh the adapter's checks. OK, accepted only while no crop
 * animation runs, asks the CropView for its result and hands it to the activity before closing.
 */
package com.prisario.photoeditor.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.CutoutEditorActivity;
import com.prisario.photoeditor.adapter.RatioAdapter;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.dialog.DialogCustomRatio;
import com.prisario.photoeditor.entity.RatioEntity;
import com.prisario.photoeditor.utils.ResourceUtils;
import com.welmerix.common.view.recycler.CenterLayoutManager;
import com.lb.library.DeviceUtils;
import com.welmerix.crop.CropView;

import java.util.List;

import photo.editor.background.eraser.R;

public class CropBgFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set in onAttach; the host must be a CutoutEditorActivity or the cast throws.
     */
    private CutoutEditorActivity mActivity;
    private CenterLayoutManager centerLayoutManager;
    private RatioAdapter ratioAdapter;

    private CropView cropView;
    /**
     * The selected list entry; the adapter compares it with equals, and its position decides how
     * the crop ratio is computed.
     */
    private RatioEntity currentRatio;
    private List<RatioEntity> ratios;

    /**
     * The crop info is stored under key_crop_config and may be null, in which case the CropView
     * keeps the rectangle its ratio produces.
     */
    public static CropBgFragment create(CropView.CropInfo cropInfo) {
        CropBgFragment fragment = new CropBgFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_crop_config", cropInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_crop_bg;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (CutoutEditorActivity) context;
    }

    @Override
    protected void onBindView(View rootView, LayoutInflater layoutInflater, Bundle bundle) {
        CropView.CropInfo cropInfo = getArguments().getParcelable("key_crop_config");
        rootView.findViewById(R.id.btn_back).setOnClickListener(this);
        rootView.findViewById(R.id.btn_ok).setOnClickListener(this);

        ratios = ResourceUtils.getRatioList(mActivity);
        // Picks the entry whose position equals the activity's current ratio; a match must exist,
        // because currentRatio is dereferenced below without a null check, and with duplicates the
        // last one wins.
        for (int i = 0; i < ratios.size(); i++) {
            if (mActivity.getCurrentRatio().getPosition() == ratios.get(i).getPosition()) {
                currentRatio = ratios.get(i);
            }
        }
        RecyclerView recyclerView = rootView.findViewById(R.id.rv_ratio);
        recyclerView.setLayoutManager(centerLayoutManager = new CenterLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(ratioAdapter = new RatioAdapter(mActivity, ratios, new RatioAdapter.OnRatioSelectListener() {

            @Override
            public boolean isSelected(RatioEntity ratioEntity) {
                return currentRatio.equals(ratioEntity);
            }

            @Override
            public void onRatioClick(RatioEntity ratioEntity) {
                // position 0 is the custom ratio, edited through a dialog
                if (ratioEntity.getPosition() == 0) {
                    // Switching to the custom entry from another ratio resets it to 1:1 before the
                    // dialog opens; tapping it again while it is current keeps its last values.
                    if (!currentRatio.equals(ratioEntity)) {
                        ratioEntity.setWidth(1);
                        ratioEntity.setHeight(1);
                    }
                    showCustomRatioDialog(ratioEntity);
                } else {
                    // Tapping the already current preset does nothing.
                    if (!currentRatio.equals(ratioEntity)) {
                        currentRatio = ratioEntity;
                        // Position -1 follows the original image, e.g. 3000x2000 gives 1.5;
                        // position 1 passes 0 for a free crop; position 2 uses screen width over
                        // the space view's height, e.g. 1080/1620 gives about 0.67; any other
                        // position uses the entry's width over height.
                        if(currentRatio.getPosition()==-1){
                            cropView.setCropRatio((float) mActivity.originalWidth /mActivity.originalHeight, true);
                        }else if(currentRatio.getPosition()==1){
                            cropView.setCropRatio(0, true);
                        }else if(currentRatio.getPosition()==2){
                            cropView.setCropRatio((float) DeviceUtils.getScreenWidth(mActivity) / mActivity.cutoutSpaceView.getHeight(), true);
                        }else{
                            cropView.setCropRatio(currentRatio.getWidth() / currentRatio.getHeight(), true);
                        }
                        ratioAdapter.refreshChecks();
                    }
                }
            }
        }));
        // Scrolls after layout so the CenterLayoutManager can bring the current ratio into view.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                centerLayoutManager.smoothScrollToPosition(recyclerView, new RecyclerView.State(), ratios.indexOf(currentRatio));
            }
        });

        cropView = rootView.findViewById(R.id.cropView);
        // Posted so it runs after onBindView, with cropView already assigned; the bitmap goes in
        // first, then the ratio, and saved crop info is applied last so the ratio call does not
        // replace it.
        cropView.post(new Runnable() {
            @Override
            public void run() {
                cropView.setBitmap((Bitmap) mActivity.cutoutEditView.getBgObject());
                if(currentRatio.getPosition()==-1){
                    cropView.setCropRatio((float) mActivity.originalWidth /mActivity.originalHeight, false);
                }else{
                    // Positions 0 and 1 take the aspect stored on the activity's ratio rather than
                    // the list entry; for free ratio this is what OK saved, so a past 800x400 crop
                    // reopens at 2.0 without animation.
                    if(currentRatio.getPosition()==0||currentRatio.getPosition()==1){
                        cropView.setCropRatio(mActivity.getCurrentRatio().getWidth()/mActivity.getCurrentRatio().getHeight(), false);
                    }else if(currentRatio.getPosition()==2){
                        cropView.setCropRatio((float) DeviceUtils.getScreenWidth(mActivity) / mActivity.cutoutSpaceView.getHeight(), false);
                    }else{
                        cropView.setCropRatio(currentRatio.getWidth()/currentRatio.getHeight(), false);
                    }
                }
                if (cropInfo != null) {
                    cropView.setCropInfo(cropInfo);
                }
            }
        });
    }

    /**
     * On a choice, the passed entity itself is modified and becomes current.
     */
    private void showCustomRatioDialog(RatioEntity ratio) {
        DialogCustomRatio dialog = DialogCustomRatio.create(ratio);
        dialog.setListener(new DialogCustomRatio.CustomRatioListener() {
            @Override
            public void onRatioChosen(float width, float height) {
                ratio.setWidth(width);
                ratio.setHeight(height);
                currentRatio = ratio;
                // A chosen 4 by 5 gives a crop ratio of 0.8, applied with animation like the
                // preset path.
                cropView.setCropRatio(currentRatio.getWidth() / currentRatio.getHeight(), true);
                ratioAdapter.refreshChecks();
            }
        });
        dialog.show(mActivity.getSupportFragmentManager(), DialogCustomRatio.class.getSimpleName());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            // Back goes through the activity, while a finished crop closes through the fragment's
            // own onBackPressed.
            mActivity.onBackPressed();
        } else if (id == R.id.btn_ok) {
            // Taps while the crop view animates are ignored.
            if (cropView.isAnimationRunning()) {
                return;
            }
            if (!cropView.isAnimationRunning()) {
                cropView.getCropResult(new CropView.CropResultCallback() {
                    @Override
                    public void onCropStart() {
                    }

                    @Override
                    public void onCropResult(Bitmap bitmap, CropView.CropInfo cropInfo) {
                        // free ratio: store the cropped area's aspect as the ratio
                        if (currentRatio.getPosition() == 1) {
                            // E.g. an 800x400 crop rect stores width 2.0 and height 1.
                            currentRatio.setWidth((float) cropInfo.cropRect.width() /  cropInfo.cropRect.height());
                            currentRatio.setHeight(1);
                        }
                        // The activity receives this same entity; the editor view then gets the
                        // crop info, and only after both does the fragment close.
                        mActivity.setRatio(currentRatio);
                        mActivity.cutoutEditView.setCropInfo(cropInfo);
                        onBackPressed();
                    }
                });
            }
        }
    }
}
