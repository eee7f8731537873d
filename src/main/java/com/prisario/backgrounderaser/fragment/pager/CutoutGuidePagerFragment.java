/*
 * Shows one page of a guide as a Lottie animation loaded from assets. create() stores an animation
 * asset path and the folder holding its images in the arguments, and onBindView reads them and
 * hands both to the animation view. Playback is tied to the fragment lifecycle: it is started in
 * onResume and cancelled in onPause, so the animation runs only while the fragment is resumed.
 */
package com.prisario.backgrounderaser.fragment.pager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.prisario.photoeditor.base.BaseFragment;

import res.ViewIds;
import res.LayoutIds;

public class CutoutGuidePagerFragment extends BaseFragment {
    private static final String KEY_ASSET_PATH = "key_asset_path";
    private static final String KEY_ASSET_FOLDER = "key_asset_folder";

    private String assetPath, assetsFolder;
    private LottieAnimationView lottieAnimationView;

    public static CutoutGuidePagerFragment create(String assetPath, String assetsFolder) {
        CutoutGuidePagerFragment fragment = new CutoutGuidePagerFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ASSET_PATH, assetPath);
        bundle.putString(KEY_ASSET_FOLDER, assetsFolder);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public int getViewLayoutId() {
        return LayoutIds.fragment_cutout_guide_pager;
    }

    @Override
    public void onBindView(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        // Requires construction through create(); both strings are read from the arguments here.
        assetPath = getArguments().getString(KEY_ASSET_PATH);
        assetsFolder = getArguments().getString(KEY_ASSET_FOLDER);
        lottieAnimationView = rootView.findViewById(ViewIds.lottie_animation_view);
        lottieAnimationView.setAnimation(assetPath);
        // Tells Lottie which asset folder holds the images the animation refers to.
        lottieAnimationView.setImageAssetsFolder(assetsFolder);

    }


    @Override
    public void onPause() {
        super.onPause();
        // Stops playback when the page is paused; onResume calls playAnimation again, so the
        // animation restarts on each return.
        lottieAnimationView.cancelAnimation();
    }

    @Override
    public void onResume() {
        super.onResume();
        lottieAnimationView.playAnimation();
    }
}
