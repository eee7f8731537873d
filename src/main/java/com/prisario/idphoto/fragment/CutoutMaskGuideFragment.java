/*
 * Shows one of several guide overlays, chosen by an int type passed in the arguments, by switching
 * the visibility of six child layouts. create packs the type into the arguments, onBindView reads
 * it back and sets the visibility, and onBack steps from the first guide to the second for type 1.
 * A tap anywhere on the root view calls onBackPressed.
 */
package com.prisario.idphoto.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.prisario.photoeditor.base.BaseFragment;

import res.IdRes;
import res.LayoutRes;

public class CutoutMaskGuideFragment extends BaseFragment {

    private View layoutMaskGuide1;
    private View layoutMaskGuide2;
    private View layoutMaskGuide3;
    private View layoutMaskGuide4;
    private View layoutMaskGuide5;
    private View layoutMaskGuide6;

    private static final String KEY_TYPE = "key_type";

    /**
     * Stays 0 when there are no arguments, and then onBindView changes no visibility; a bundle
     * without the key gives 1.
     */
    private int type;

    /**
     * Putting the type in the arguments bundle lets it survive when the fragment is recreated,
     * which a constructor parameter would not.
     */
    public static CutoutMaskGuideFragment create(int type) {
        CutoutMaskGuideFragment fragment = new CutoutMaskGuideFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getViewLayoutId() {
        return LayoutRes.fragment_cutout_mask_guide;
    }

    @Override
    public boolean onBack() {
        // Only type 1 has a second step. While the first guide is on screen, back swaps it for the
        // second and returns true to report the event handled; every other case returns false.
        if (type == 1 && layoutMaskGuide1.isShown()) {
            layoutMaskGuide1.setVisibility(View.GONE);
            layoutMaskGuide2.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }

    @Override
    public void onBindView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt(KEY_TYPE, 1);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        layoutMaskGuide1 = view.findViewById(IdRes.layout_mask_guide1);
        layoutMaskGuide2 = view.findViewById(IdRes.layout_mask_guide2);
        layoutMaskGuide3 = view.findViewById(IdRes.layout_mask_guide3);
        layoutMaskGuide4 = view.findViewById(IdRes.layout_mask_guide4);
        layoutMaskGuide5 = view.findViewById(IdRes.layout_mask_guide5);
        layoutMaskGuide6 = view.findViewById(IdRes.layout_mask_guide6);

        // Type 1 shows guide 1 and hides guide 2. Types 2 to 4 share guide 3, with type 2 adding
        // guide 4 and type 3 adding guide 5, and type 5 shows only guide 6. Layouts a branch does
        // not touch keep their layout-file visibility.
        if (type == 1) {
            layoutMaskGuide1.setVisibility(View.VISIBLE);
            layoutMaskGuide2.setVisibility(View.GONE);
        } else if (type == 2) {
            layoutMaskGuide3.setVisibility(View.VISIBLE);
            layoutMaskGuide4.setVisibility(View.VISIBLE);
        } else if (type == 3) {
            layoutMaskGuide3.setVisibility(View.VISIBLE);
            layoutMaskGuide5.setVisibility(View.VISIBLE);
        } else if (type == 4) {
            layoutMaskGuide3.setVisibility(View.VISIBLE);
        } else if (type == 5) {
            layoutMaskGuide6.setVisibility(View.VISIBLE);
        }
    }

}
