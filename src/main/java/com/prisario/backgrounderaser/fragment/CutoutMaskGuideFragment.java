/*
 * Shows mask guide overlays chosen by an integer type from the arguments. Types 1 to 5 each make
 * one or two of the six guide views visible, and any other value changes none of them. Type 1 has
 * two steps: the first back press swaps guide 1 for guide 2 and returns true, and later presses
 * return false. A click anywhere on the root calls onBackPressed.
 */
package com.prisario.backgrounderaser.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.prisario.photoeditor.base.BaseFragment;

import res.LayoutIds;
import res.ViewIds;

public class CutoutMaskGuideFragment extends BaseFragment {

    private static final String KEY_TYPE = "key_type";

    private int type;

    private View layoutMaskGuide1;
    private View layoutMaskGuide2;
    private View layoutMaskGuide3;
    private View layoutMaskGuide4;
    private View layoutMaskGuide5;
    private View layoutMaskGuide6;

    public static CutoutMaskGuideFragment create(int type) {
        CutoutMaskGuideFragment fragment = new CutoutMaskGuideFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public int getViewLayoutId() {
        return LayoutIds.fragment_cutout_mask_guide;
    }

    @Override
    public void onBindView(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key gives type 1; with no arguments bundle at all, type stays 0 and no
            // branch below runs.
            type = bundle.getInt(KEY_TYPE, 1);
        }

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        layoutMaskGuide1 = rootView.findViewById(ViewIds.layout_mask_guide1);
        layoutMaskGuide2 = rootView.findViewById(ViewIds.layout_mask_guide2);
        layoutMaskGuide3 = rootView.findViewById(ViewIds.layout_mask_guide3);
        layoutMaskGuide4 = rootView.findViewById(ViewIds.layout_mask_guide4);
        layoutMaskGuide5 = rootView.findViewById(ViewIds.layout_mask_guide5);
        layoutMaskGuide6 = rootView.findViewById(ViewIds.layout_mask_guide6);

        // Only the views named in a branch change; the others keep the visibility set in the
        // layout.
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


    @Override
    public boolean onBack() {
        // isShown is true only while the view and all its ancestors are visible. After the swap
        // hides guide 1, the next back press returns false.
        if (type == 1) {
            if (layoutMaskGuide1.isShown()) {
                layoutMaskGuide1.setVisibility(View.GONE);
                layoutMaskGuide2.setVisibility(View.VISIBLE);
                return true;
            }
        }
        return false;
    }

}
