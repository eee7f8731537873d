/*
 * Builds a full-height effect editing menu over the fragment's current bitmap. It sizes an
 * EffectView to fit its container at the bitmap's aspect ratio, loads the effect catalog off the
 * UI thread, and fills a type tab row and an effect row that keep each other in step while
 * scrolling. Picking an effect decodes its image files in the background and then applies them on
 * the UI thread. The reveal panel offers two eraser modes with width and blur sliders, and the
 * back press closes that panel before anything else. Saving renders the result on the background
 * executor and passes it to PhotoEditorActivity. select() preselects the constructor's effect name
 * and is called from both the layout path and the data path, so it runs only once both the data
 * and a view size exist.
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
import com.prisario.view.select.OnSelectChangedListener;
import com.prisario.view.select.SelectGroupHelper;
import com.prisario.view.select.SelectViewUpdater;
import com.lb.library.ViewUtil;
import com.lb.library.DisplayUtils;
import com.lb.library.ToastUtils;
import com.lb.library.ExternalPathUtil;
import com.welmerix.common.view.recycler.CenterLayoutManager;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.prisario.idphoto.view.seekbar.SeekBar;
import com.welmerix.common.view.seekbar.SeekBarChangeListener;

import listener.ItemSelectListener;
import effect.EffectTypeNames;
import decoration.SpaceItemDecoration;
import theme.ThemeColors;
import executor.BackgroundExecutor;

import java.io.File;

import res.IdRes;
import res.LayoutRes;
import resource.StringRes;

public class EffectLightMenu extends BaseEffectMenu {
    public final EffectFragment fragment;
    /**
     * Null until onDataLoaded stores the loaded catalog; select() returns early while it is null.
     */
    public EffectBean effectBean;
    /**
     * Name of the effect to preselect. select() sets it to null once it acts, so later calls to
     * select() do nothing.
     */
    public String effectName;

    public ImageView backView, confirmView;
    public EffectView effectView;
    public RecyclerView typeRecycler, effectRecycler;
    public View toolPanel, revealPanel;
    public FrameLayout effectContainer;
    public CustomSeekBar opacitySeekBar;

    /**
     * Index of the highlighted type tab, read by the type adapter through getSelectedPosition. It
     * is changed by a tab tap and by the effect row scrolling, and each path refreshes and scrolls
     * the tabs only when the value actually changes.
     */
    public int selectedType;
    public CenterLayoutManager typeLayoutManager;
    public EffectTypeAdapter typeAdapter;
    public LinearLayoutManager effectLayoutManager;
    public EffectAdapter effectAdapter;

    public SelectGroupHelper selectGroupHelper;
    public CustomSeekBar eraserWidthSeekBar, eraserBlurSeekBar;
    public DoodlePenPreviewView eraserPreview;

    /**
     * Makes the effect tip toast appear only on the first effect applied by this menu instance.
     */
    public boolean tipShown;

    /**
     * Fields are assigned before initView() because initView reads fragment, and the select() it
     * posts reads effectName.
     */
    public EffectLightMenu(BaseActivity activity, EffectFragment fragment, String effectName) {
        super(activity);
        this.fragment = fragment;
        this.effectName = effectName;
        initView();
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.layout_effect_light_menu;
    }

    @Override
    public int getContainerViewId() {
        return IdRes.menu_container;
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public boolean isAnimation() {
        return false;
    }

    @Override
    public int containerBgColor() {
        return ThemeColors.getBackgroundColor();
    }

    @SuppressLint("ClickableViewAccessibility")
    public void initView() {
        backView = view.findViewById(IdRes.iv_back);
        backView.setOnClickListener(clickListener);
        confirmView = view.findViewById(IdRes.iv_save);
        confirmView.setOnClickListener(clickListener);

        toolPanel = view.findViewById(IdRes.layout_tools);
        // 对比
        view.findViewById(IdRes.iv_compare).setOnTouchListener(compareTouchListener);
        effectContainer = view.findViewById(IdRes.effect_container);
        effectView = view.findViewById(IdRes.effect_view);
        // 加载图片
        Bitmap bitmap = fragment.getCurrentBitmap();
        // Posted so the container has measured dimensions; before layout its width and height are
        // 0, and the ratio below would be meaningless.
        effectView.post(new Runnable() {
            @Override
            public void run() {
                float bitmapWidthHeightScale = (float) bitmap.getWidth() / bitmap.getHeight();
                float containerWidthHeightScale = (float) effectContainer.getWidth() / effectContainer.getHeight();
                int width, height;
                // Fits the bitmap inside the container. A 4000x3000 bitmap (1.33) in a 1080x1200
                // container (0.9) is wider, so width is 1080 and height is 1080/1.33+0.5, which
                // gives 810. A 1000x2000 bitmap (0.5) takes the container height 1200 and a width
                // of 600.
                if (bitmapWidthHeightScale > containerWidthHeightScale) {
                    width = effectContainer.getWidth();
                    height = (int) ((float) width / bitmapWidthHeightScale + 0.5f);
                } else {
                    height = effectContainer.getHeight();
                    width = (int) ((float) height * bitmapWidthHeightScale + 0.5f);
                }
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) effectView.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = height;
                effectView.setLayoutParams(layoutParams);
                effectView.setOriginalBitmap(bitmap);
                // Posted again so that the new layout params have been applied before select()
                // runs; select() returns early while the view's width or height is still 0.
                effectView.post(new Runnable() {
                    @Override
                    public void run() {
                        select();
                    }
                });
            }
        });

        opacitySeekBar = view.findViewById(IdRes.seekbar_opacity);
        opacitySeekBar.setOnSeekBarChangeListener(seekBarListener);

        //  类型
        typeRecycler = view.findViewById(IdRes.type_recycler);
        typeLayoutManager = new CenterLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);
        typeRecycler.setLayoutManager(typeLayoutManager);
        typeAdapter = new EffectTypeAdapter(mActivity, new ItemSelectListener<EffectBean.Type>() {
            @Override
            public int getSelectedPosition() {
                return selectedType;
            }

            @Override
            public void onItemSelected(EffectBean.Type type, View view, int position) {
                if (selectedType != position) {
                    selectedType = position;
                    typeAdapter.refresh();
                    typeLayoutManager.smoothScrollToPosition(typeRecycler, new RecyclerView.State(), selectedType);
                    // Adapter positions are effect indexes shifted by two, the inverse of the -2
                    // in onScrolled. If a type's first effect is at index 5, the row scrolls so
                    // that position 7 sits at the left edge.
                    int index = EffectTypeNames.getFirstEffectIndexOfType(effectBean, position) + 2;
                    effectLayoutManager.scrollToPositionWithOffset(index, 0);
                }
            }
        });
        typeRecycler.setAdapter(typeAdapter);


        // 效果
        int padding = DisplayUtils.dp2px(mActivity, 4);
        effectRecycler = view.findViewById(IdRes.effect_recycler);
        effectRecycler.addItemDecoration(new SpaceItemDecoration(padding, true, false, padding * 2, padding * 2));
        effectLayoutManager = new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);
        effectRecycler.setLayoutManager(effectLayoutManager);
        effectAdapter = new EffectAdapter(mActivity, effectClickListener);
        effectRecycler.setAdapter(effectAdapter);
        effectRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int position = effectLayoutManager.findFirstVisibleItemPosition();
                // Maps the first visible adapter position back to an effect index (minus the
                // two-item offset, clamped to 0) to pick the matching type tab.
                position = EffectTypeNames.getTypeIndexOfEffect(effectBean, Math.max(0, position - 2));
                if (selectedType != position) {
                    selectedType = position;
                    typeAdapter.refresh();
                    typeLayoutManager.smoothScrollToPosition(typeRecycler, new RecyclerView.State(), selectedType);
                }
            }
        });


        // 揭露栏目
        revealPanel = view.findViewById(IdRes.layout_reveal);
        // Consumes every touch so that nothing beneath the open reveal panel reacts to it.
        revealPanel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // 橡皮擦选择
        ImageView eraserBtn = view.findViewById(IdRes.iv_eraser);
        ImageView resetBtn = view.findViewById(IdRes.iv_reset);
        // Index 0 is the eraser button and index 1 is the reset button; selectGroupListener and
        // the reveal-opening branch both map these indexes to eraser modes.
        selectGroupHelper = new SelectGroupHelper(selectListener);
        selectGroupHelper.addViews(eraserBtn, resetBtn);
        selectGroupHelper.setOnSelectChangedListener(selectGroupListener);
        selectGroupHelper.setSelectedIndex(0);

        // 笔的宽度
        eraserWidthSeekBar = view.findViewById(IdRes.seekbar_eraser_width);
        eraserWidthSeekBar.setOnSeekBarChangeListener(seekBarListener);
        // 模糊程度
        eraserBlurSeekBar = view.findViewById(IdRes.seekbar_eraser_blur);
        eraserBlurSeekBar.setOnSeekBarChangeListener(seekBarListener);


        view.findViewById(IdRes.btn_done).setOnClickListener(clickListener);

        eraserPreview = view.findViewById(IdRes.pen_preview);

        // onDataLoaded writes into typeAdapter and effectAdapter, so both are created above before
        // this call.
        loadData();
    }

    public final void select() {
        // This guard lets whichever of the two callers finishes last (data loaded, or view sized)
        // do the preselection. It also turns later calls into no-ops once effectName has been
        // cleared.
        if (TextUtils.isEmpty(effectName) || effectBean == null || effectView.getWidth() == 0 || effectView.getHeight() == 0) {
            return;
        }

        EffectBean.Effect effect = EffectTypeNames.findEffect(effectBean, effectName);
        // If the found effect is not in the list, indexOf gives -1 and the index becomes 1.
        int index = effectBean.getEffects().indexOf(effect) + 2;
        effectView.post(new Runnable() {
            @Override
            public void run() {
                effectRecycler.scrollToPosition(index);
                // The 300 ms delay gives the RecyclerView time to lay out after the scroll so that
                // the holder exists. If it is still not bound at that point, no click happens.
                effectRecycler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        RecyclerView.ViewHolder holder = effectRecycler.findViewHolderForAdapterPosition(index);
                        if (holder instanceof EffectAdapter.EffectHolder) {
                            ((EffectAdapter.EffectHolder) holder).onClick(holder.itemView);
                        }
                    }
                }, 300);
                // Cleared at once rather than after the delayed click, so that any further
                // select() calls return at the guard.
                EffectLightMenu.this.effectName = null;
            }
        });
    }

    @Override
    public Object loadDataInBackgroundThread(Object param) {
        return EffectTypeNames.loadEffectBean();
    }

    @Override
    public void onDataLoaded(Object param, Object result) {
        if (result != null) {
            effectBean = (EffectBean) result;
            typeAdapter.setTypes(effectBean.getTypes());
            effectAdapter.setEffectBean(effectBean);

            select();
        }
    }

    public final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Back and Done both go through the activity's back handling, which reaches
            // onBackPressed below; Save commits the edit.
            int id = v.getId();
            // 返回
            if (id == IdRes.iv_back) {
                mActivity.onBackPressed();
            }
            // 保存
            else if (id == IdRes.iv_save) {
                // Processing is turned on before the background render and turned off on the UI
                // thread once the bitmap is ready.
                mActivity.processing(true);
                BackgroundExecutor.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The output bitmap is rendered on the background executor thread, and the
                        // UI thread only receives the finished result.
                        Bitmap saveBitmap = effectView.createSaveBitmap();
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mActivity.processing(false);
                                ((PhotoEditorActivity) mActivity).onBitmapChanged(saveBitmap);
                                // The menu is cleared only after the activity has received the new
                                // bitmap.
                                mActivity.clearFragment();
                            }
                        });
                    }
                });
            }
            // 完成
            else if (id == IdRes.btn_done) {
                mActivity.onBackPressed();
            }
        }
    };

    public final SeekBarChangeListener seekBarListener = new SeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            int id = seekBar.getId();
            // Dispatch is by seek bar id, and any id other than opacity or width falls through to
            // the blur setter.
            if (id == IdRes.seekbar_opacity) {
                effectView.setEffectOpacity(progress);
            } else if (id == IdRes.seekbar_eraser_width) {
                effectView.setEraserWidthProgress(progress);
                // The preview is redrawn with the width the EffectView derives from the new
                // progress, always with 100 as the second argument.
                eraserPreview.setPaintParams(effectView.getEraserPaintWidth(), 100);
            } else {
                effectView.setEraserBlurProgress(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // The pen preview is visible only while the width bar is being dragged, and it is
            // hidden again in onStopTrackingTouch.
            if (seekBar.getId() == IdRes.seekbar_eraser_width) {
                eraserPreview.setVisibility(View.VISIBLE);
                eraserPreview.setPaintParams(effectView.getEraserPaintWidth(), 100);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (seekBar.getId() == IdRes.seekbar_eraser_width) {
                eraserPreview.setVisibility(View.GONE);
            }
        }
    };

    @SuppressLint("ClickableViewAccessibility")
    public final View.OnTouchListener compareTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int id = v.getId();
            if (id == IdRes.iv_compare) {
                int action = event.getAction();
                // Holding the button shows the original image. Up, cancel or outside restores the
                // effect, and returning true keeps the rest of the gesture coming to this
                // listener.
                if (action == MotionEvent.ACTION_DOWN) {
                    v.setPressed(true);
                    effectView.setShowOriginal(true);
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_OUTSIDE) {
                    v.setPressed(false);
                    effectView.setShowOriginal(false);
                }
                return true;
            }
            return false;
        }
    };

    public final SelectViewUpdater selectListener = ViewUtil::updateSelectState;

    public final OnSelectChangedListener selectGroupListener = new OnSelectChangedListener() {
        @Override
        public boolean onSelectChanged(View view, int index) {
            // Index 0 calls setEraserEnabled(true, false), and any other index calls (false,
            // true). The branch that opens the reveal panel repeats this mapping.
            if (index == 0) {
                effectView.setEraserEnabled(true, false);
            } else {
                effectView.setEraserEnabled(false, true);
            }
            return true;
        }
    };

    @Override
    public boolean onBackPressed() {
        // When the reveal panel is open, it is hidden and the header and tools are restored. Both
        // eraser flags are turned off and true marks the press as consumed; otherwise false lets
        // the caller handle it.
        if (revealPanel.getVisibility() == View.VISIBLE) {
            RevealAnimTools.animateVisibility(revealPanel, View.GONE, 0, 300);
            ViewUtil.setHidden(backView, false);
            ViewUtil.setHidden(confirmView, false);
            ViewUtil.setHidden(toolPanel, false);

            effectView.setEraserEnabled(false, false);
            return true;
        }
        return false;
    }


    public final ItemSelectListener<EffectBean.Effect> effectClickListener = new ItemSelectListener<EffectBean.Effect>() {
        @Override
        public EffectBean.Effect getSelectedItem() {
            // The highlight comes from the effect the EffectView currently holds, so the list
            // shows what is applied rather than what was last tapped.
            return effectView.getEffect();
        }

        @Override
        public void onItemSelected(EffectBean.Effect effect, View view, int position) {
            // A null effect removes the applied effect and hides the opacity tools.
            if (effect == null) {
                effectView.setEffect(null, null, null);
                effectAdapter.refresh();
                ViewUtil.setHidden(toolPanel, true);
                return;
            }
            // Position -1 opens the reveal panel instead of applying an effect. The eraser mode is
            // re-enabled from the current group selection because onBackPressed turned both modes
            // off.
            if (position == -1) {
                RevealAnimTools.animateVisibility(revealPanel, 0, 0, 300);
                ViewUtil.setHidden(backView, true);
                ViewUtil.setHidden(confirmView, true);
                ViewUtil.setHidden(toolPanel, true);
                if (selectGroupHelper.getSelectedIndex() == 0) {
                    effectView.setEraserEnabled(true, false);
                } else {
                    effectView.setEraserEnabled(false, true);
                }
                return;
            }
            // Files are decoded off the UI thread. A missing file "1" or "0" gives a null bitmap
            // for the second or third setEffect argument.
            BackgroundExecutor.getExecutor().execute(new Runnable() {
                @Override
                public void run() {

                    String path = effect.getUnzipPath() + File.separator + "1";
                    Bitmap effectBitmap = ExternalPathUtil.exists(path) ? BitmapFactory.decodeFile(path) : null;
                    path = effect.getUnzipPath() + File.separator + "0";
                    Bitmap filterBitmap = ExternalPathUtil.exists(path) ? BitmapFactory.decodeFile(path) : null;
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            effectView.setEffect(effect, effectBitmap, filterBitmap);
                            // The refresh comes after setEffect because the adapter's
                            // getSelectedItem reads the effect back from the EffectView.
                            effectAdapter.refresh();
                            ViewUtil.setHidden(toolPanel, false);

                            if (!tipShown) {
                                ToastUtils.show(mActivity, StringRes.effect_tip);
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
        // The adapters are created only in initView, so each one is checked for null before it is
        // notified.
        if (typeAdapter != null)
            typeAdapter.notifyThemeChanged();
        if (effectAdapter != null)
            effectAdapter.notifyThemeChanged();
    }

}
