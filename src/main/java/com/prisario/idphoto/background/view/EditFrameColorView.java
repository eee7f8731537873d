/*
 * Lets the user pick the photo frame's border color from a horizontal strip shown in a
 * ColorTwoLevelView panel, and writes each tap straight to activity.borderLayout as a live
 * preview. attach must be called before use: it stores the current border color, marks the session
 * as cancellable, then preselects and scrolls to the matching entry. Both buttons end in
 * activity.onBackPressed. needReset, cleared only by finish, picks between restoring the stored
 * color and marking the entry view as selected in an EditFramePager.
 */
package com.prisario.idphoto.background.view;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import g4.BackPressListener;

import decoration.SpaceItemDecoration;

import com.prisario.idphoto.activity.EditBackgroundActivity;
import com.prisario.idphoto.adapter.ColorAdapter;
import com.prisario.idphoto.background.pager.EditFramePager;
import com.prisario.idphoto.view.ColorTwoLevelView;
import com.prisario.photoeditor.base.BasePager;
import com.lb.library.DisplayUtils;
import com.welmerix.common.view.recycler.CenterLayoutManager;

import com.prisario.photoeditor.utils.color.ColorEntity;

import java.util.List;

import res.IdRes;
import res.LayoutRes;

import skin.ThemeManager;

public class EditFrameColorView implements View.OnClickListener, BackPressListener {

	/**
	 * Index of the chosen entry or -1; the border color is a plain int, so attach can match it
	 * against entries directly.
	 */
	private int selectPosition = -1;
	private View mBgColorLayout;
	private RecyclerView rvColor;
	private List<ColorEntity> pureColorEntities;
	private CenterLayoutManager centerLayoutManager;
	private ColorAdapter colorAdapter;
	private EditBackgroundActivity activity;
	private BasePager colorPager;
	private View pureColorEntryView;
	/**
	 * Border color at attach time, kept as a primitive int because getBorderColor returns one.
	 */
	private int initColor;
	/**
	 * Set by attach and cleared only by the finish button; true means onBackPressed undoes the
	 * preview.
	 */
	private boolean needReset;
	private ColorTwoLevelView mColorTwoLevelView;

	public EditFrameColorView(EditBackgroundActivity activity, List<ColorEntity> pureColorEntities, BasePager colorPager, View pureColorEntryView) {
		this.activity = activity;
		this.colorPager = colorPager;
		this.pureColorEntryView = pureColorEntryView;
		mBgColorLayout = activity.getLayoutInflater().inflate(LayoutRes.layout_bg_color_more, null);
		// Consumes all touches, so nothing under the panel reacts while it is open.
		mBgColorLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				return true;
			}
		});
		mBgColorLayout.findViewById(IdRes.background_cover).setBackgroundColor(Color.TRANSPARENT);
		mBgColorLayout.findViewById(IdRes.iv_close).setOnClickListener(this);
		mBgColorLayout.findViewById(IdRes.iv_finish).setOnClickListener(this);
		rvColor = mBgColorLayout.findViewById(IdRes.rv_color);
		this.pureColorEntities = pureColorEntities;
		int space = DisplayUtils.dp2px(activity, 4);
		rvColor.setHasFixedSize(true);
		rvColor.addItemDecoration(new SpaceItemDecoration(space, true, false));
		centerLayoutManager = new CenterLayoutManager(activity, RecyclerView.HORIZONTAL, false);
		rvColor.setLayoutManager(centerLayoutManager);
		colorAdapter = new ColorAdapter(activity, pureColorEntities, new ColorAdapter.ColorSelectListener() {
			@Override
			public void onColorClick(int position, int color) {
				// Taps are ignored while the panel is hiding, so the border and the index stay as
				// they were when dismissal began.
				if (mColorTwoLevelView != null && mColorTwoLevelView.isHiding()) {
					return;
				}
				selectPosition = position;
				activity.borderLayout.setBorderColor(color);
				colorAdapter.notifyChanged();
			}

			@Override
			public int getSelectedColor() {
				// The adapter's highlight is read from the live border color rather than from
				// selectPosition.
				return activity.borderLayout.getBorderColor();
			}
		});
		rvColor.setAdapter(colorAdapter);
	}

	private boolean isTwoLevelViewAdded() {
		return mColorTwoLevelView != null && mColorTwoLevelView.isShowing();
	}

	public void attach(ColorTwoLevelView colorTwoLevelView) {
		needReset = true;
		mColorTwoLevelView = colorTwoLevelView;

		initColor = activity.borderLayout.getBorderColor();
		// Cleared so that a border color matching no entry leaves nothing preselected.
		selectPosition = -1;
		mColorTwoLevelView.show(this, mBgColorLayout);
		ThemeManager.getInstance().applyTheme(mBgColorLayout);
		for (int i = 0; i < pureColorEntities.size(); i++) {
			ColorEntity colorEntity = pureColorEntities.get(i);
			// There is no break, so with duplicate colors the last matching index is kept.
			if (activity.borderLayout.getBorderColor() == colorEntity.getColor()) {
				selectPosition = i;
			}
		}
		colorAdapter.notifyChanged();
		// Posted so the smooth scroll runs after the list has been laid out; it is skipped when no
		// entry matched.
		rvColor.post(new Runnable() {
			@Override
			public void run() {
				if (selectPosition != -1) {
					centerLayoutManager.smoothScrollToPosition(rvColor, new RecyclerView.State(), selectPosition);
				}
			}
		});

	}

	/**
	 * The adapter is refreshed only while the panel is showing; the theme is reapplied regardless.
	 */
	public void notifyDataSetChanged() {
		if (colorAdapter != null && isTwoLevelViewAdded()) {
			colorAdapter.refresh();
		}
		ThemeManager.getInstance().applyTheme(mBgColorLayout);
	}

	@Override
	public void onBackPressed() {
		if (needReset) {
			// 取消
			if (selectPosition >= 0 && initColor != pureColorEntities.get(selectPosition).getColor()) {
				// The stored color is written back only when the selected entry differs from it;
				// for example, stored black and a last tap on gray at index 4 restores black, and
				// with -1 the border was never changed here.
				activity.borderLayout.setBorderColor(initColor);
			}
		} else {
			//完成
			if (selectPosition >= 0
					&& colorPager instanceof EditFramePager
					&& pureColorEntryView != null) {
				((EditFramePager) colorPager).setSelectView(pureColorEntryView);
			}
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == IdRes.iv_close) {
			//取消
			activity.onBackPressed();
		} else if (id == IdRes.iv_finish) {
			//完成
			needReset = false;
			// needReset is dropped first, so onBackPressed keeps the chosen border and marks the
			// entry view in the pager.
			activity.onBackPressed();
		}
	}

}
