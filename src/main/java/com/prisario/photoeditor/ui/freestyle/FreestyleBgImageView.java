/*
 * Lists the background images of one group as a horizontal strip and previews a tapped image on
 * the canvas. Each tap starts an asynchronous bitmap load into the parent view and records the
 * path and position, and loadToken lets a load that finishes after cancel be dropped. attach
 * snapshots the background and, when the canvas shows a bitmap, finds its path in this group. OK
 * reports the group index to the background menu, and cancel restores the snapshot.
 */
package com.prisario.photoeditor.ui.freestyle;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.transition.Transition;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.adapter.BgImageAdapter;
import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.utils.GlideImageUtils;
import com.prisario.photoeditor.view.freestyle.FreestyleParentView;
import com.lb.library.DisplayUtils;

import java.util.List;

import photo.editor.background.eraser.R;

import target.BitmapTarget;
import g4.BackPressListener;
import decoration.SpaceItemDecoration;

public class FreestyleBgImageView implements View.OnClickListener, BackPressListener {
	private FreestyleActivity mActivity;
	private View mView;
	private BgImageAdapter bgImageAdapter;
	private List<String> mFilePaths;
	/**
	 * Index of this group, passed back to the menu on OK.
	 */
	private int openIndex;
	/**
	 * Position of the selected image in mFilePaths; -1 means nothing from this group is selected.
	 */
	private int selectPosition = -1;
	private FreestyleParentView freestyleParentView;
	private FreestyleBgMenu freestyleBgMenu;
	private boolean needReset;
	/**
	 * Generation counter for image loads; bumping it invalidates every load already started.
	 */
	private int loadToken;
	private BgParams resetBgParams;

	public FreestyleBgImageView(FreestyleActivity activity, final FreestyleParentView parentView, FreestyleBgMenu bgMenu, int openIndex, List<String> filePaths, String groupName) {
		this.mActivity = activity;
		this.freestyleParentView = parentView;
		this.freestyleBgMenu = bgMenu;
		this.openIndex = openIndex;
		this.mFilePaths = filePaths;
		mView = activity.getLayoutInflater().inflate(R.layout.layout_bg_image_list, null);
		mView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		mView.findViewById(R.id.cancel_btn).setOnClickListener(this);
		mView.findViewById(R.id.ok_btn).setOnClickListener(this);
		((TextView) mView.findViewById(R.id.group_name)).setText(groupName);
		RecyclerView recyclerView = mView.findViewById(R.id.background_recyclerview);
		int space = DisplayUtils.dp2px(mActivity, 4.0f);
		recyclerView.addItemDecoration(new SpaceItemDecoration(space, true, false));
		LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
		recyclerView.setLayoutManager(layoutManager);
		bgImageAdapter = new BgImageAdapter(mActivity, mFilePaths, new BgImageAdapter.OnImageListener() {
			@Override
			public int getSelectedIndex() {
				return selectPosition;
			}

			@Override
			public void onImageClick(int position, String path) {
				// Captures the generation at tap time. Example: a tap with loadToken 0, then
				// cancel bumps it to 1, so when the bitmap arrives 0 != 1 and it is ignored
				// instead of overwriting the restored background.
				final int token = loadToken;
				GlideImageUtils.loadBitmapTarget(mActivity, path, new BitmapTarget(parentView) {
					@Override
					public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
						if (token == loadToken) {
							super.onResourceReady(resource, transition);
						}
					}
				});
				// Path and position are set right away, before the bitmap has finished loading.
				parentView.setImagePath(path);
				selectPosition = position;
			}
		});
		recyclerView.setAdapter(bgImageAdapter);
	}

	public void attach(FreestyleMenuContainer menuContainer) {
		menuContainer.show(this, mView);
		this.resetBgParams = freestyleParentView.getBgParams();
		this.needReset = true;
		if (freestyleParentView.getBgObject() instanceof Bitmap) {
			// indexOf gives -1 when the current image is not in this group, so nothing is
			// highlighted and OK does not report a selection.
			selectPosition = mFilePaths.indexOf(freestyleParentView.getImagePath());
		}
	}

	@Override
	public void onBackPressed() {
		if (needReset) {
			// Invalidates pending loads before restoring, so a late bitmap cannot replace the
			// restored background.
			loadToken++;
			freestyleParentView.setBgParams(resetBgParams);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ok_btn) {
			needReset = false;
			// Reports the group only when an image of this group is selected.
			if (selectPosition >= 0) {
				freestyleBgMenu.selectImage(openIndex);
			}
		} else if (id != R.id.cancel_btn) {
			return;
		}
		mActivity.onBackPressed();
	}
}
