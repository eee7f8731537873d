/*
 * A text editing page with two pickers: a horizontal row of text style presets and a three-column
 * grid of fonts that can be reordered by dragging. Both lists arrive through loadData, and the
 * keys 0 and 1 decide which list loadDataInBackgroundThread returns and onDataLoaded stores. A tap
 * on a preset or font changes the edit view's current TextParams inside setOperation, which
 * records the change in HistoryManager, and then refreshes the adapters so the selection highlight
 * follows. While attached, the page listens on EventBus and reloads the fonts when a
 * FontUpdateEvent arrives. Ending a drag writes each font's list index back as its sort value and
 * saves the list.
 */
package com.prisario.backgrounderaser.ui.cutout.editor;

import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import decoration.SpaceItemDecoration;

import com.prisario.backgrounderaser.view.cutout.editor.CutoutEditView;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.base.BaseHolder;
import com.prisario.photoeditor.base.BaseRecyclerAdapter;
import com.prisario.photoeditor.base.PagerItem;
import com.prisario.photoeditor.entity.FontEntity;
import com.lb.library.DisplayUtils;
import com.lb.library.DrawableUtil;
import com.welmerix.sticker.TextConfigManager;
import com.welmerix.sticker.entity.TextConfig;

import drag.ItemDragListener;
import drag.ItemMoveListener;
import drag.ItemTouchCallback;

import res.ColorRes;
import res.DrawableIds;
import res.LayoutIds;
import res.ViewIds;

import org.greenrobot.eventbus.EventBus;

import glide.ImageLoader;

import theme.ThemeColors;

import org.greenrobot.eventbus.Subscribe;

import java.util.Collections;
import java.util.List;

import history.HistoryManager;
import history.TextParamsOperation;

import common.LayoutRes;

import params.TextParams;

import frame.FrameBeanManager;

import font.FontManager;

import event.FontUpdateEvent;

import skin.SkinTheme;

import util.FileHelper;
import util.ShapeUtils;

public class CutoutTextFontPagerItem extends PagerItem implements View.OnClickListener {

    private RecyclerView rvTextConfig;
    private RecyclerView rvFont;
    private TextConfigAdapter textConfigAdapter;
    private FontAdapter fontAdapter;
    /**
     * Null until the font list has loaded, and FontAdapter reports zero items while it is null.
     * Dragging reorders this list in place.
     */
    private List<FontEntity> fontEntities;
    /**
     * Null until key 0 has loaded, and TextConfigAdapter reports zero items while it is null.
     */
    private List<TextConfig> textConfigs;
    private CutoutTextMenu cutoutTextMenu;
    private CutoutEditView cutoutEditView;

    public CutoutTextFontPagerItem(AppCompatActivity activity, CutoutTextMenu cutoutTextMenu, CutoutEditView cutoutEditView) {
        super(activity);
        this.cutoutTextMenu = cutoutTextMenu;
        this.cutoutEditView = cutoutEditView;
        // initView must run first because initData calls the adapters that initView creates.
        initView();
        initData();
    }

    /**
     * Runs at construction and again from refreshData, so both lists redraw their selection
     * against the current text params.
     */
    private void initData() {
        textConfigAdapter.refreshData();
        fontAdapter.refreshData();
    }

    private void initView() {
        // The layout is inflated without a parent, and PagerItem attaches it later through
        // attachToParent.
        mContentView = mActivity.getLayoutInflater().inflate(LayoutIds.menu_cutout_text_bubble, null);
        mContentView.findViewById(ViewIds.shop_btn).setOnClickListener(this);
        rvTextConfig = mContentView.findViewById(ViewIds.rv_text_config);
        rvFont = mContentView.findViewById(ViewIds.rv_font);

        rvTextConfig.addItemDecoration(new SpaceItemDecoration(DisplayUtils.dpToPx(mActivity, 4)));
        rvTextConfig.setHasFixedSize(true);
        rvTextConfig.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
        textConfigAdapter = new TextConfigAdapter(mActivity);
        rvTextConfig.setAdapter(textConfigAdapter);

        rvFont.setHasFixedSize(true);
        GridLayoutManager manager = new GridLayoutManager(mActivity, 3);
        rvFont.setLayoutManager(manager);
        fontAdapter = new FontAdapter(mActivity);

        rvFont.setAdapter(fontAdapter);
        // Moves the item by swapping neighbours one step at a time, so the items in between shift
        // by one. For example, from 1 to 4 swaps (1,2), (2,3) and (3,4): the item at 1 ends at 4
        // and the items at 2..4 move to 1..3. It returns true for every move.
        ItemTouchCallback itemTouchCallback = new ItemTouchCallback(new ItemMoveListener() {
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
            public boolean canDrag(int position) {
                return true;
            }
        });
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemTouchCallback);
        itemTouchHelper.attachToRecyclerView(rvFont);
        // Requests both lists: 0 for the text configs and 1 for the fonts.
        loadData(0);
        loadData(1);
    }


    /**
     * Does nothing if the edit view has no current text params. Otherwise it applies the font,
     * redraws the view and refreshes the grid so the highlight moves.
     */
    private void setFontEntity(FontEntity fontEntity) {
        TextParams textParams = cutoutEditView.getCurrentTextParams();
        if (textParams != null) {
            textParams.setFontEntity(fontEntity).apply();
            cutoutEditView.invalidate();
            fontAdapter.refreshData();
        }
    }

    /**
     * begin runs before the runnable and end runs after it, so the recorded operation covers
     * exactly the edits the runnable makes. The finished operation is then pushed to
     * HistoryManager to make it undoable.
     */
    private void setOperation(TextParams textParams, Runnable runnable) {
        TextParamsOperation textParamsOperation = new TextParamsOperation(textParams);
        textParamsOperation.begin();
        runnable.run();
        cutoutEditView.invalidate();
        textParamsOperation.end();
        HistoryManager.getInstance().add(textParamsOperation);
    }

    @Override
    public void attachToParent(ViewGroup parent) {
        super.attachToParent(parent);
        EventBus.getDefault().register(this);
        FrameBeanManager.load(true, null);
    }

    @Override
    public void detachFromParent() {
        EventBus.getDefault().unregister(this);
        super.detachFromParent();
    }

    @Override
    public Object loadDataInBackgroundThread(Object key) {
        if (key.equals(0)) {
            return TextConfigManager.getTextConfigs(mActivity);
        } else {
            return FontManager.getInstance().getFontEntities();
        }
    }

    @Override
    public void onClick(View v) {
        ShopActivity.openActivity(mActivity, 11, 3, false, 35);
    }

    @Override
    public void onDataLoaded(Object key, Object object) {
        if (key.equals(0)) {
            textConfigs = (List<TextConfig>) object;
        } else {
            fontEntities = (List<FontEntity>) object;
        }
        textConfigAdapter.notifyDataSetChanged();
        fontAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onFontUpdate(FontUpdateEvent event) {
        loadData(1);
    }

    @Override
    public void onThemeChanged(SkinTheme skinTheme) {
        super.onThemeChanged(skinTheme);
        textConfigAdapter.refreshTheme();
        fontAdapter.refreshTheme();
    }

    @Override
    public void refreshData() {
        initData();
    }

    /**
     * Returns without recording anything when there are no current text params or the font is
     * null. Otherwise it applies the font as one history operation and scrolls the grid to the
     * font's index in fontEntities.
     */
    public void useFontEntity(FontEntity fontEntity) {
        TextParams textParams = cutoutEditView.getCurrentTextParams();
        if (textParams == null) {
            return;
        }
        if (fontEntity == null) {
            return;
        }
        setOperation(textParams, new Runnable() {
            @Override
            public void run() {
                setFontEntity(fontEntity);
                rvFont.scrollToPosition(fontEntities.indexOf(fontEntity));
            }
        });
    }

    /**
     * One preset thumbnail. A tap applies its TextConfig to the current text params.
     */
    public class TextConfigHolder extends BaseHolder implements View.OnClickListener {
        private ImageView thumb;
        private TextConfig textConfig;

        public TextConfigHolder(View view, AppCompatActivity activity) {
            super(view, activity);
            thumb = view.findViewById(ViewIds.iv_text_config_thumb);
            view.setOnClickListener(this);
        }

        @Override
        public void bind(int position, Object object) {
            // The item comes from the outer textConfigs by position, and the object argument is
            // ignored.
            this.textConfig = textConfigs.get(position);
            ImageLoader.load(mActivity, textConfig.getPreviewIcon(), thumb);
            refresh(position);
            refreshTheme(position);
        }

        @Override
        public void onClick(View v) {
            TextParams textParams = cutoutEditView.getCurrentTextParams();
            if (textParams == null) {
                return;
            }
            setOperation(textParams, new Runnable() {
                @Override
                public void run() {
                    textParams.setTextConfig(textConfig);
                    cutoutEditView.invalidate();
                }
            });
            textConfigAdapter.refreshData();
            fontAdapter.refreshData();
            rvFont.scrollToPosition(fontEntities.indexOf(textParams.getFontEntity()));
            cutoutTextMenu.refreshData();
        }

        @Override
        public void refresh(int position) {
            TextParams textParams = cutoutEditView.getCurrentTextParams();
            boolean isSelect = textParams != null && textParams.getTextConfig() != null && textConfig.equals(textParams.getTextConfig());
            ((FrameLayout) itemView).setForeground(isSelect ? ContextCompat.getDrawable(mActivity, DrawableIds.text_config_selected_border) : null);
        }

        @Override
        public void refreshTheme(int position) {
            super.refreshTheme(position);
            itemView.setBackground(DrawableUtil.createStateDrawable(
                    ShapeUtils.createRoundRect(ThemeColors.getCardColor(), DisplayUtils.dpToPx(mActivity, 5)),
                    ShapeUtils.createRoundRect(ContextCompat.getColor(mActivity, ColorRes.item_bg), DisplayUtils.dpToPx(mActivity, 5))));
            // Only the first thumbnail is tinted, and only when the theme asks for it.
            // LightingColorFilter multiplies RGB by 0 and then adds the tint, so every visible
            // pixel becomes the tint colour while alpha keeps the shape.
            thumb.setColorFilter(position == 0 && ThemeColors.needTint() ? new LightingColorFilter(0x00000000, ContextCompat.getColor(mActivity, ColorRes.thumb_tint)) : null);
        }


    }

    /**
     * Count follows textConfigs, giving 0 before loading. Binding passes null because each holder
     * reads its item by position.
     */
    public class TextConfigAdapter extends BaseRecyclerAdapter {


        public TextConfigAdapter(AppCompatActivity activity) {
            super(activity);
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return LayoutIds.item_text_config;
        }

        @Override
        public int getItemCount() {
            return textConfigs == null ? 0 : textConfigs.size();
        }

        @Override
        public BaseHolder onCreateViewHolder(View view, int viewType) {
            return new TextConfigHolder(view, mActivity);
        }

        @Override
        public void onBindViewHolder(BaseHolder holder, int position) {
            holder.bind(position, null);
        }
    }

    /**
     * One font cell. It shows a file-name label or a preview image, highlights the selected font,
     * and takes part in drag reordering.
     */
    public class FontHolder extends BaseHolder implements View.OnClickListener, ItemDragListener {
        private FrameLayout frame;
        private ImageView fontIcon;
        private TextView fontText;
        private FontEntity fontEntity;

        public FontHolder(View view, AppCompatActivity activity) {
            super(view, activity);
            frame = view.findViewById(ViewIds.font_frame);
            fontIcon = view.findViewById(ViewIds.fonts_icon);
            fontText = view.findViewById(ViewIds.fonts_text);
            view.setOnClickListener(this);

        }

        @Override
        public void bind(int position, Object object) {
            // Fonts come in three kinds. Storage fonts show their file name as text. Local fonts
            // load their thumbnail. Other fonts load the "preview" file inside their unzip
            // directory.
            this.fontEntity = fontEntities.get(position);
            if (fontEntity.isStorageFont()) {
                fontIcon.setVisibility(View.GONE);
                fontText.setVisibility(View.VISIBLE);
                // Clears any image left in a recycled view, since this cell shows text instead.
                ImageLoader.clear(mActivity, fontIcon);
                fontText.setText(FileHelper.getFileName(fontEntity.getFontPath(), false));
            } else {
                if (fontEntity.isLocalFont()) {
                    fontIcon.setVisibility(View.VISIBLE);
                    fontText.setVisibility(View.GONE);
                    ImageLoader.load(mActivity, fontEntity.getThumbPath(), fontIcon);
                } else {
                    fontIcon.setVisibility(View.VISIBLE);
                    fontText.setVisibility(View.GONE);
                    ImageLoader.load(mActivity, fontEntity.getUnzipPath() + "/preview", fontIcon);
                }
            }
            refresh(position);
            refreshTheme(position);
        }

        @Override
        public void onClick(View v) {
            TextParams textParams = cutoutEditView.getCurrentTextParams();
            if (textParams == null) return;
            if (fontEntity.equals(textParams.getFontEntity())) return;
            setOperation(textParams, new Runnable() {
                @Override
                public void run() {
                    setFontEntity(fontEntity);
                }
            });
        }

        @Override
        public void refresh(int position) {
            TextParams textParams = cutoutEditView.getCurrentTextParams();
            boolean isSelect = textParams != null && fontEntity.equals(textParams.getFontEntity());
            frame.setForeground(isSelect ? fontAdapter.frameForeground : null);
            fontIcon.setColorFilter(isSelect ? ThemeColors.getHighlightColor() : ThemeColors.getTranslucentColor(0.8f), PorterDuff.Mode.SRC_IN);
            fontText.setTextColor(isSelect ? ThemeColors.getHighlightColor() : ThemeColors.getTranslucentColor(0.8f));
        }

        @Override
        public void refreshTheme(int position) {
            super.refreshTheme(position);
            // Repeats the selection tint after resetting the themed background, so a theme change
            // cannot lose the highlight.
            frame.setBackground(DrawableUtil.createStateDrawable(
                    ShapeUtils.createRoundRect(ThemeColors.getCardColor(), DisplayUtils.dpToPx(mActivity, 5)),
                    ShapeUtils.createRoundRect(ContextCompat.getColor(mActivity, ColorRes.item_bg), DisplayUtils.dpToPx(mActivity, 5))));
            TextParams textParams = cutoutEditView.getCurrentTextParams();
            boolean isSelect = textParams != null && fontEntity.equals(textParams.getFontEntity());
            fontIcon.setColorFilter(isSelect ? ThemeColors.getHighlightColor() : ThemeColors.getTranslucentColor(0.8f), PorterDuff.Mode.SRC_IN);
            fontText.setTextColor(isSelect ? ThemeColors.getHighlightColor() : ThemeColors.getTranslucentColor(0.8f));
        }

        @Override
        public void onItemDragStart() {
            AnimationSet animationSet = new AnimationSet(true);
            // 创建缩放动画
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.8f);
            animationSet.addAnimation(scaleAnimation);
            animationSet.addAnimation(alphaAnimation);
            animationSet.setDuration(200);
            animationSet.setFillAfter(true);
            itemView.startAnimation(animationSet);
        }

        @Override
        public void onItemDragEnd() {
            itemView.clearAnimation();
            for (int i = 0; i < fontEntities.size(); i++) {
                FontEntity entity = fontEntities.get(i);
                entity.setSort(i);
            }
            FontManager.getInstance().saveFontEntities(fontEntities);
        }
    }

    public class FontAdapter extends BaseRecyclerAdapter {
        /**
         * A single drawable, loaded once, that every FontHolder uses as the selected-cell border.
         */
        public Drawable frameForeground;

        public FontAdapter(AppCompatActivity activity) {
            super(activity);
            frameForeground = ContextCompat.getDrawable(mActivity, DrawableIds.rectangle_background_border);
        }


        @Override
        public int getItemLayoutId(int viewType) {
            return LayoutRes.item_font;
        }

        @Override
        public int getItemCount() {
            // Count follows fontEntities, giving 0 until the fonts have loaded.
            return fontEntities == null ? 0 : fontEntities.size();
        }

        @Override
        public BaseHolder onCreateViewHolder(View view, int viewType) {
            return new FontHolder(view, mActivity);
        }

        @Override
        public void onBindViewHolder(BaseHolder holder, int position) {
            holder.bind(position, null);
        }
    }

}
