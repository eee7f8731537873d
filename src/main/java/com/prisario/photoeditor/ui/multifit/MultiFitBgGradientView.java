/*
 * Second-level gradient panel, built like the solid-colour panel. Gradients come from
 * ColorManager's GRADIENT_COLOR list, and a tap writes the gradient into MultiFitConfigure and
 * redraws at once. The params captured at attach are restored on back unless OK was pressed. The
 * checked item is read back from the configure object's current gradient rather than kept here.
 */
package com.prisario.photoeditor.ui.multifit;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.adapter.BgGradientAdapter;
import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.view.multifit.MultiFitConfigure;
import com.lb.library.DisplayUtils;

import g4.BackPressListener;

import com.prisario.photoeditor.utils.color.ColorEntity;
import palette.ColorManager;
import palette.ColorType;

import java.util.List;

import photo.editor.background.eraser.R;

import decoration.SpaceItemDecoration;

public class MultiFitBgGradientView implements View.OnClickListener, BackPressListener {

    private final View mView;
    private MultiFitActivity mActivity;
    private MultiFitConfigure multiFitConfigure;
    private MultiFitBgView multiFitBgView;
    private BgParams resetBgParams;
    private BgGradientAdapter bgGradientAdapter;
    private List<ColorEntity> colorEntities;
    private boolean needReset;

    public MultiFitBgGradientView(MultiFitActivity activity, MultiFitConfigure multiFitConfigure, MultiFitBgView multiFitBgView) {
        mActivity = activity;
        this.multiFitConfigure = multiFitConfigure;
        this.multiFitBgView = multiFitBgView;

        mView = activity.getLayoutInflater().inflate(R.layout.layout_bg_gradient_list, null);
        // Swallows every touch so it stays on the panel.
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mView.findViewById(R.id.cancel_btn).setOnClickListener(this);
        mView.findViewById(R.id.ok_btn).setOnClickListener(this);

        this.colorEntities = ColorManager.getInstance(activity).getColors(ColorType.GRADIENT_COLOR);

        RecyclerView recyclerView = mView.findViewById(R.id.gradient_recyclerView);
        int itemSpace = DisplayUtils.dp2px(activity, 4);
        recyclerView.addItemDecoration(new SpaceItemDecoration(itemSpace, true, false));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        bgGradientAdapter = new BgGradientAdapter(activity, colorEntities, new BgGradientAdapter.OnGradientListener() {
            @Override
            public ColorEntity getSelectedGradient() {
                return multiFitConfigure.getGradient();
            }

            @Override
            public void onGradientClick(int position, ColorEntity colorEntity) {
                // Each tap overwrites the live gradient; only onBackPressed with needReset still
                // set undoes it.
                multiFitConfigure.setGradient(colorEntity);
                activity.refreshBackground();
            }
        });
        recyclerView.setAdapter(bgGradientAdapter);
    }


    public void attach(OverlayContainer overlayContainer) {
        overlayContainer.show(this, mView);
        // A new instance per opening means a fresh snapshot for each cancel.
        this.resetBgParams = multiFitConfigure.getBgParams();
        this.needReset = true;
    }

    @Override
    public void onBackPressed() {
        if (needReset) {
            multiFitConfigure.restoreBgParams(resetBgParams);
            mActivity.refreshBackground();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel_btn) {

        } else if (id == R.id.ok_btn) {
            needReset = false;
            // OK switches MultiFitBgView to a gradient background only when a gradient is set;
            // otherwise the current params are kept with nothing marked.
            if (multiFitConfigure.getGradient() != null) {
                multiFitBgView.selectGradientBackground();
            }
        } else {
            return;
        }
        // Cancel falls through with needReset still true, so reaching onBackPressed restores the
        // snapshot.
        mActivity.onBackPressed();
    }

}
