/*
 * Shows bitmap pen styles as tiles. Some styles are bundled under the asset path, and others are
 * fetched as archives and unpacked to a local folder. Each holder binds one DrawBitmap, picks its
 * thumbnail source from the download state and registers itself for download callbacks. A click
 * either starts a download or hands the style to the BitmapSelectListener. The listener owns the
 * selection, which the adapter only reads back to draw the border.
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

import com.prisario.photoeditor.model.download.DownloadConfig;
import download.DownloadManager;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.prisario.photoeditor.utils.GlideImageUtils;
import com.prisario.photoeditor.utils.PathUtils;
import com.prisario.photoeditor.utils.StoragePaths;
import util.TemplateUnzipHelper;
import com.prisario.photoeditor.view.draw.DrawBitmap;
import com.prisario.photoeditor.view.square.SquareFrameLayout;
import com.lb.library.DisplayUtils;
import com.lb.library.NetworkUtils;
import com.lb.library.ToastUtils;

import java.util.List;

import downloader.DownloadListener;
import downloader.DownloadListenerRegistry;
import photo.editor.background.eraser.R;

public class DrawBitmapAdapter extends RecyclerView.Adapter<DrawBitmapAdapter.BitmapHolder> {

	/**
	 * Holds one tile's views and the DrawBitmap last bound to it. That field is null until bind
	 * runs, so the download callbacks test it before comparing URLs.
	 */
	class BitmapHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {

		private ImageView thumb;
		private DownloadProgressView downloadProgressView;
		private SquareFrameLayout frameLayout;
		private DrawBitmap bitmapPenStyle;

		public BitmapHolder(View view) {
			super(view);
			frameLayout = (SquareFrameLayout) view.findViewById(R.id.frame);
			thumb = (ImageView) view.findViewById(R.id.thumb);
			downloadProgressView = (DownloadProgressView) view.findViewById(R.id.download_progress);
			view.setOnClickListener(this);
		}

		/**
		 * Bundled styles load the icon inside their asset folder. A downloadable style in state 3
		 * loads its local icon, or, if the folder does not exist yet, shows the remote thumbnail
		 * and unpacks the saved archive. Any other state shows the thumbnail at BASE_URL plus the
		 * thumb path.
		 */
		public void bind(int pos) {
			bitmapPenStyle = bitmaps.get(pos);
			if (bitmapPenStyle.isDownloadable()) {
				if (DownloadManager.getState(bitmapPenStyle.getDownloadUrl(), bitmapPenStyle.getSavePath()) == 3) {
					if (!PathUtils.pathExists(bitmapPenStyle.getPath())) {
						GlideImageUtils.loadUrl(activity, DownloadConfig.BASE_URL + bitmapPenStyle.getThumbPath(), thumb, 5);
						TemplateUnzipHelper.unzip(bitmapPenStyle.getSavePath(), bitmapPenStyle.getPath());
					} else {
						GlideImageUtils.loadPath(activity, bitmapPenStyle.getPath().concat("/icon"), thumb, 5);
					}
				} else {
					GlideImageUtils.loadUrl(activity, DownloadConfig.BASE_URL + bitmapPenStyle.getThumbPath(), thumb, 5);
				}
			} else {
				GlideImageUtils.loadPath(activity, StoragePaths.ASSET_PATH.concat(bitmapPenStyle.getPath()).concat("/icon"), thumb, 5);
			}
			refreshCheckState(pos);
		}

		/**
		 * States 1 and 2 ignore the click, and state 0 starts a download, or shows a toast when
		 * offline, without selecting. Any other state selects the style only once ensureUnzipped
		 * returns true; bundled styles are selected directly.
		 */
		@Override
		public void onClick(View view) {
			if (bitmapPenStyle.isDownloadable()) {
				int state = DownloadManager.getState(bitmapPenStyle.getDownloadUrl(), bitmapPenStyle.getSavePath());
				if (state == 2) {
					return;
				} else if (state == 1) {
					return;
				} else if (state == 0) {
					if (NetworkUtils.isConnected(activity)) {
						downloadProgressView.setState(1);
						DownloadManager.startDownload(bitmapPenStyle.getDownloadUrl(), bitmapPenStyle.getSavePath(), true, this);
					} else {
						ToastUtils.show(activity, R.string.p_network_request_exception, 500);
					}
					return;
				} else {
					if (!TemplateUnzipHelper.ensureUnzipped(bitmapPenStyle.getSavePath(), bitmapPenStyle.getPath())) {
						return;
					}
				}
			}
			listener.onBitmapSelected(bitmapPenStyle);
			// Every tile is rebound so that the previously selected one loses its border.
			refreshAllChecks();
		}

		/**
		 * Events are applied only when their path equals the bound style's URL, since a recycled
		 * holder may show another style. Result 2 resets the view and hands the cancellation to
		 * DownloadManager, result 0 sets state 3 and unpacks the archive, and anything else resets
		 * to state 0.
		 */
		@Override
		public void onDownloadEnd(String path, int state) {
			if (bitmapPenStyle != null && bitmapPenStyle.getDownloadUrl() != null && bitmapPenStyle.getDownloadUrl().equals(path)) {
				if (state == 2) {
					downloadProgressView.setState(0);
					DownloadManager.handleCanceled(activity);
				} else if (state == 0) {
					downloadProgressView.setState(3);
					TemplateUnzipHelper.unzip(bitmapPenStyle.getSavePath(), bitmapPenStyle.getPath());
				} else {
					downloadProgressView.setState(0);
				}
			}
		}

		@Override
		public void onDownloadProgress(String url, long current, long total) {
			if (bitmapPenStyle != null && bitmapPenStyle.getDownloadUrl() != null && bitmapPenStyle.getDownloadUrl().equals(url)) {
				downloadProgressView.setState(2);
				// The float cast keeps the fraction: 512 of 1024 bytes gives 0.5, where integer
				// division would give 0.
				downloadProgressView.setProgress(current / (float) total);
			}
		}

		@Override
		public void onDownloadStart(String s) {
			if (bitmapPenStyle != null && bitmapPenStyle.getDownloadUrl() != null && bitmapPenStyle.getDownloadUrl().equals(s)) {
				downloadProgressView.setState(2);
				downloadProgressView.setProgress(0f);
			}
		}

		/**
		 * Runs on both full and payload-only rebinds, and the position argument is not read.
		 * Registering on every call routes this URL's events to the holder now showing it. The
		 * progress view is hidden only in state 3.
		 */
		public void refreshCheckState(int position) {
			if (bitmapPenStyle.isDownloadable()) {
				int state = DownloadManager.getState(bitmapPenStyle.getDownloadUrl(), bitmapPenStyle.getSavePath());
				downloadProgressView.setState(state);
				DownloadListenerRegistry.register(bitmapPenStyle.getDownloadUrl(), this);
				downloadProgressView.setVisibility(state == 3 ? View.GONE : View.VISIBLE);
			} else {
				downloadProgressView.setVisibility(View.GONE);
			}
			frameLayout.setForeground(bitmapPenStyle.equals(listener.getSelectedBitmap()) ? borderDrawable : null);
		}

	}

	public interface BitmapSelectListener {

		void onBitmapSelected(DrawBitmap bitmapPenStyle);

		DrawBitmap getSelectedBitmap();

	}

	private AppCompatActivity activity;
	private BitmapSelectListener listener;
	private List<DrawBitmap> bitmaps;
	private GradientDrawable borderDrawable;

	public DrawBitmapAdapter(AppCompatActivity activity, List<DrawBitmap> bitmapPenStyles, BitmapSelectListener listener) {
		this.activity = activity;
		this.bitmaps = bitmapPenStyles;
		this.listener = listener;
		borderDrawable = new GradientDrawable();
		borderDrawable.setStroke(DisplayUtils.dpToPx(activity, 2f), ContextCompat.getColor(activity, R.color.colorPrimary));
		borderDrawable.setCornerRadius(DisplayUtils.dpToPx(activity, 4f));
	}

	@Override
	public int getItemCount() {
		return bitmaps.size();
	}

	@Override
	public void onBindViewHolder(BitmapHolder holder, int position) {
		holder.bind(position);
	}

	@Override
	public void onBindViewHolder(BitmapHolder holder, int position, List<Object> payloads) {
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
	public BitmapHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		return new BitmapHolder(LayoutInflater.from(activity).inflate(R.layout.item_draw_bitmap, viewGroup, false));
	}
}
