/*
 * Lets the user pick a glitch effect from a horizontal list and tune its strength with a seek bar
 * taken from the activity's layout. The chosen effect is kept in currentFilter, and dragging
 * changes its intensity live. The effect goes to MultiFitConfigure.applyGlitchFilter when it is
 * picked and when dragging stops, and the activity then redraws. show restores the current choice
 * from the configuration each time the menu opens. The seek bar appears only while the choice is a
 * GlitchFilter instance.
 */
package com.prisario.photoeditor.ui.multifit;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.adapter.GlitchAdapter;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.prisario.photoeditor.utils.ResourceUtils;
import com.prisario.photoeditor.view.multifit.MultiFitConfigure;
import com.prisario.idphoto.view.seekbar.FilterSeekBar;
import com.prisario.idphoto.view.seekbar.SeekBar;
import com.welmerix.common.view.seekbar.SeekBarChangeListener;
import com.lb.library.DisplayUtils;

import glitch.GlitchFilter;
import gpufilter.GpuFilter;
import decoration.SpaceItemDecoration;

import java.util.List;

import photo.editor.background.eraser.R;

public class MultiFitGlitchMenu extends BaseMenu implements View.OnClickListener {

	private MultiFitActivity mActivity;
	private MultiFitConfigure multiFitConfigure;
	private RecyclerView rvGlitch;
	private GlitchAdapter glitchAdapter;
	private LinearLayout layoutSeekBar;
	private FilterSeekBar seekBarFilter;
	private TextView tvProgress;
	private List<GpuFilter> gpuGlitchFilters;
	private GpuFilter currentFilter;

	public MultiFitGlitchMenu(MultiFitActivity activity, MultiFitConfigure multiFitConfigure) {
		super(activity);
		this.mActivity = activity;
		this.multiFitConfigure = multiFitConfigure;
		initView();
	}

	@Override
	public int getHeight() {
		// The fixed 152dp panel height, converted to pixels for the current screen density.
		return DisplayUtils.dpToPx(mActivity, 152.0F);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.layout_glitch_menu;
	}

	@Override
	public void hide() {
		showSeekBarLayout(false);
	}

	@Override
	public void initView() {
		view.findViewById(R.id.back_btn).setOnClickListener(this);

		// Index 0 of this list is the fallback in show when the configuration holds no glitch
		// filter.
		gpuGlitchFilters = ResourceUtils.getGlitchFilters(mActivity);

		layoutSeekBar = mActivity.findViewById(R.id.layout_glitch_seekBar);
		tvProgress = (TextView) layoutSeekBar.getChildAt(1);
		seekBarFilter = (FilterSeekBar) layoutSeekBar.getChildAt(0);
		seekBarFilter.setOnSeekBarChangeListener(new SeekBarChangeListener() {
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Progress changes are ignored for a choice that is not a GlitchFilter, yet
				// onStopTrackingTouch still re-applies currentFilter and redraws.
				if (currentFilter instanceof GlitchFilter) {
					((GlitchFilter) currentFilter).setIntensity(progress);
					tvProgress.setText(String.valueOf(progress));
				}
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				multiFitConfigure.applyGlitchFilter(currentFilter);
				mActivity.refreshBitmap();
			}
		});

		rvGlitch = view.findViewById(R.id.rv_glitch);
		int size = DisplayUtils.dpToPx(mActivity, 2.0F);
		rvGlitch.addItemDecoration(new SpaceItemDecoration(size, true, false, size, size));
		rvGlitch.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
		glitchAdapter = new GlitchAdapter(mActivity, gpuGlitchFilters, new GlitchAdapter.OnGlitchSelectListener() {
			@Override
			public void onItemSelected(int position, GpuFilter filter) {
				currentFilter = filter;
				// Any choice other than position 0 is cast to GlitchFilter and reset to its own
				// default strength, with the seek bar and label synced before it is applied.
				// Position 0 is applied as it is.
				if (position != 0) {
					((GlitchFilter) currentFilter).setIntensity(((GlitchFilter) currentFilter).getDefaultProgress());
					seekBarFilter.setProgress(((GlitchFilter) currentFilter).getDefaultProgress());
					tvProgress.setText(String.valueOf(((GlitchFilter) currentFilter).getDefaultProgress()));
				}
				multiFitConfigure.applyGlitchFilter(currentFilter);
				mActivity.refreshBitmap();
				showSeekBarLayout(true);
			}

			@Override
			public GpuFilter getSelected() {
				return currentFilter;
			}
		});
		rvGlitch.setAdapter(glitchAdapter);
	}

	@Override
	public void onClick(View v) {
		// The back button hides the whole menu through the activity rather than stepping back a
		// level.
		mActivity.hideMenu();
	}

	@Override
	public void show() {
		// The choice is reloaded from the configuration on each show, before
		// glitchAdapter.refreshChecks updates the marked item.
		currentFilter = multiFitConfigure.getGlitchFilter() == null ? gpuGlitchFilters.get(0) : multiFitConfigure.getGlitchFilter();
		glitchAdapter.refreshChecks();

		if (currentFilter instanceof GlitchFilter) {
			tvProgress.setText(String.valueOf(((GlitchFilter) currentFilter).getIntensity()));
			seekBarFilter.setProgress(((GlitchFilter) currentFilter).getIntensity());
		}
		showSeekBarLayout(true);
	}

	public void showSeekBarLayout(boolean needShow) {
		// INVISIBLE rather than GONE keeps the seek bar row's space in the layout when it is
		// hidden.
		layoutSeekBar.setVisibility(needShow && currentFilter instanceof GlitchFilter ? View.VISIBLE : View.INVISIBLE);
	}
}
