/*
 * Shows the filters of one filter set, given through setFilters, with thumbnail, name and a frame
 * tinted in the set's color. The FilterSelectListener holds the selection as a filter plus the set
 * it was picked in, so a filter is highlighted only while the current set is that selected set.
 * DownloadBaseFilter items must be downloaded before they can be chosen. A click starts the
 * download, and the holder, registered as download listener, tracks progress and may select the
 * filter when it ends.
 */
package com.prisario.photoeditor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import download.DownloadManager;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import download.DownloadQueue;
import com.lb.library.NetworkUtils;
import executor.TaskExecutor;
import com.lb.library.ToastUtils;

import java.util.List;

import app.filter.FilterManager;
import photo.editor.background.eraser.R;

import gpufilter.GpuFilter;
import app.filterbase.DownloadBaseFilter;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterHolder> {

	class FilterHolder extends RecyclerView.ViewHolder implements View.OnClickListener, downloader.DownloadListener {

		private ImageView mFilterThumb;
		private ImageView frame;
		private TextView mFilterName;
		private DownloadProgressView mProgressView;
		/**
		 * URL of the bound downloadable filter, or null for built-in ones; the download callbacks
		 * compare against it to ignore other tiles' events.
		 */
		private String downloadUrl;

		FilterHolder(View view) {
			super(view);
			mFilterThumb = (ImageView) view.findViewById(R.id.filter_thumb);
			frame = (ImageView) view.findViewById(R.id.frame);
			mFilterName = (TextView) view.findViewById(R.id.filter_name);
			mProgressView = (DownloadProgressView) view.findViewById(R.id.download_progress);
			view.setOnClickListener(this);
		}

		private void setUpBorder(int position) {
			// Example: with filter 4 picked in set 2, tile 4 is framed while set 2 is shown, but
			// not while set 1 is shown, even though set 1 also has a tile 4.
			if (filters.indexOf(listener.getSelectedFilter()) == position && listener.getSelectedSetIndex() == listener.getCurrentSetIndex()) {
				mFilterName.setTextColor(ContextCompat.getColor(activity, R.color.colorPrimary));
				frame.setVisibility(View.VISIBLE);
			} else {
				frame.setVisibility(View.GONE);
				mFilterName.setTextColor(ContextCompat.getColor(activity, R.color.text_color));
			}
		}

		public void bind(int pos) {
			frame.setBackgroundColor(filterManager.getFilterSets().get(listener.getCurrentSetIndex()).getColor());
			setUpBorder(pos);
			GpuFilter gpuFilter = filters.get(pos);
			int progressState;
			if (gpuFilter instanceof DownloadBaseFilter) {
				String url = ((DownloadBaseFilter) gpuFilter).getDownloadUrl();
				downloadUrl = url;
				// the filter's file, once downloaded, is in the filter folder under its name
				progressState = DownloadManager.getState(url, DownloadManager.getFilterPath(((DownloadBaseFilter) gpuFilter).getDownloadName()));
				if (downloadUrl != null) {
					DownloadManager.addListener(downloadUrl, this);
				}
			} else {
				// Built-in filters get state 3, the state a downloadable filter's view takes after
				// a download ends with result 0.
				progressState = 3;
				downloadUrl = null;
			}
			mProgressView.setState(progressState);
			int resId = gpuFilter.getThumbResId();
			mFilterThumb.setImageResource(resId);
			mFilterName.setText(filterManager.getFilterNameResource(resId));
		}

		@Override
		public void onClick(View view) {
			GpuFilter current = filters.get(getAdapterPosition());
			// Clicking the filter already selected in the shown set goes to onSelectedFilterClick
			// instead of selecting it again.
			if (!(listener.getSelectedFilter().equals(current) && listener.getSelectedSetIndex() == listener.getCurrentSetIndex())) {
				if (current instanceof DownloadBaseFilter) {
					DownloadBaseFilter filter = (DownloadBaseFilter) current;
					int state = DownloadManager.getState(filter.getDownloadUrl(), DownloadManager.getFilterPath(filter.getDownloadName()));
					// States 1 and 2 ignore the click, and state 0 starts a download, or shows a
					// toast when offline, then returns without selecting. Other states fall
					// through to selection.
					if (state == 2) return;
					else if (state == 1) return;
					else if (state == 0) {
						if (NetworkUtils.isConnected(activity)) {
							mProgressView.setState(1);
							DownloadManager.start(filter.getDownloadUrl(), DownloadManager.getFilterPath(filter.getDownloadName()), false, this);
						} else {
							ToastUtils.show(activity, R.string.p_network_request_exception, 500);
						}
						return;
					}
				}
				// The selected set follows the shown set, so the highlight test in setUpBorder
				// holds after this click.
				if (listener.getSelectedSetIndex() != listener.getCurrentSetIndex()) {
					listener.setSelectedSetIndex(listener.getCurrentSetIndex());
				}
				listener.onFilterSelected(current);
				refreshAllChecks();
			} else {
				listener.onSelectedFilterClick();
			}
		}

		@Override
		public void onDownloadEnd(String s, int result) {
			if (downloadUrl != null && downloadUrl.equals(s)) {
				if (result == 2) {
					mProgressView.setState(0);
					DownloadManager.handleCanceled(activity);
				} else if (result == 0) {
					mProgressView.setState(3);
					// The filter is selected automatically only while DownloadQueue still marks
					// this URL pending. The work is posted through TaskExecutor and reads the
					// holder's adapter position when it runs, not when the download ended.
					if (DownloadQueue.getInstance().isPending(s)) {
						TaskExecutor.getInstance().post(new Runnable() {
							@Override
							public void run() {
								if (listener.getSelectedSetIndex() != listener.getCurrentSetIndex()) {
									listener.setSelectedSetIndex(listener.getCurrentSetIndex());
								}
								listener.onFilterSelected(filters.get(getAdapterPosition()));
								refreshAllChecks();
							}
						});
					}
				} else {
					mProgressView.setState(0);
				}
			}
		}

		@Override
		public void onDownloadProgress(String s, long l, long l1) {
			if (downloadUrl != null && downloadUrl.equals(s)) {
				mProgressView.setState(2);
				mProgressView.setProgress(l / (float) l1);
			}
		}

		@Override
		public void onDownloadStart(String s) {
			if (downloadUrl != null && downloadUrl.equals(s)) {
				mProgressView.setState(2);
				mProgressView.setProgress(0f);
			}
		}

	}

	public interface FilterSelectListener {

		int getSelectedSetIndex();

		GpuFilter getSelectedFilter();

		int getCurrentSetIndex();

		void setSelectedSetIndex(int position);

		void onSelectedFilterClick();

		void onFilterSelected(GpuFilter filter);

	}

	private AppCompatActivity activity;
	private FilterSelectListener listener;
	private List<GpuFilter> filters;
	private FilterManager filterManager;

	public FilterAdapter(AppCompatActivity activity, FilterManager filterManager, FilterSelectListener listener) {
		this.activity = activity;
		this.filterManager = filterManager;
		this.listener = listener;
	}

	@Override
	public int getItemCount() {
		// filters is null until setFilters is first called, and the list shows no items until
		// then.
		return filters == null ? 0 : filters.size();
	}

	@Override
	public void onBindViewHolder(FilterHolder holder, int position) {
		holder.bind(position);
	}

	@Override
	public void onBindViewHolder(FilterHolder holder, int position, List<Object> payloads) {
		if (payloads.isEmpty()) {
			super.onBindViewHolder(holder, position, payloads);
		} else {
			holder.setUpBorder(position);
		}
	}

	// Rebinds only the selection state of every item
	public void refreshAllChecks() {
		notifyItemRangeChanged(0, getItemCount(), "check");
	}

	@Override
	public FilterHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		return new FilterHolder(LayoutInflater.from(activity).inflate(R.layout.item_photo_edit_filter, viewGroup, false));
	}

	/**
	 * Replaces the whole list and rebinds every tile, which also registers the download listeners
	 * again in bind.
	 */
	public void setFilters(List<GpuFilter> filters) {
		this.filters = filters;
		notifyDataSetChanged();
	}

}
