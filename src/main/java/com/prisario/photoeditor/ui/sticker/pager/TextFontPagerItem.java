/*
 * Shows two pickers for the sticker view's current text sticker: text style presets in a
 * horizontal strip and fonts in a three-column grid. Both lists are built by
 * loadDataInBackgroundThread and installed in onDataLoaded. While the pager is attached to a
 * parent, font loaded and font update events from the app bus trigger a reload. Every change to a
 * sticker goes through setOperation, and check marks are recomputed from the current sticker
 * whenever a "check" payload is posted. Dragging reorders the font grid, and the new order is
 * saved as each entity's sort value.
 */
package com.prisario.photoeditor.ui.sticker.pager;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.base.BasePager;
import com.prisario.photoeditor.entity.FontEntity;
import com.welmerix.sticker.entity.TextConfig;
import com.prisario.photoeditor.ui.sticker.StickerTextMenuView;
import com.prisario.photoeditor.utils.GlideImageUtils;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.welmerix.sticker.TextConfigManager;
import com.prisario.photoeditor.view.sticker.TextSticker;
import com.lb.library.DisplayUtils;

import java.util.Collections;
import java.util.List;

import photo.editor.background.eraser.R;

import org.greenrobot.eventbus.Subscribe;

import event.FontLoadedEvent;
import event.FontUpdateEvent;

import decoration.SpaceItemDecoration;

import drag.ItemTouchCallback;
import drag.ItemMoveListener;
import drag.ItemDragListener;

import appbus.AppBus;
import frame.FrameBeanManager;
import font.FontManager;
import h4.StickerOperation;
import h4.OperationHistory;

public class TextFontPagerItem extends BasePager implements View.OnClickListener {
	private StickerView mStickerView;
	/**
	 * When true, each sticker change is wrapped in a StickerOperation and added to
	 * OperationHistory; when false, it is applied directly.
	 */
	private boolean addOperationStack;
	private StickerTextMenuView stickerTextMenuView;
	private RecyclerView rvTextConfig;
	private RecyclerView rvFont;
	private TextConfigAdapter textConfigAdapter;
	private FontAdapter fontAdapter;
	/**
	 * Both lists stay null until the first load finishes, and until then the adapters report zero
	 * items.
	 */
	private List<TextConfig> textConfigs;
	private List<FontEntity> fontEntities;

	/**
	 * initView must run before initData, because initData posts check refreshes to the adapters
	 * that initView creates.
	 */
	public TextFontPagerItem(AppCompatActivity activity, StickerTextMenuView stickerTextMenuView, StickerView mStickerView, boolean addOperationStack) {
		super(activity);
		this.stickerTextMenuView = stickerTextMenuView;
		this.mStickerView = mStickerView;
		this.addOperationStack = addOperationStack;
		initView();
		initData();
	}

	/**
	 * Only check marks are refreshed from the current sticker; previews are not reloaded.
	 */
	private void initData() {
		textConfigAdapter.refreshCheckStates();
		fontAdapter.refreshCheckStates();
	}

	private void initView() {
		mContentView = mActivity.getLayoutInflater().inflate(R.layout.layout_sticker_text_font_pager, null);
		mContentView.findViewById(R.id.btn_add).setOnClickListener(this);
		rvTextConfig = (RecyclerView) mContentView.findViewById(R.id.rv_text_config);
		rvFont = (RecyclerView) mContentView.findViewById(R.id.rv_text_font);
		rvTextConfig.addItemDecoration(new SpaceItemDecoration(DisplayUtils.dp2px(mActivity, 4.0f)));
		rvTextConfig.setHasFixedSize(true);
		rvTextConfig.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
		textConfigAdapter = new TextConfigAdapter();
		rvTextConfig.setAdapter(textConfigAdapter);
		rvFont.setHasFixedSize(true);
		GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 3);
		rvFont.setLayoutManager(gridLayoutManager);
		fontAdapter = new FontAdapter();
		rvFont.setAdapter(fontAdapter);

		// Adjacent swaps shift every item between the two positions by one place. For example,
		// moving from 1 to 3 in [A,B,C,D] swaps 1 and 2, then 2 and 3, giving [A,C,D,B].
		ItemTouchCallback callback = new ItemTouchCallback(new ItemMoveListener() {
			@Override
			public boolean onItemMove(int fromPosition, int toPosition) {
				if (fromPosition < toPosition) {
					for (int i = fromPosition; i < toPosition; i++) {
						Collections.swap(fontEntities, i, i + 1);
					}
				} else {
					for (int i = fromPosition; i > toPosition; i--) {
						Collections.swap(fontEntities, i, i - 1);
					}
				}
				return true;
			}

			@Override
			public boolean isSwipeEnabled(int pos) {
				return true;
			}
		});
		ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
		itemTouchHelper.attachToRecyclerView(rvFont);

		// Starts the first load of both lists right after the adapters are set.
		loadData();
	}

	@Override
	public void attachToParent(ViewGroup parent) {
		super.attachToParent(parent);
		// Registering here and unregistering in detachFromParent limits font event reloads to the
		// time the pager has a parent.
		AppBus.getInstance().register(this);
		FrameBeanManager.preload();
	}

	@Override
	public void detachFromParent() {
		AppBus.getInstance().unregister(this);
		super.detachFromParent();
	}

	@Override
	public Object loadDataInBackgroundThread(Object param) {
		// Loads both lists. They replace the adapters' lists on the main thread, in onDataLoaded.
		return new Object[]{TextConfigManager.loadTextConfigs(mActivity), FontManager.getInstance().getFontEntities()};
	}

	@Override
	public void onClick(View v) {
		// Only btn_add uses this listener. The first argument to the shop depends on the host
		// activity type (0, 1, 2 or 5), and any other activity type opens nothing.
		if (mActivity instanceof PhotoEditorActivity) {
			ShopActivity.openActivity(mActivity, 0, 3, false, 35);
		} else if (mActivity instanceof CollageActivity) {
			ShopActivity.openActivity(mActivity, 1, 3, false, 35);
		} else if (mActivity instanceof FreestyleActivity) {
			ShopActivity.openActivity(mActivity, 2, 3, false, 35);
		} else if (mActivity instanceof TemplateActivity) {
			ShopActivity.openActivity(mActivity, 5, 3, false, 35);
		}
	}

	/**
	 * Keeps the font bound at its position, so clicks and check state use that entity.
	 */
	private class FontHolder extends RecyclerView.ViewHolder implements View.OnClickListener,ItemDragListener {
		private FrameLayout frame;
		private FontEntity fontEntity;
		private ImageView fontIcon;

		public FontHolder(View itemView) {
			super(itemView);
			frame= (FrameLayout) itemView.findViewById(R.id.frame);
			fontIcon = (ImageView) itemView.findViewById(R.id.font_icon);
			itemView.setOnClickListener(this);
		}

		public void bind(int position) {
			fontEntity = fontEntities.get(position);
			// "Local" fonts show their thumb path. Other fonts show the "preview" file inside
			// their unzip folder.
			// The app's fonts (system families, files, downloads) carry no language and
			// have no preview picture.
			if (fontEntity.getLanguage() == null) {
				GlideImageUtils.clear(mActivity, fontIcon);
			} else if(fontEntity.getLanguage().equals("Local")){
				GlideImageUtils.loadImageSkipMemory(mActivity,fontEntity.getThumbPath(),fontIcon);
			}else {
				GlideImageUtils.loadImageSkipMemory(mActivity, fontEntity.getUnzipPath().concat("/preview"),fontIcon);
			}
			refreshCheckState(position);
		}

		@Override
		public void onClick(View v) {
			final TextSticker textSticker = mStickerView.getCurrentTextSticker();
			if (textSticker == null) {
				return;
			}
			// Clicking the font already on the sticker returns early, so no operation is recorded
			// for it.
			if(fontEntity.equals(textSticker.getFontEntity())){
				return;
			}
			setOperation(textSticker, new Runnable() {
				@Override
				public void run() {
					setFontEntity(fontEntity);
				}
			});
		}

		/**
		 * Each entity's sort is rewritten as its index, so [A,C,D,B] gets sorts 0, 1, 2 and 3 in
		 * that order. The whole list is then passed to FontManager.updateSort. clearAnimation
		 * drops the fill-after look set at drag start.
		 */
		@Override
		public void onItemDragEnd() {
			itemView.clearAnimation();
			for (int i=0;i<fontEntities.size();i++){
				fontEntities.get(i).setSort(i);
			}
			FontManager.getInstance().updateSort(fontEntities);
		}

		@Override
		public void onItemDragStart() {
			// Scales the item to 110% around its center and fades it to 0.8 alpha over 200 ms.
			// fillAfter holds that look until onItemDragEnd clears it.
			AnimationSet animationSet=new AnimationSet(true);
			ScaleAnimation scaleAnimation=new ScaleAnimation(1.0f,1.1f,1.0f,1.1f,
					Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
			AlphaAnimation alphaAnimation=new AlphaAnimation(1.0f,0.8f);
			animationSet.addAnimation(scaleAnimation);
			animationSet.addAnimation(alphaAnimation);
			animationSet.setDuration(200);
			animationSet.setFillAfter(true);
			itemView.startAnimation(animationSet);
		}

		public void refreshCheckState(int position) {
			TextSticker textSticker = mStickerView.getCurrentTextSticker();
			// Without a current sticker, no font is shown as checked.
			boolean checked = textSticker != null ? fontEntity.equals(textSticker.getFontEntity()) : false;
			// A checked font gets the adapter's shared frame drawable as foreground and a white
			// tint. Unchecked fonts get no frame and the secondary white tint.
			frame.setForeground(checked?fontAdapter.selectFrame:null);
			fontIcon.setColorFilter(checked?Color.WHITE: ContextCompat.getColor(mActivity,R.color.white_secondary),
					PorterDuff.Mode.SRC_IN);
		}
	}

	private class FontAdapter extends RecyclerView.Adapter<FontHolder> {

		private Drawable selectFrame;

		public FontAdapter(){
			selectFrame= ContextCompat.getDrawable(mActivity,R.drawable.select_frame_radius_5);
		}
		@Override
		public FontHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// The layout root must contain both the frame and the font_icon views that FontHolder
			// looks up.
			return new FontHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_text_font, parent, false));
		}

		@Override
		public void onBindViewHolder(FontHolder holder, int position) {
			holder.bind(position);
		}

		@Override
		public void onBindViewHolder(FontHolder holder, int position, List<Object> payloads) {
			// Empty payloads lead to a full bind through the two-argument overload. Any payload
			// only refreshes the check state.
			if (payloads.isEmpty()) {
				super.onBindViewHolder(holder, position, payloads);
			} else {
				holder.refreshCheckState(position);
			}
		}

		@Override
		public int getItemCount() {
			// Returns zero while the list is still null.
			return fontEntities == null ? 0 : fontEntities.size();
		}

		// the payload makes bound items only refresh their check state
		private void refreshCheckStates() {
			// Posts the payload over every item, and RecyclerView rebinds only the items it holds.
			notifyItemRangeChanged(0, getItemCount(), "check");
		}
	}

	private class TextConfigHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		private ImageView thumb;
		private TextConfig textConfig;

		public TextConfigHolder(View itemView) {
			super(itemView);
			thumb = (ImageView) itemView.findViewById(R.id.thumb);
			itemView.setOnClickListener(this);
		}

		public void bind(int position) {
			textConfig = textConfigs.get(position);
			// The preset's preview icon is the thumbnail.
			GlideImageUtils.loadImageSkipMemory(mActivity, textConfig.getPreviewIcon(), thumb);
			refreshCheckState(position);
		}

		@Override
		public void onClick(View v) {
			final TextSticker textSticker = mStickerView.getCurrentTextSticker();
			if (textSticker == null) {
				return;
			}
			setOperation(textSticker, new Runnable() {
				@Override
				public void run() {
					textSticker.setTextConfig(textConfig);
					mStickerView.invalidate();
				}
			});
			// After a preset is applied, both pickers refresh their checks, and the font grid
			// scrolls to the sticker's font. The menu view is refreshed last.
			textConfigAdapter.refreshCheckStates();
			fontAdapter.refreshCheckStates();
			rvFont.scrollToPosition(fontEntities.indexOf(textSticker.getFontEntity()));
			stickerTextMenuView.refreshData();
		}

		public void refreshCheckState(int position) {
			TextSticker textSticker = mStickerView.getCurrentTextSticker();
			// Checked only when a sticker exists, has a preset, and that preset equals this one.
			boolean checked = textSticker != null ? (textSticker.getTextConfig() != null ? textConfig.equals(textSticker.getTextConfig()) : false) : false;
			((FrameLayout)itemView).setForeground(checked?ContextCompat.getDrawable(mActivity,R.drawable.shape_text_shader_frame):null);
		}
	}

	private class TextConfigAdapter extends RecyclerView.Adapter<TextConfigHolder> {

		@Override
		public TextConfigHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new TextConfigHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_text_config, parent, false));
		}

		@Override
		public void onBindViewHolder(TextConfigHolder holder, int position) {
			holder.bind(position);
		}

		@Override
		public void onBindViewHolder(TextConfigHolder holder, int position, List<Object> payloads) {
			if (payloads.isEmpty()) {
				super.onBindViewHolder(holder, position, payloads);
			} else {
				holder.refreshCheckState(position);
			}
		}

		@Override
		public int getItemCount() {
			return textConfigs == null ? 0 : textConfigs.size();
		}

		/**
		 * Uses the same "check" payload as the font adapter, so only check marks rebind.
		 */
		private void refreshCheckStates() {
			notifyItemRangeChanged(0, getItemCount(), "check");
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onDataLoaded(Object param, Object result) {
		// A failed load leaves the lists as they were.
		if (result != null) {
			// Index 0 holds the presets and index 1 the fonts, in the order
			// loadDataInBackgroundThread builds them.
			textConfigs = (List<TextConfig>) ((Object[]) result)[0];
			fontEntities = (List<FontEntity>) ((Object[]) result)[1];
		}
		// Full rebinds are used here because both lists have been replaced as a whole.
		textConfigAdapter.notifyDataSetChanged();
		fontAdapter.notifyDataSetChanged();
	}

	@Subscribe
	public void onFontLoaded(FontLoadedEvent event) {
		loadData();
	}

	@Subscribe
	public void onFontUpdate(FontUpdateEvent event) {
		loadData();
	}

	@Override
	public void refreshData() {
		initData();
	}

	/**
	 * Both branches run the change and then redraw. With recording on, the change and the redraw
	 * happen between begin and end, and the operation is added to OperationHistory only after end.
	 */
	public void setOperation(TextSticker textSticker, Runnable runnable) {
		if (!addOperationStack) {
			runnable.run();
			mStickerView.invalidate();
		} else {
			StickerOperation stickerOperation = new StickerOperation(textSticker);
			stickerOperation.begin();
			runnable.run();
			mStickerView.invalidate();
			stickerOperation.end();
			OperationHistory.getInstance().add(stickerOperation);
		}
	}

	/**
	 * Looks up the current sticker again and does nothing if there is none. update runs on the
	 * result of setFontEntity before the view redraws and the font checks refresh.
	 */
	private void setFontEntity(FontEntity fontEntity) {
		TextSticker textSticker = mStickerView.getCurrentTextSticker();
		if (textSticker != null) {
			textSticker.setFontEntity(fontEntity).update();
			mStickerView.invalidate();
			fontAdapter.refreshCheckStates();
		}
	}

	/**
	 * Returns when there is no current sticker or the font is null. Unlike a grid click, it does
	 * not skip a font that is already applied, and it scrolls the grid to that font inside the
	 * operation.
	 */
	public void useFontEntity(final FontEntity fontEntity) {
		final TextSticker textSticker = mStickerView.getCurrentTextSticker();
		if(textSticker==null||fontEntity==null){
			return;
		}
		setOperation(textSticker, new Runnable() {
			@Override
			public void run() {
				setFontEntity(fontEntity);
				rvFont.scrollToPosition(fontEntities.indexOf(fontEntity));
			}
		});
	}
}
