/*
 * Shows a horizontal strip of gradient backgrounds for the freestyle canvas and previews each tap
 * on the parent view at once. attach puts the panel into the menu container and snapshots the
 * current background parameters, and onBackPressed puts that snapshot back unless OK has cleared
 * needReset. OK also tells the background menu to mark the gradient as chosen, and both OK and
 * cancel then go through the activity's onBackPressed.
 */
package com.prisario.photoeditor.ui.freestyle;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.adapter.BgGradientAdapter;
import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.view.freestyle.FreestyleParentView;
import com.lb.library.DisplayUtils;

import java.util.List;

import photo.editor.background.eraser.R;

import g4.BackPressListener;
import com.prisario.photoeditor.utils.color.ColorEntity;
import palette.ColorManager;
import palette.ColorType;
import decoration.SpaceItemDecoration;

public class FreestyleBgGradientView implements View.OnClickListener, BackPressListener {
	private FreestyleActivity mActivity;
	private View mView;
	private BgGradientAdapter bgGradientAdapter;
	private List<ColorEntity> colorEntities;
	private FreestyleParentView freestyleParentView;
	private FreestyleBgMenu freestyleBgMenu;
	private boolean needReset;
	private BgParams resetBgParams;

	public FreestyleBgGradientView(FreestyleActivity activity, final FreestyleParentView parentView, FreestyleBgMenu bgMenu) {
		this.mActivity = activity;
		this.freestyleParentView = parentView;
		this.freestyleBgMenu = bgMenu;
		mView = activity.getLayoutInflater().inflate(R.layout.layout_bg_gradient_list, null);
		mView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consumes every touch that reaches the panel root, so it cannot fall through to
				// the canvas behind.
				return true;
			}
		});
		mView.findViewById(R.id.cancel_btn).setOnClickListener(this);
		mView.findViewById(R.id.ok_btn).setOnClickListener(this);
		// Gradient list from the shared color manager; this same list object is handed to the
		// adapter below.
		colorEntities = ColorManager.getInstance(activity).getColors(ColorType.GRADIENT_COLOR);
		RecyclerView recyclerView = mView.findViewById(R.id.gradient_recyclerView);
		int space = DisplayUtils.dp2px(activity, 4.0f);
		recyclerView.addItemDecoration(new SpaceItemDecoration(space, true, false));
		LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
		recyclerView.setLayoutManager(layoutManager);
		bgGradientAdapter = new BgGradientAdapter(activity, colorEntities, new BgGradientAdapter.OnGradientListener() {
			@Override
			public ColorEntity getSelectedGradient() {
				// The highlighted item comes from the parent view's current gradient, not from an
				// index kept here.
				return parentView.getGradientColorEntity();
			}

			@Override
			public void onGradientClick(int position, ColorEntity entity) {
				// Applied at once as a live preview; cancel undoes it through the snapshot taken
				// in attach.
				parentView.setGradientBg(entity);
			}
		});
		recyclerView.setAdapter(bgGradientAdapter);
	}

	public void attach(FreestyleMenuContainer menuContainer) {
		menuContainer.show(this, mView);
		// Snapshot of the background as it was when the panel opened, the restore point for
		// cancel.
		this.resetBgParams = freestyleParentView.getBgParams();
		this.needReset = true;
	}

	@Override
	public void onBackPressed() {
		if (needReset) {
			freestyleParentView.setBgParams(resetBgParams);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ok_btn) {
			needReset = false;
			// Marks the gradient as selected in the menu only if the parent view holds a gradient
			// entity.
			if (freestyleParentView.getGradientColorEntity() != null) {
				freestyleBgMenu.setSelectGradientColor();
			}
		} else if (id != R.id.cancel_btn) {
			// Clicks from any view other than the two buttons leave the panel open.
			return;
		}
		// Both buttons end here; after OK needReset is false, so a later onBackPressed keeps the
		// preview, while after cancel it restores the snapshot.
		mActivity.onBackPressed();
	}
}
