/*
 * Runs a full-screen menu that lays neon-style effect images over the current photo, with an
 * opacity control and an eraser/restore panel for editing the result. Construction calls initView,
 * which wires every view and listener and starts the effect data load. The data arrives in
 * onDataLoaded, which fills both lists and tries to preselect effectName. Picking an effect
 * decodes its two layer images on BackgroundExecutor, then hands them to EffectView on the UI
 * thread. Saving renders a bitmap off the UI thread and passes it to the activity. The type list
 * and the effect list stay in step through selectedTypeIndex, and effect adapter positions sit two
 * ahead of effect indices.
 */
package com.prisario.photoeditor.ui.editor.effect;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.adapter.EffectAdapter;
import com.prisario.photoeditor.adapter.EffectTypeAdapter;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.EffectBean;
import com.prisario.photoeditor.fragment.EffectFragment;
import com.prisario.photoeditor.ui.base.BaseEffectMenu;
import com.prisario.photoeditor.utils.RevealAnimTools;
import com.prisario.photoeditor.view.DoodlePenPreviewView;
import com.prisario.photoeditor.view.editor.effect.EffectView;
import com.prisario.view.select.OnSelectListener;
import com.prisario.view.select.SelectGroupHelper;
import com.prisario.view.select.SelectStateListener;
import com.lb.library.ViewUtil;
import com.lb.library.DisplayUtils;
import com.lb.library.ToastUtils;
import com.lb.library.ExternalPathUtil;
import com.welmerix.common.view.recycler.CenterLayoutManager;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.prisario.idphoto.view.seekbar.SeekBar;
import com.welmerix.common.view.seekbar.SeekBarChangeListener;

import listener.ItemSelectListener;
import theme.ThemeColors;
import executor.BackgroundExecutor;
import effect.EffectTypeNames;

import java.io.File;

import resource.ViewIds;
import resource.Layouts;
import resource.Strings;
import decoration.SpaceItemDecoration;

public class EffectNeonMenu extends BaseEffectMenu {
    public final EffectFragment fragment;
    /**
     * Name of an effect to preselect when the menu opens; scrollToInitialEffect sets it to null
     * once it has scheduled the selection, so the preselection happens only once.
     */
    public String effectName;

    public ImageView backButton;
    public ImageView applyButton;
    public View bottomPanel;
    public FrameLayout previewContainer;
    public EffectView effectView;
    public CustomSeekBar opacitySeekBar;

    public RecyclerView effectRecycler;
    public RecyclerView typeRecycler;
    public EffectBean effectBean;
    /**
     * Index of the highlighted category, shared by the type adapter (through getSelectedIndex),
     * the type click handler and the effect list scroll listener.
     */
    public int selectedTypeIndex;
    public CenterLayoutManager centerLayoutManager;
    public LinearLayoutManager effectLayoutManager;
    public EffectTypeAdapter typeAdapter;
    public EffectAdapter effectAdapter;
    public DoodlePenPreviewView doodlePenPreview;

    public View optionsPanel;
    public SelectGroupHelper selectGroupHelper;
    public CustomSeekBar opacitySeekBarEraserWidth;
    public CustomSeekBar eraserBlurSeekBar;
    /**
     * Keeps the effect tip toast to at most one showing per menu instance.
     */
    public boolean tipShown;

    /**
     * initView runs inside the constructor, so the fragment's current bitmap is read and the data
     * load begins as soon as the menu is built.
     */
    public EffectNeonMenu(BaseActivity baseActivity, EffectFragment fragment, String effectName) {
        super(baseActivity);
        this.fragment = fragment;
        this.effectName = effectName;
        initView();
    }

    @Override
    public int getLayoutId() {
        return Layouts.layout_effect_neon_menu;
    }

    @Override
    public int containerBgColor() {
        return ThemeColors.getBackgroundColor();
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getContainerViewId() {
        return ViewIds.menu_container;
    }

    public void initView() {
        backButton = (ImageView) view.findViewById(ViewIds.back);
        backButton.setOnClickListener(clickListener);
        applyButton = (ImageView) view.findViewById(ViewIds.save);
        applyButton.setOnClickListener(clickListener);
        bottomPanel = view.findViewById(ViewIds.bottom_bar);
        view.findViewById(ViewIds.compare).setOnTouchListener(touchListener);
        previewContainer = (FrameLayout) view.findViewById(ViewIds.effect_container);
        effectView = (EffectView) view.findViewById(ViewIds.effect_view);
        //设置原图显示尺寸和背景图图片
        Bitmap bitmap = fragment.getCurrentBitmap();
        // Deferred with post so previewContainer has been laid out and reports a real width and
        // height before the fitted size is computed.
        effectView.post(new Runnable() {
            @Override
            public void run() {
                float bitmapRatio = 1f * bitmap.getWidth() / bitmap.getHeight();
                float containerRatio = 1f * previewContainer.getWidth() / previewContainer.getHeight();
                int width;
                int height;
                // Fits the bitmap inside the container, keeping its aspect ratio. For example, a
                // 4000x3000 bitmap (ratio 1.333) in a 1080x1200 container (ratio 0.9) is wider, so
                // width is 1080 and height is (int)(1080/1.333+0.5) = 810.
                if (bitmapRatio > containerRatio) {
                    width = previewContainer.getWidth();
                    height = (int) (width / bitmapRatio + 0.5f);
                } else {
                    height = previewContainer.getHeight();
                    width = (int) (height * bitmapRatio + 0.5f);
                }
                //设置原图显示尺寸
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) effectView.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = height;
                effectView.setLayoutParams(layoutParams);
                //设置背景图图片
                effectView.setOriginalBitmap(bitmap);
                // Posted again so the new layout params have been applied; scrollToInitialEffect
                // returns early while effectView still has zero width or height.
                effectView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollToInitialEffect();
                    }
                });
            }
        });

        // The opacity bar and both eraser bars share seekBarListener, which tells them apart by
        // view id.
        opacitySeekBar = (CustomSeekBar) view.findViewById(ViewIds.opacity_seek_bar);
        opacitySeekBar.setOnSeekBarChangeListener(seekBarListener);

        // 滚动分类列表
        typeRecycler = (RecyclerView) view.findViewById(ViewIds.type_recycler);
        centerLayoutManager = new CenterLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);
        typeRecycler.setLayoutManager(centerLayoutManager);
        typeAdapter = new EffectTypeAdapter(mActivity, new ItemSelectListener() {
            @Override
            public int getSelectedIndex() {
                return selectedTypeIndex;
            }

            @Override
            public void onItemSelected(Object item, View view, int position) {
                onTypeSelected((EffectBean.Type) item, view, position);
            }

            public void onTypeSelected(EffectBean.Type item, View view, int position) {
                // A tap on the already selected type does nothing. Otherwise the new type is
                // highlighted and centred, and the effect list jumps to that type's first effect;
                // the +2 turns an effect index into an adapter position.
                if (selectedTypeIndex != position) {
                    selectedTypeIndex = position;
                    typeAdapter.refreshSelection();
                    centerLayoutManager.smoothScrollToPosition(typeRecycler, new RecyclerView.State(), position);
                    int postion = EffectTypeNames.getTypeStartPosition(effectBean, position);
                    effectLayoutManager.scrollToPositionWithOffset(postion + 2, 0);
                }
            }
        });
        typeRecycler.setAdapter(typeAdapter);

        // 分类下的效果列表
        effectRecycler = (RecyclerView) view.findViewById(ViewIds.effect_recycler);
        // Half of 8dp, so items get 4dp spacing and the list edges get 8dp.
        int spacePX = DisplayUtils.dp2px(mActivity, 8 * 0.5f);
        effectRecycler.addItemDecoration(new SpaceItemDecoration(spacePX, true, false, spacePX * 2, spacePX * 2));
        effectLayoutManager = new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);
        effectRecycler.setLayoutManager(effectLayoutManager);
        effectAdapter = new EffectAdapter(mActivity, itemSelectListener);
        effectRecycler.setAdapter(effectAdapter);
        // Keeps the category highlight in step with manual scrolling of the effect list.
        effectRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstPostion = effectLayoutManager.findFirstVisibleItemPosition();
                // Maps the adapter position back to an effect index, clamped at 0 for the two
                // leading positions. The highlighted type follows the first visible item.
                int position = EffectTypeNames.getTypeIndex(effectBean, Math.max(0, firstPostion - 2));
                // Refreshing and scrolling only when the type actually changes avoids restarting
                // the smooth scroll on every scroll callback.
                if (selectedTypeIndex != position) {
                    selectedTypeIndex = position;
                    typeAdapter.refreshSelection();
                    centerLayoutManager.smoothScrollToPosition(typeRecycler, new RecyclerView.State(), selectedTypeIndex);
                }
            }
        });

        optionsPanel = view.findViewById(ViewIds.options_layout);
        // Returning true consumes every touch on the options panel, so the touch is not passed on
        // to views behind it.
        optionsPanel.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        ImageView eraserView = (ImageView) view.findViewById(ViewIds.eraser);
        ImageView backView = (ImageView) view.findViewById(ViewIds.restore);
        // Group index 0 is the eraser view and index 1 is the restore view; select(0) makes the
        // eraser the default choice.
        selectGroupHelper = new SelectGroupHelper(selectStateListener);
        selectGroupHelper.addViews(eraserView, backView);
        selectGroupHelper.setOnSelectListener(selectListener);
        selectGroupHelper.select(0);

        opacitySeekBarEraserWidth = (CustomSeekBar) view.findViewById(ViewIds.eraser_size_seek_bar);
        opacitySeekBarEraserWidth.setOnSeekBarChangeListener(seekBarListener);
        eraserBlurSeekBar = (CustomSeekBar) view.findViewById(ViewIds.eraser_blur_seek_bar);
        eraserBlurSeekBar.setOnSeekBarChangeListener(seekBarListener);

        view.findViewById(ViewIds.done).setOnClickListener(clickListener);
        doodlePenPreview = (DoodlePenPreviewView) view.findViewById(ViewIds.pen_preview);
        // The effect data comes from loadDataInBackgroundThread and is received in onDataLoaded.
        loadData();
    }

    public final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Back and done both go to the activity's back handling; save is the only branch that
            // produces a new bitmap.
            if (id == ViewIds.back) {
                mActivity.onBackPressed();
            } else if (id == ViewIds.save) {
                // The busy state is turned on before rendering starts and turned off on the UI
                // thread. After that the activity receives the rendered bitmap and the fragment is
                // cleared.
                mActivity.processing(true);
                //保存效果
                BackgroundExecutor.get().execute(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = effectView.createSaveBitmap();
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mActivity.processing(false);
                                ((PhotoEditorActivity) mActivity).onBitmapChanged(bitmap);
                                mActivity.clearFragment();
                            }
                        });
                    }
                });
            } else if (id == ViewIds.done) {
                mActivity.onBackPressed();
            }
        }
    };
    public final SeekBarChangeListener seekBarListener = new SeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            int id = seekBar.getId();
            // Any seek bar id other than opacity or eraser size is treated as the blur bar; only
            // eraser_blur_seek_bar is registered besides those two.
            if (id == ViewIds.opacity_seek_bar) {
                effectView.setEffectOpacity(progress);
            } else if (id == ViewIds.eraser_size_seek_bar) {
                effectView.setEraserWidthProgress(progress);
                // Keeps the pen preview showing the eraser width from effectView while the size
                // bar is dragged.
                doodlePenPreview.setPaintParams(effectView.getEraserPaintWidth(), 100);
            } else {
                effectView.setEraserBlurProgress(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // The size preview is shown only while the size bar is being dragged, and
            // onStopTrackingTouch hides it again.
            if (seekBar.getId() == ViewIds.eraser_size_seek_bar) {
                doodlePenPreview.setVisibility(View.VISIBLE);
                doodlePenPreview.setPaintParams(effectView.getEraserPaintWidth(), 100);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (seekBar.getId() == ViewIds.eraser_size_seek_bar) {
                doodlePenPreview.setVisibility(View.GONE);
            }
        }
    };
    @SuppressLint("ClickableViewAccessibility")
    public final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Holding the compare button shows the original image, and release, cancel or outside
            // restores the effect. Returning true keeps the gesture's later events coming to this
            // listener.
            if (v.getId() == ViewIds.compare) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setPressed(true);
                        effectView.setShowOriginal(true);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                        v.setPressed(false);
                        effectView.setShowOriginal(false);
                        break;
                }
                return true;
            }
            return false;
        }
    };
    public final SelectStateListener selectStateListener = ViewUtil::setSelectState;

    public final OnSelectListener selectListener = new OnSelectListener() {
        @Override
        public boolean onSelect(View view, int position) {
            // Index 0 (eraser) passes true as the first flag; any other index (restore) passes
            // true as the second flag.
            if (position == 0) {
                effectView.setEraserEnabled(true, false);
            } else {
                effectView.setEraserEnabled(false, true);
            }
            return true;
        }
    };
    public final ItemSelectListener itemSelectListener = new ItemSelectListener() {
        @Override
        public EffectBean.Effect getSelectedItem() {
            return effectView.getEffect();
        }

        @Override
        public void onItemSelected(Object item, View view, int pos) {
            onEffectSelected((EffectBean.Effect) item, view, pos);
        }

        public void onEffectSelected(EffectBean.Effect item, View view, int pos) {
            // Without an AI cutout bitmap from the fragment, every selection is ignored, including
            // clearing and opening the eraser panel.
            if (fragment.getAiCutoutBitmap() == null) {
                return;
            }
            // A null item clears the effect and hides the bottom bar that holds the opacity
            // control.
            if (item == null) {
                effectView.setEffect(null, null, null);
                effectAdapter.refreshSelection();
                ViewUtil.setHidden(bottomPanel, true);
                return;
            }
            // position -1 opens the eraser options panel
            if (pos == -1) {
                RevealAnimTools.animateVisibility(optionsPanel, View.VISIBLE, 0, 300);
                ViewUtil.setHidden(backButton, true);
                ViewUtil.setHidden(applyButton, true);
                ViewUtil.setHidden(bottomPanel, true);
                if (selectGroupHelper.getSelectedIndex() == 0) {
                    effectView.setEraserEnabled(true, false);
                } else {
                    effectView.setEraserEnabled(false, true);
                }
                return;
            }
            // The two layer images are decoded off the UI thread from the effect's unzip folder.
            // The file named "1" becomes the back layer and "0" the front layer, and a missing
            // file leaves its bitmap null.
            BackgroundExecutor.get().execute(new Runnable() {
                @Override
                public void run() {
                    String firstPath = item.getUnzipPath() + File.separator + "1";
                    String secondPath = item.getUnzipPath() + File.separator + "0";
                    Bitmap bitmap1 = null;
                    Bitmap bitmap2 = null;
                    if (ExternalPathUtil.exists(firstPath)) {
                        bitmap1 = BitmapFactory.decodeFile(firstPath);
                    }
                    if (ExternalPathUtil.exists(secondPath)) {
                        bitmap2 = BitmapFactory.decodeFile(secondPath);
                    }
                    // Copied into new locals that are never reassigned, so the inner Runnable can
                    // capture them.
                    Bitmap effectBackBitmap = bitmap1;
                    Bitmap effectBitmap = bitmap2;
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The cutout bitmap is given to effectView before setEffect, and both
                            // happen on the UI thread.
                            effectView.setAiCutoutBitmap(fragment.getAiCutoutBitmap());
                            effectView.setEffect(item, effectBackBitmap, effectBitmap);
                            effectAdapter.refreshSelection();
                            ViewUtil.setHidden(bottomPanel, false);
                            if (!tipShown) {
                                ToastUtils.show(mActivity, Strings.effect_tip);
                                tipShown = true;
                            }
                        }
                    });
                }
            });
        }
    };

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        if (typeAdapter != null) {
            typeAdapter.refreshTheme();
        }
        if (effectAdapter != null) {
            effectAdapter.refreshTheme();
        }
    }


    private void scrollToInitialEffect() {
        // Called from both the layout path and onDataLoaded. Whichever of layout and data finishes
        // second passes these checks, and the null effectName after a successful run stops a
        // repeat.
        if (TextUtils.isEmpty(effectName) || effectBean == null || effectView.getWidth() == 0 || effectView.getHeight() == 0) {
            return;
        }
        EffectBean.Effect selectEffect = EffectTypeNames.findEffect(effectBean, effectName);
        // The +2 matches the adapter's two leading positions; for example, an effect at index 5 is
        // adapter position 7.
        final int position = effectBean.getEffects().indexOf(selectEffect) + 2;
        effectView.post(new Runnable() {
            @Override
            public void run() {
                effectRecycler.scrollToPosition(position);
                // The 300ms delay gives the scrolled-to item time to be bound. The instanceof
                // check skips the click when no EffectHolder is at that position, including a null
                // holder.
                effectRecycler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        RecyclerView.ViewHolder holder = effectRecycler.findViewHolderForAdapterPosition(position);
                        if (holder instanceof EffectAdapter.EffectHolder) {
                            ((EffectAdapter.EffectHolder) holder).onClick(holder.itemView);
                        }
                    }
                }, 300);
                // Cleared right after scheduling, so later calls return at the empty-name check.
                effectName = null;
            }
        });
    }

    @Override
    public Object loadDataInBackgroundThread(Object selectedValue) {
        return EffectTypeNames.loadEffectBean();
    }

    @Override
    public void onDataLoaded(Object selectedValue, Object data) {
        // Null data leaves both lists empty and skips the preselection.
        if (data != null) {
            this.effectBean = (EffectBean) data;
            typeAdapter.setData(effectBean.getTypes());
            effectAdapter.setEffectBean(effectBean);
            scrollToInitialEffect();
        }
    }

    @Override
    public boolean isAnimation() {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        // While the options panel is visible, back closes it, brings back the buttons and bottom
        // bar, switches off both eraser modes, and returns true to consume the press. Otherwise it
        // returns false so the press is handled elsewhere.
        if (optionsPanel.getVisibility() == View.VISIBLE) {
            RevealAnimTools.animateVisibility(optionsPanel, View.GONE, View.VISIBLE, 300);
            ViewUtil.setHidden(backButton, false);
            ViewUtil.setHidden(applyButton, false);
            ViewUtil.setHidden(bottomPanel, false);
            effectView.setEraserEnabled(false, false);
            return true;
        }
        return false;
    }
}
