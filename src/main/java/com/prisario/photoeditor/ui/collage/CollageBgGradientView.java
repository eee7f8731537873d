/*
 * Shows the list of gradient presets taken from ColorManager as a second-level panel, and previews
 * each tapped gradient on the collage background. attach snapshots the current background params
 * and sets needReset. Unlike the color panel, no selection index is kept here: the highlighted
 * gradient is read back from the parent view each time the adapter asks. Both buttons end by
 * calling the activity's onBackPressed, and the snapshot is restored in this class's onBackPressed
 * unless OK cleared needReset first.
 */
package com.prisario.photoeditor.ui.collage;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.adapter.BgGradientAdapter;
import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.view.collage.CollageParentView;
import com.lb.library.DisplayUtils;

import java.util.List;

import g4.BackPressListener;
import com.prisario.photoeditor.utils.color.ColorEntity;
import palette.ColorManager;
import palette.ColorType;
import decoration.SpaceItemDecoration;
import photo.editor.background.eraser.R;

public class CollageBgGradientView implements View.OnClickListener, BackPressListener {

    private final CollageActivity mActivity;
    private final CollageParentView collageParentView;
    private CollageBgMenu collageBgMenu;
    private final View mView;
    private List<ColorEntity> colorEntities;
    private BgGradientAdapter bgGradientAdapter;
    private BgParams resetBgParams;
    /**
     * True from attach until OK is pressed; while true, onBackPressed restores resetBgParams.
     */
    private boolean needReset;

    public CollageBgGradientView(CollageActivity activity, final CollageParentView collageParentView, CollageBgMenu collageBgMenu) {
        this.mActivity = activity;
        this.collageParentView = collageParentView;
        this.collageBgMenu = collageBgMenu;
        mView = activity.getLayoutInflater().inflate(R.layout.layout_bg_gradient_list, null);
        // Consuming every touch keeps taps on the panel from falling through to the collage below.
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        mView.findViewById(R.id.cancel_btn).setOnClickListener(this);
        mView.findViewById(R.id.ok_btn).setOnClickListener(this);
        // Only entries of type GRADIENT_COLOR are listed; the list is loaded once, when the panel
        // is built.
        colorEntities = ColorManager.getInstance(activity).getColorEntities(ColorType.GRADIENT_COLOR);
        RecyclerView rvGradient = mView.findViewById(R.id.gradient_recyclerView);
        rvGradient.addItemDecoration(new SpaceItemDecoration(DisplayUtils.dp2px(activity, 4.0f), true, false));
        rvGradient.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        bgGradientAdapter = new BgGradientAdapter(activity, colorEntities, new BgGradientAdapter.OnGradientListener() {
            @Override
            public void onGradientClick(int position, ColorEntity colorEntity) {
                // The gradient is applied at once as a preview; cancel undoes it through the
                // snapshot.
                collageParentView.setGradientBg(colorEntity);
            }

            @Override
            public ColorEntity getSelectedGradient() {
                // The adapter takes its highlight from the parent view, so it tracks whatever
                // gradient is current, including one set before this panel opened.
                return collageParentView.getGradientColorEntity();
            }
        });
        rvGradient.setAdapter(bgGradientAdapter);
    }

    public void attach(CollageMenuContainer menuContainer) {
        menuContainer.attachMenu(this, mView);
        // Snapshot of the background at the moment the panel is shown, used by cancel or back.
        resetBgParams = collageParentView.getBgParams();
        needReset = true;
    }

    @Override
    public void onBackPressed() {
        if (needReset) {
            collageParentView.setBgParams(resetBgParams);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_btn:
            case R.id.ok_btn:
                // Cancel and OK share this branch; only OK clears needReset and keeps the preview.
                if (view.getId() == R.id.ok_btn) {
                    needReset = false;
                    // The menu marks the gradient as selected whenever the parent holds a gradient
                    // entity, whether it was picked now or earlier.
                    if (collageParentView.getGradientColorEntity() != null) {
                        collageBgMenu.setSelectGradientColor();
                    }
                }
                mActivity.onBackPressed();
                break;
        }
    }
}
