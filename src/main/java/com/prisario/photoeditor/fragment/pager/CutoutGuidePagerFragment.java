/*
 * Shows one guide page that plays a Lottie animation from app assets, taking its images from a
 * given assets folder. Playback starts on resume and is cancelled on pause.
 */
package com.prisario.photoeditor.fragment.pager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.prisario.photoeditor.base.BaseFragment;

import photo.editor.background.eraser.R;

public class CutoutGuidePagerFragment extends BaseFragment {
    private static final String KEY_ASSET_PATH = "key_asset_path";
    private static final String KEY_ASSET_FOLDER = "key_asset_folder";
    private String assetPath;
    private String assetsFolder;
    private LottieAnimationView lottieAnimationView;

    /**
     * Both paths are stored in the arguments bundle so onBindView can read them back after the
     * fragment is recreated.
     */
    public static CutoutGuidePagerFragment create(String assetPath, String assetsFolder) {
        CutoutGuidePagerFragment fragment = new CutoutGuidePagerFragment();
        Bundle args = new Bundle();
        args.putString(KEY_ASSET_PATH, assetPath);
        args.putString(KEY_ASSET_FOLDER, assetsFolder);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_cutout_guide_pager;
    }

    @Override
    protected void onBindView(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        assetPath = getArguments().getString(KEY_ASSET_PATH);
        assetsFolder = getArguments().getString(KEY_ASSET_FOLDER);

        lottieAnimationView = rootView.findViewById(R.id.lottieAnimationView);

        // The animation file and its image folder both come from the creation arguments.
        lottieAnimationView.setAnimation(assetPath);
        lottieAnimationView.setImageAssetsFolder(assetsFolder);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling on pause stops the animation while the page is not in the foreground;
        // onResume starts it again with playAnimation.
        lottieAnimationView.cancelAnimation();
    }

    @Override
    public void onResume() {
        super.onResume();
        lottieAnimationView.playAnimation();
    }
}
