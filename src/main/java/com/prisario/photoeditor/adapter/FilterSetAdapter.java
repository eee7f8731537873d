/*
 * Shows the FilterManager's filter sets as tiles with thumbnail, name and the set's color. It
 * draws the selector border on the tile whose position equals the listener's selected index.
 * Position 0 is handled apart: clicking it calls selectOriginal and refreshes the borders here.
 * Clicks on other sets go to onFilterSetClick with their position, and any refresh after them is
 * left to the listener.
 */
package com.prisario.photoeditor.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.filter.FilterManager;
import photo.editor.background.eraser.R;

import model.FilterSet;

public class FilterSetAdapter extends RecyclerView.Adapter<FilterSetAdapter.FilterSetHolder> {
	class FilterSetHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		private ImageView mFilterSetThumb;
		private TextView mFilterSetName;
		private FilterSet filterSet;

		public FilterSetHolder(View view) {
			super(view);
			view.setOnClickListener(this);
			mFilterSetThumb = (ImageView) view.findViewById(R.id.filter_set_thumb);
			mFilterSetName = (TextView) view.findViewById(R.id.filter_set_name);
		}

		public void bind(int pos) {
			filterSet = filterSets.get(pos);
			mFilterSetThumb.setImageResource(filterSet.getThumb());
			mFilterSetName.setText(filterSet.getName());
			mFilterSetName.setBackgroundColor(filterSet.getColor());
			setUpBorder(pos);
		}

		@Override
		public void onClick(View view) {
			if (getAdapterPosition() == 0) {
				// A click on position 0 while it is already selected does nothing, so no repeated
				// selectOriginal call or rebind happens.
				if (listener.getSelectedIndex() == 0) return;
				listener.selectOriginal();
				refreshAllChecks();
			} else {
				listener.onFilterSetClick(getAdapterPosition());
			}
		}

		/**
		 * The item layout's root must be a FrameLayout, since itemView is cast to one to set the
		 * foreground.
		 */
		public void setUpBorder(int position) {
			((FrameLayout) itemView).setForeground(listener.getSelectedIndex() == position ? borderDrawable : null);
		}
	}

	public interface FilterSetSelectListener {

		int getSelectedIndex();

		void selectOriginal();

		void onFilterSetClick(int position);

	}

	private AppCompatActivity activity;
	private FilterSetSelectListener listener;
	private final List<FilterSet> filterSets;
	private final Drawable borderDrawable;

	public FilterSetAdapter(AppCompatActivity activity, FilterManager filterManager, FilterSetSelectListener listener) {
		this.activity = activity;
		// Holds the list returned by getFilterSets, and its size is the item count.
		this.filterSets = filterManager.getFilterSets();
		this.listener = listener;
		borderDrawable = ContextCompat.getDrawable(activity, R.drawable.selector_border);
	}

	@Override
	public int getItemCount() {
		return filterSets.size();
	}

	// Rebinds only the selection state of every item
	public void refreshAllChecks() {
		notifyItemRangeChanged(0, getItemCount(), "check");
	}

	@Override
	public void onBindViewHolder(FilterSetHolder holder, int position) {
		holder.bind(position);
	}

	@Override
	public void onBindViewHolder(FilterSetHolder holder, int position, List<Object> payloads) {
		// The check payload from refreshAllChecks only moves the border. An empty list does a full
		// bind, which reloads thumbnail, name and color.
		if (payloads.isEmpty()) {
			super.onBindViewHolder(holder, position, payloads);
		} else {
			holder.setUpBorder(position);
		}
	}

	@Override
	public FilterSetHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		return new FilterSetHolder(LayoutInflater.from(activity).inflate(R.layout.item_photo_edit_filter_set, viewGroup, false));
	}
}
