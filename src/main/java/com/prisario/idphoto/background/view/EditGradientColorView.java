/*
 * Lets the user pick a gradient background from a horizontal strip inside a ColorTwoLevelView
 * panel, previewing each tap on activity.customBgView. attach must run first: it snapshots both
 * the current gradient entity and the raw background object, marks the session as cancellable and
 * refreshes the items. Close and finish both call activity.onBackPressed. needReset, cleared only
 * by finish, makes onBackPressed either restore the snapshot or mark gradientColorEntryView as
 * selected in an EditBgPager.
 */
package com.prisario.idphoto.background.view;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import g4.BackPressListener;

import decoration.SpaceItemDecoration;

import com.prisario.idphoto.activity.EditBackgroundActivity;
import com.prisario.idphoto.adapter.GradientColorAdapter;
import com.prisario.idphoto.background.pager.EditBgPager;
import com.prisario.idphoto.view.ColorTwoLevelView;
import com.prisario.photoeditor.base.BasePager;
import com.prisario.photoeditor.utils.color.ColorEntity;
import com.lb.library.DisplayUtils;

import java.util.List;

import res.IdRes;
import res.LayoutRes;

import skin.ThemeManager;

public class EditGradientColorView implements View.OnClickListener, BackPressListener {

	private View mView;
	private GradientColorAdapter gradientColorAdapter;
	private EditBackgroundActivity activity;
	private List<ColorEntity> colorEntities;
	private BasePager colorPager;
	/**
	 * Last gradient tapped in this panel, null until the first tap; onBackPressed restores nothing
	 * while it is null.
	 */
	private ColorEntity selectColorEntity;
	private View gradientColorEntryView;
	/**
	 * Gradient in use at attach, or null when the background was not a gradient.
	 */
	private ColorEntity initColorEntity;
	/**
	 * Raw background object at attach; on cancel it is used only when no gradient was captured and
	 * it is an Integer solid color.
	 */
	private Object initColor;
	private boolean needReset;
	private ColorTwoLevelView mColorTwoLevelView;

	public EditGradientColorView(EditBackgroundActivity activity, List<ColorEntity> colorEntities, BasePager colorPager, View gradientColorEntryView) {
		this.activity = activity;
		this.colorPager = colorPager;
		this.gradientColorEntryView = gradientColorEntryView;
		this.colorEntities = colorEntities;

		mView = activity.getLayoutInflater().inflate(LayoutRes.layout_gradient_color_more, null);
		// Consumes every touch, so views under the panel do not react while it is open.
		mView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				return true;
			}
		});
		mView.findViewById(IdRes.background_cover).setBackgroundColor(Color.TRANSPARENT);
		mView.findViewById(IdRes.iv_close).setOnClickListener(this);
		mView.findViewById(IdRes.iv_finish).setOnClickListener(this);
		RecyclerView rvColor = mView.findViewById(IdRes.rv_gradient_color);
		int space = DisplayUtils.dp2px(activity, 4);
		rvColor.setHasFixedSize(true);
		rvColor.addItemDecoration(new SpaceItemDecoration(space, true, false));
		// A plain LinearLayoutManager is enough here, because this panel never scrolls to a
		// preselected item.
		rvColor.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
		gradientColorAdapter = new GradientColorAdapter(activity, colorEntities, new GradientColorAdapter.ColorSelectListener() {
			@Override
			public void onSelect(int index, ColorEntity colorEntity) {
				// Taps while the panel is hiding are dropped, so the background and
				// selectColorEntity stay unchanged.
				if (mColorTwoLevelView != null && mColorTwoLevelView.isHiding()) {
					return;
				}
				selectColorEntity = colorEntity;
				EditGradientColorView.this.activity.customBgView.setGradientBg(colorEntity);
			}

			@Override
			public ColorEntity getSelected() {
				// The highlight follows the gradient currently applied to customBgView, not
				// selectColorEntity.
				return EditGradientColorView.this.activity.customBgView.getGradientColorEntity();
			}
		});
		rvColor.setAdapter(gradientColorAdapter);
	}

	private boolean isTwoLevelViewAdded() {
		return mColorTwoLevelView != null && mColorTwoLevelView.isShowing();
	}

	public void attach(ColorTwoLevelView colorTwoLevelView) {
		needReset = true;
		mColorTwoLevelView = colorTwoLevelView;
		// Both snapshots are stored before the panel is shown and before any tap can alter the
		// background.
		initColorEntity = activity.customBgView.getGradientColorEntity();
		initColor = this.activity.customBgView.getBgObject();
		colorTwoLevelView.show(this, mView);
		ThemeManager.getInstance().applyTheme(mView);
		gradientColorAdapter.refreshItems();
	}

	/**
	 * The adapter is refreshed only while the panel is showing; the theme is reapplied either way.
	 */
	public void notifyDataSetChanged() {
		if (gradientColorAdapter != null && isTwoLevelViewAdded()) {
			gradientColorAdapter.refresh();
		}
		ThemeManager.getInstance().applyTheme(mView);
	}

	/**
	 * After finish, the entry view is marked only when customBgView still holds a gradient.
	 */
	@Override
	public void onBackPressed() {
		// Nothing is undone unless a gradient was tapped and it differs, by equals, from the
		// captured one.
		if (needReset) {
			// 取消
			if (selectColorEntity != null
					&& !selectColorEntity.equals(initColorEntity)) {
				if (initColorEntity != null) {
					activity.customBgView.setGradientBg(initColorEntity);
				} else if (initColor instanceof Integer) {
					// For example, if the background was solid white, initColorEntity is null and
					// initColor is the white Integer, so cancelling after a gradient tap writes
					// white back.
					activity.customBgView.setColorBg((int) initColor);
				}
			}
		} else {
			//完成
			if (activity.customBgView.getGradientColorEntity() != null
					&& colorPager instanceof EditBgPager
					&& gradientColorEntryView != null) {
				((EditBgPager) colorPager).setSelectView(gradientColorEntryView);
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
			// needReset is cleared first, so onBackPressed keeps the tapped gradient instead of
			// restoring the snapshot.
			activity.onBackPressed();
		}
	}

}
