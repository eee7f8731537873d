/*
 * Shows the text sticker's preset styles and fonts as two lists, applies a tapped item to the
 * sticker the edit view currently holds, and then redraws the view. Both lists load off the main
 * thread through the BasePager hooks. Both are reloaded on each FontUpdateEvent while the pager is
 * attached to a parent. Each row's highlight is recomputed from the current sticker through a
 * "check" payload, so highlight refreshes skip reloading thumbnails. Dragging a font reorders the
 * fontEntities list in memory, and when the drag ends the new order is written back with sort
 * indices.
 */
package com.prisario.photoeditor.ui.cutout.editor;

import android.graphics.LightingColorFilter;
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.base.BasePager;
import com.prisario.photoeditor.entity.FontEntity;
import com.welmerix.sticker.entity.TextConfig;
import com.prisario.photoeditor.utils.GlideImageUtils;
import com.prisario.photoeditor.view.cutout.editor.CutoutEditView;
import com.prisario.photoeditor.view.cutout.editor.TextSticker;
import com.welmerix.sticker.TextConfigManager;
import com.lb.library.DisplayUtils;
import com.lb.library.DrawableUtil;

import java.util.Collections;
import java.util.List;

import frame.FrameBeanManager;
import org.greenrobot.eventbus.EventBus;
import decoration.SpaceItemDecoration;
import drag.ItemTouchCallback;
import drag.ItemMoveListener;
import drag.ItemDragListener;
import event.FontUpdateEvent;
import font.FontManager;
import photo.editor.background.eraser.R;
import org.greenrobot.eventbus.Subscribe;

/**
 * Pager with two lists for the current text sticker of the edit view: style presets in a
 * horizontal row and the user's selected fonts in a 3-column grid. Each click applies to the
 * sticker returned by getCurrentTextParams(). When there is none, the click does nothing.
 */
// The font list is the app's font.FontManager (getFontEntities, saveFontEntities) and both font
// events are its event.FontUpdateEvent; the preset row is photo_item_text_config (item_text_config
// is the app's, with other views).
public class CutoutTextFontPagerItem extends BasePager implements View.OnClickListener {

    private RecyclerView rvTextConfig;
    private RecyclerView rvFont;
    private List<TextConfig> textConfigs;
    private List<FontEntity> fontEntities;
    private TextConfigAdapter textConfigAdapter;
    private FontAdapter fontAdapter;
    /**
     * Owning menu. A preset click calls its refreshData so the other pages show the sticker's new
     * state.
     */
    private CutoutTextMenu cutoutTextMenu;
    /**
     * Source of the current text sticker for every click and highlight check. The sticker is read
     * at call time and not cached here.
     */
    private CutoutEditView cutoutEditView;

    /**
     * initView must run before initData because it creates the adapters that initData notifies. If
     * the load has not finished yet, the lists are null and that first check refresh covers zero
     * items.
     */
    public CutoutTextFontPagerItem(AppCompatActivity activity, CutoutTextMenu cutoutTextMenu,
                                   CutoutEditView cutoutEditView) {
        super(activity);
        this.cutoutTextMenu = cutoutTextMenu;
        this.cutoutEditView = cutoutEditView;
        initView();
        initData();
    }

    private void initView() {
        mContentView = mActivity.getLayoutInflater().inflate(R.layout.layout_sticker_text_font_pager, null);
        mContentView.findViewById(R.id.btn_add).setOnClickListener(this);
        rvTextConfig = mContentView.findViewById(R.id.rv_text_config);
        rvFont = mContentView.findViewById(R.id.rv_text_font);

        rvTextConfig.addItemDecoration(new SpaceItemDecoration(DisplayUtils.dp2px(mActivity, 4)));

        rvTextConfig.setHasFixedSize(true);
        rvTextConfig.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
        textConfigAdapter = new TextConfigAdapter();
        rvTextConfig.setAdapter(textConfigAdapter);

        rvFont.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 3);
        rvFont.setLayoutManager(layoutManager);
        fontAdapter = new FontAdapter();
        rvFont.setAdapter(fontAdapter);

        // Dragging a font item moves it step by step to its new position in the list
        ItemTouchCallback dragCallback = new ItemTouchCallback(new ItemMoveListener() {

            @Override
            public boolean onItemMove(int fromPosition, int toPosition) {
                // Swapping neighbour by neighbour shifts the items in between by one place. For
                // example, moving from 1 to 4 swaps (1,2), (2,3), (3,4), so the dragged item lands
                // at 4 and the former items 2 to 4 move to 1 to 3. The else branch does the same
                // in the other direction.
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
            public boolean canDrag(int position) {
                return true;
            }
        });
        ItemTouchHelper touchHelper = new ItemTouchHelper(dragCallback);
        touchHelper.attachToRecyclerView(rvFont);

        // Fills textConfigs and fontEntities through loadDataInBackgroundThread and onDataLoaded.
        // Until that finishes, both lists are null and both adapters report 0 items.
        loadData();
    }

    /**
     * Rebinds every row of both lists with the "check" payload, which only recomputes the
     * highlight against the current sticker and keeps the data and thumbnails. refreshData reuses
     * it.
     */
    private void initData() {
        textConfigAdapter.notifyCheckChanged();
        fontAdapter.notifyCheckChanged();
    }

    @Override
    public void attachToParent(ViewGroup viewGroup) {
        super.attachToParent(viewGroup);
        // Events arrive only between attach and detach. EventBus rejects a second register of the
        // same subscriber, so each attach needs a matching detach before the next one.
        EventBus.getDefault().register(this);
        FrameBeanManager.preload();
    }

    @Override
    public void detachFromParent() {
        EventBus.getDefault().unregister(this);
        super.detachFromParent();
    }

    @Override
    public void refreshData() {
        initData();
    }

    @Override
    public Object loadDataInBackgroundThread(Object arg) {
        // Both lists are replaced as a whole rather than edited in place. The adapters only see
        // the new lists once onDataLoaded sets them on the main thread and rebinds everything.
        return new Object[]{TextConfigManager.getTextConfigs(mActivity), FontManager.getInstance().getFontEntities()};
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onDataLoaded(Object arg1, Object arg2) {
        // A failed load leaves the lists as they were.
        if (arg2 != null) {
            // Indices match the array built in loadDataInBackgroundThread: 0 holds the presets and
            // 1 holds the fonts.
            textConfigs = (List<TextConfig>) ((Object[]) arg2)[0];
            fontEntities = (List<FontEntity>) ((Object[]) arg2)[1];
        }
        // The full rebind, which also reloads thumbnails, runs even when the load returned null.
        textConfigAdapter.notifyDataSetChanged();
        fontAdapter.notifyDataSetChanged();
    }

    /**
     * Any FontUpdateEvent reloads both lists, so added or changed fonts appear and the presets are
     * read again too.
     */
    @Subscribe
    public void onFontLoaded(FontUpdateEvent event) {
        loadData();
    }

    @Subscribe
    public void onFontUpdate(FontUpdateEvent event) {
        loadData();
    }

    @Override
    public void onClick(View v) {
        ShopActivity.openActivity(mActivity, 6, 3, false, 35);
    }

    /**
     * Applies a font chosen elsewhere; CutoutTextMenu.useFontEntity forwards here. Unlike a grid
     * tap, it does not skip the font the sticker already has, and it scrolls the grid to that
     * font. It does nothing when there is no current sticker or the font is null.
     */
    public void useFontEntity(FontEntity fontEntity) {
        TextSticker currentTextSticker = cutoutEditView.getCurrentTextParams();
        if (currentTextSticker == null) {
            return;
        }
        if (fontEntity == null) {
            return;
        }
        setFontEntity(fontEntity);
        rvFont.scrollToPosition(fontEntities.indexOf(fontEntity));
    }

    private class TextConfigAdapter extends RecyclerView.Adapter<TextConfigAdapter.TextConfigHolder> {

        /**
         * The "check" payload routes to the three-argument onBindViewHolder, which only refreshes
         * the highlight.
         */
        private void notifyCheckChanged() {
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        @NonNull
        @Override
        public TextConfigHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new TextConfigHolder(LayoutInflater.from(mActivity).inflate(R.layout.photo_item_text_config, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull TextConfigHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public void onBindViewHolder(@NonNull TextConfigHolder holder, int position, @NonNull List<Object> payloads) {
            // An empty payload list means a full bind. The base implementation forwards to the
            // two-argument onBindViewHolder, which reloads the thumbnail.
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

        private class TextConfigHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            /**
             * Preset last bound to this holder. Clicks and highlight checks use it rather than the
             * adapter position.
             */
            private TextConfig textConfig;
            private ImageView thumb;

            public TextConfigHolder(@NonNull View itemView) {
                super(itemView);
                thumb = itemView.findViewById(R.id.thumb);
                itemView.setOnClickListener(this);
                // Pressed-state background with 5dp rounded corners.
                itemView.setBackground(DrawableUtil.createPressedDrawable(-65794, ContextCompat.getColor(mActivity, R.color.pressed_color), DisplayUtils.dp2px(mActivity, 5)));
            }

            public void bind(int position) {
                textConfig = textConfigs.get(position);
                GlideImageUtils.loadImageSkipMemory(mActivity, textConfig.getPreviewIcon(), thumb);
                refreshCheckState(position);
            }

            @Override
            public void onClick(View v) {
                TextSticker currentTextSticker = cutoutEditView.getCurrentTextParams();
                if (currentTextSticker == null) {
                    return;
                }
                // Applying a preset can leave the sticker with a different font, so the font grid
                // is re-checked and scrolled to the sticker's font afterwards.
                currentTextSticker.applyConfig(textConfig);
                cutoutEditView.invalidate();
                textConfigAdapter.notifyCheckChanged();
                fontAdapter.notifyCheckChanged();
                rvFont.scrollToPosition(fontEntities.indexOf(currentTextSticker.getFontEntity()));
                // Refreshes every page of the menu, including this one a second time, so all pages
                // show the sticker as it is after applyConfig.
                cutoutTextMenu.refreshData();
            }

            public void refreshCheckState(int position) {
                // LightingColorFilter(0, c) multiplies each colour channel by 0 and adds c. This
                // paints the first preset's thumbnail solid black_primary and keeps its alpha.
                // Every other position gets null, so a recycled holder drops the tint.
                thumb.setColorFilter(position == 0 ? new LightingColorFilter(0, ContextCompat.getColor(mActivity, R.color.black_primary)) : null);
                TextSticker currentTextSticker = cutoutEditView.getCurrentTextParams();
                // The preset is not selected when there is no current sticker or the sticker has
                // no preset. Otherwise, equality with the sticker's preset decides.
                boolean isSelected = currentTextSticker == null || currentTextSticker.getTextConfig() == null ? false
                        : textConfig.equals(currentTextSticker.getTextConfig());
                // The cast requires the root of photo_item_text_config to be a FrameLayout;
                // otherwise it throws ClassCastException.
                if (isSelected) {
                    ((FrameLayout) itemView).setForeground(ContextCompat.getDrawable(mActivity, R.drawable.shape_text_shader_frame));
                } else {
                    ((FrameLayout) itemView).setForeground(null);
                }
            }
        }
    }

    private class FontAdapter extends RecyclerView.Adapter<FontHolder> {

        /**
         * Loaded once and set as the foreground of whichever font row is selected.
         */
        private Drawable selectFrame;

        public FontAdapter() {
            selectFrame = ContextCompat.getDrawable(mActivity, R.drawable.select_frame_radius_5);
        }

        private void notifyCheckChanged() {
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        @NonNull
        @Override
        public FontHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new FontHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_text_font, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull FontHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public void onBindViewHolder(@NonNull FontHolder holder, int position, @NonNull List<Object> payloads) {
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.refreshCheckState(position);
            }
        }

        @Override
        public int getItemCount() {
            return fontEntities == null ? 0 : fontEntities.size();
        }

    }

    private class FontHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ItemDragListener {

        private FrameLayout frame;
        private ImageView fontIcon;
        /**
         * Font last bound to this holder, read by clicks, highlight checks and nothing else here.
         */
        private FontEntity fontEntity;

        public FontHolder(@NonNull View itemView) {
            super(itemView);
            frame = itemView.findViewById(R.id.frame);
            fontIcon = itemView.findViewById(R.id.font_icon);
            itemView.setOnClickListener(this);
            frame.setBackground(DrawableUtil.createPressedDrawable(-65794, ContextCompat.getColor(mActivity, R.color.pressed_color), DisplayUtils.dp2px(mActivity, 5)));
        }

        public void bind(int position) {
            fontEntity = fontEntities.get(position);
            // Fonts whose language is "Local" use their own thumbnail path. Others show the file
            // named preview inside the folder returned by getUnzipPath().
            if (fontEntity.getLanguage().equals("Local")) {
                GlideImageUtils.loadImageSkipMemory(mActivity, fontEntity.getThumbPath(), fontIcon);
            } else {
                GlideImageUtils.loadImageSkipMemory(mActivity, fontEntity.getUnzipPath().concat("/preview"), fontIcon);
            }
            refreshCheckState(position);
        }

        @Override
        public void onClick(View v) {
            TextSticker currentTextSticker = cutoutEditView.getCurrentTextParams();
            if (currentTextSticker == null) {
                return;
            }

            // Tapping the font already in use skips the relayout and redraw.
            if (fontEntity.equals(currentTextSticker.getFontEntity())) {
                return;
            }

            setFontEntity(fontEntity);
        }

        @Override
        public void onItemDragStart() {
            // Scales the row to 110% around its centre and fades it to 80% opacity over 200 ms.
            // setFillAfter keeps that look for the whole drag until onItemDragEnd clears it.
            AnimationSet animationSet = new AnimationSet(true);
            ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1.1f, 1f, 1.1f
                    , Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.8f);
            animationSet.addAnimation(scaleAnimation);
            animationSet.addAnimation(alphaAnimation);
            animationSet.setDuration(200);
            animationSet.setFillAfter(true);
            itemView.startAnimation(animationSet);
        }

        @Override
        public void onItemDragEnd() {
            itemView.clearAnimation();
            // Renumbers sort from the current order. For example, fonts A, B, C dragged into the
            // order C, A, B get C=0, A=1, B=2. The whole list is then saved.
            for (int i = 0; i < fontEntities.size(); i++) {
                fontEntities.get(i).setSort(i);
            }
            FontManager.getInstance().saveFontEntities(fontEntities);
        }

        public void refreshCheckState(int position) {
            TextSticker currentTextSticker = cutoutEditView.getCurrentTextParams();
            // A font is selected when it equals the current sticker's font. With no current
            // sticker, nothing is selected.
            boolean isSelected = currentTextSticker == null ? false : fontEntity.equals(currentTextSticker.getFontEntity());
            frame.setForeground(isSelected ? fontAdapter.selectFrame : null);
            // SRC_IN keeps the icon's shape and replaces its colour: black_primary when selected
            // and black_secondary otherwise.
            fontIcon.setColorFilter(isSelected ? ContextCompat.getColor(mActivity, R.color.black_primary)
                    : ContextCompat.getColor(mActivity, R.color.black_secondary), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Shared by useFontEntity and font taps. It sets the font, recomputes the sticker's layout for
     * it, redraws, and refreshes the font grid's highlight but not the preset row's. It does
     * nothing when there is no current sticker.
     */
    private void setFontEntity(FontEntity fontEntity) {
        TextSticker currentTextSticker = cutoutEditView.getCurrentTextParams();
        if (currentTextSticker != null) {
            currentTextSticker
                    .setFont(fontEntity)
                    .updateLayout();
            cutoutEditView.invalidate();
            fontAdapter.notifyCheckChanged();
        }
    }

}
