/*
 * Shows the image at the path given in the arguments in a zoomable TouchImageView, and any tap on
 * it goes back through the activity. The zoom is reset both on that tap and on resume, so the
 * image always reopens at its base scale.
 */
package com.prisario.photoeditor.fragment.pager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.utils.GlideImageUtils;
import com.prisario.photoeditor.view.TouchImageView;

import photo.editor.background.eraser.R;

public class ImagePreviewFragment extends BaseFragment implements View.OnClickListener {
    private static final String KEY_PATH = "key_path";
    private TouchImageView touchImageView;

    /**
     * The path is kept in the arguments, so it survives recreation and onBindView can read it
     * back.
     */
    public static ImagePreviewFragment create(String path) {
        ImagePreviewFragment imagePreviewFragment = new ImagePreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_PATH, path);
        imagePreviewFragment.setArguments(bundle);
        return imagePreviewFragment;
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_image_preview;
    }

    @Override
    protected void onBindView(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        String path = getArguments().getString(KEY_PATH);
        touchImageView = rootView.findViewById(R.id.touchImageView);
        // Zoom is capped at six times the base scale.
        touchImageView.setMaxZoomRatio(6);
        touchImageView.setOnClickListener(this);
        GlideImageUtils.loadImageSkipMemoryNoPlaceholder(mActivity, path, touchImageView);
    }

    @Override
    public void onClick(View v) {
        mActivity.onBackPressed();
        // The zoom is reset after going back so that, if the fragment is shown again, the image
        // starts unzoomed.
        touchImageView.resetZoom();
    }

    @Override
    public void onResume() {
        super.onResume();
        touchImageView.resetZoom();
    }
}
