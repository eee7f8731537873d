/*
 * Offers a horizontal strip of shader-based matte backgrounds and previews each tap on the
 * freestyle canvas. attach shows the panel and snapshots the background for cancel. When the
 * canvas already uses a shader, attach maps its drawable id back to a position in
 * ResourceUtils.matteBackgrounds. OK tells the background menu that a matte is chosen if a
 * position is known, and cancel restores the snapshot.
 */
package com.prisario.photoeditor.ui.freestyle;

import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.adapter.BgMatteAdapter;
import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.utils.ResourceUtils;
import com.prisario.photoeditor.view.freestyle.FreestyleParentView;
import com.lb.library.DisplayUtils;

import photo.editor.background.eraser.R;

import g4.BackPressListener;
import decoration.SpaceItemDecoration;

public class FreestyleBgMatteView implements View.OnClickListener, BackPressListener {
	private FreestyleActivity mActivity;
	private BgMatteAdapter bgMatteAdapter;
	private View mView;
	private FreestyleParentView freestyleParentView;
	private FreestyleBgMenu freestyleBgMenu;
	private boolean needReset;
	/**
	 * Selected position, set both by taps and by the scan in attach; -1 when none is known.
	 */
	private int selectPosition = -1;
	private BgParams resetBgParams;

	public FreestyleBgMatteView(FreestyleActivity activity, final FreestyleParentView parentView, FreestyleBgMenu bgMenu) {
		this.mActivity = activity;
		this.freestyleParentView = parentView;
		this.freestyleBgMenu = bgMenu;
		mView = activity.getLayoutInflater().inflate(R.layout.layout_bg_matte_list, null);
		mView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Swallows touches on the panel root so they do not reach views underneath.
				return true;
			}
		});
		mView.findViewById(R.id.cancel_btn).setOnClickListener(this);
		mView.findViewById(R.id.ok_btn).setOnClickListener(this);
		RecyclerView recyclerView = mView.findViewById(R.id.matte_recyclerView);
		int space = DisplayUtils.dp2px(mActivity, 4.0f);
		recyclerView.addItemDecoration(new SpaceItemDecoration(space, true, false));
		LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
		recyclerView.setLayoutManager(layoutManager);
		bgMatteAdapter = new BgMatteAdapter(mActivity, new BgMatteAdapter.SelectionListener() {
			@Override
			public void onItemSelected(int position, int drawableId) {
				// Previews the matte at once; the drawable id, not the position, is what goes to
				// the parent view.
				parentView.setShaderBg(drawableId);
				selectPosition = position;
			}

			@Override
			public int getSelectedPosition() {
				return selectPosition;
			}
		});
		recyclerView.setAdapter(bgMatteAdapter);
	}

	public void attach(FreestyleMenuContainer menuContainer) {
		menuContainer.show(this, mView);
		this.resetBgParams = freestyleParentView.getBgParams();
		this.needReset = true;
		if (freestyleParentView.getBgObject() instanceof Shader) {
			for (int i = 0; i < ResourceUtils.matteBackgrounds.length; i++) {
				// The loop does not break, so with duplicate ids the last match wins; with no
				// match selectPosition keeps its previous value.
				if (freestyleParentView.getShaderDrawableId() == ResourceUtils.matteBackgrounds[i]) {
					selectPosition = i;
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		if (needReset) {
			// needReset is only true between attach and OK, so only a cancel or back press
			// restores the snapshot.
			freestyleParentView.setBgParams(resetBgParams);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ok_btn) {
			needReset = false;
			// Skipped when no matte position is known, for example on first open with no tap and
			// no shader background.
			if (selectPosition >= 0) {
				freestyleBgMenu.setSelectMatteColor();
			}
		} else if (id != R.id.cancel_btn) {
			return;
		}
		mActivity.onBackPressed();
	}
}
