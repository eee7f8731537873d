/*
 * Lists drawing pens as thumbnail tiles and frames the one the PenSelectListener reports as
 * selected with a rounded primary-color border. Icons come from ResourceUtils and pens from the
 * supplied list, paired by index. A click hands the pen to the listener, then rebinds every tile
 * with a payload so that only borders are redrawn.
 */
package com.prisario.photoeditor.adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.utils.ResourceUtils;
import com.prisario.photoeditor.view.square.SquareFrameLayout;
import com.lb.library.DisplayUtils;

import java.util.List;

import photo.editor.background.eraser.R;

import pen.DrawPen;

public class DrawPenAdapter extends RecyclerView.Adapter<DrawPenAdapter.PenHolder> {

	class PenHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		private ImageView thumb;
		private SquareFrameLayout frameLayout;
		private DrawPen pen;

		public PenHolder(View view) {
			super(view);
			frameLayout = (SquareFrameLayout) view.findViewById(R.id.frame);
			thumb = (ImageView) view.findViewById(R.id.thumb);
			view.setOnClickListener(this);
		}

		public void bind(int pos) {
			thumb.setImageResource(penImages[pos]);
			pen = pens.get(pos);
			refreshCheckState(pos);
		}

		@Override
		public void onClick(View view) {
			listener.onPenSelected(pen);
			refreshAllChecks();
		}

		public void refreshCheckState(int pos) {
			// Clicking only changes the listener's selection; this equals check is what moves the
			// border onto the new pen.
			frameLayout.setForeground(pen.equals(listener.getSelectedPen()) ? borderDrawable : null);
		}

	}

	public interface PenSelectListener {

		void onPenSelected(DrawPen pen);

		DrawPen getSelectedPen();

	}

	private AppCompatActivity activity;
	private PenSelectListener listener;
	private List<DrawPen> pens;
	private final int[] penImages;
	private GradientDrawable borderDrawable;

	public DrawPenAdapter(AppCompatActivity activity, List<DrawPen> pens, PenSelectListener listener) {
		this.activity = activity;
		this.pens = pens;
		this.listener = listener;
		penImages = ResourceUtils.getDoodleIcons();
		borderDrawable = new GradientDrawable();
		borderDrawable.setStroke(DisplayUtils.dpToPx(activity, 2f), ContextCompat.getColor(activity, R.color.colorPrimary));
		borderDrawable.setCornerRadius(DisplayUtils.dpToPx(activity, 4f));
	}

	@Override
	public int getItemCount() {
		// The count comes from the icon array, so pens must hold at least as many entries, or bind
		// fails on pens.get.
		return penImages.length;
	}

	@Override
	public void onBindViewHolder(PenHolder holder, int position) {
		holder.bind(position);
	}

	@Override
	public void onBindViewHolder(PenHolder holder, int position, List<Object> payloads) {
		// Payloads from refreshAllChecks only redraw the border. An empty list does a full bind,
		// which also resets the icon and the bound pen.
		if (payloads.isEmpty()) {
			super.onBindViewHolder(holder, position, payloads);
		} else {
			holder.refreshCheckState(position);
		}
	}

	// Rebinds only the selection state of every item
	public void refreshAllChecks() {
		notifyItemRangeChanged(0, getItemCount(), "check");
	}

	@Override
	public PenHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		return new PenHolder(LayoutInflater.from(activity).inflate(R.layout.item_draw_type, viewGroup, false));
	}
}
