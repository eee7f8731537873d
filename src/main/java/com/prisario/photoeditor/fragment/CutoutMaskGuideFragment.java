/*
 * Shows a mask-editing guide whose variant is an int type passed to create and kept in the
 * fragment arguments. onBindView reads the type and looks up six guide layouts. It then reveals a
 * fixed set: type 1 shows page 1 and hides page 2, type 2 shows pages 3 and 4, type 3 shows pages
 * 3 and 5, type 4 shows page 3, and type 5 shows page 6. A tap anywhere on the root calls
 * onBackPressed. For type 1, onBack makes the first back press step from page 1 to page 2.
 */
package com.prisario.photoeditor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.prisario.photoeditor.base.BaseFragment;
import com.lb.library.StatusBarUtil;

import photo.editor.background.eraser.R;

public class CutoutMaskGuideFragment extends BaseFragment {

    private static final String KEY_TYPE = "key_type";
    private int type;
    private View layoutMaskGuide1;
    private View layoutMaskGuide2;
    private View layoutMaskGuide3;
    private View layoutMaskGuide4;
    private View layoutMaskGuide5;
    private View layoutMaskGuide6;

    /**
     * Passing the type through the arguments Bundle, rather than a constructor, lets it survive
     * fragment recreation by the framework.
     */
    public static CutoutMaskGuideFragment create(int type) {
        CutoutMaskGuideFragment fragment = new CutoutMaskGuideFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_cutout_mask_guide;
    }

    @Override
    public boolean onBack() {
        // For type 1, the first back press switches from the first page to the second one
        if (type == 1) {
            // isShown is true only while page 1 and all its ancestors are visible, so after the
            // switch it is false and the method returns false.
            if (layoutMaskGuide1.isShown()) {
                layoutMaskGuide1.setVisibility(View.GONE);
                layoutMaskGuide2.setVisibility(View.VISIBLE);
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onBindView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // The default of 1 applies when arguments exist but lack the key. With no arguments at
            // all, type keeps its field default of 0.
            type = arguments.getInt(KEY_TYPE, 1);
        }
        // Any tap on the root, not just on a button, goes to onBackPressed.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        StatusBarUtil.applyStatusBarHeight(view.findViewById(R.id.statusBar));

        layoutMaskGuide1 = view.findViewById(R.id.layout_mask_guide_1);
        layoutMaskGuide2 = view.findViewById(R.id.layout_mask_guide_2);
        layoutMaskGuide3 = view.findViewById(R.id.layout_mask_guide_3);
        layoutMaskGuide4 = view.findViewById(R.id.layout_mask_guide_4);
        layoutMaskGuide5 = view.findViewById(R.id.layout_mask_guide_5);
        layoutMaskGuide6 = view.findViewById(R.id.layout_mask_guide_6);

        // Only the listed layouts are changed; the others keep the visibility the layout file
        // gives them. A type outside 1 to 5, including 0, changes none.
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
