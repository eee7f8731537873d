/*
 * Runs the double-exposure editing menu, which lays a second photo picked by the user over the
 * fragment's current bitmap, then applies a blend Xfermode, an opacity and an eraser or restore
 * brush to it. initView builds the views, sizes the preview to the bitmap's aspect ratio and
 * leaves most controls disabled until loadPhoto receives the chosen photo. Every control writes
 * its setting to the one DoubleExposureView. Saving renders the result on a background executor
 * and returns it to the activity on the UI thread. Back presses close the eraser panel before
 * anything else handles them.
 */
package com.prisario.photoeditor.ui.editor.effect;

import android.animation.ValueAnimator;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.adapter.DoubleExposureAdapter;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.fragment.EffectFragment;
import com.prisario.photoeditor.manager.PhotoSelectCallback;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.ui.base.BaseEffectMenu;
import glide.ImageLoader;
import com.prisario.photoeditor.utils.RevealAnimTools;
import com.prisario.photoeditor.view.DoodlePenPreviewView;
import com.prisario.photoeditor.view.editor.effect.DoubleExposureView;
import com.prisario.view.select.SelectGroupHelper;
import com.prisario.view.select.SelectListener;
import com.prisario.view.select.SelectStateApplier;
import com.lb.library.DrawableUtil;
import com.lb.library.DisplayUtils;
import com.lb.library.ViewUtil;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.prisario.idphoto.view.seekbar.SeekBar;
import com.welmerix.common.view.seekbar.SeekBarChangeListener;

import listener.ItemSelectListener;
import decoration.SpaceItemDecoration;
import drawable.HintBackgroundDrawable;
import graphics.ColorHelper;
import resource.Ids;
import resource.Layouts;
import shape.RoundedBitmapUtil;
import executor.BackgroundExecutor;
import theme.ThemeColors;

/**
 * Works as a full-height menu panel inside the editor's menu container, with no open animation,
 * and reports its layout and background through the base class hooks.
 */
public class EffectDoubleExposureMenu extends BaseEffectMenu {
    public DoodlePenPreviewView penPreviewView;
    public CustomSeekBar opacitySeekBar;
    public DoubleExposureView doubleExposureView;
    public ImageView backButton;
    public ImageView saveButton;
    public ImageView addPhotoImage;
    public ImageView compareButton;
    public ImageView addIconImage;
    public RecyclerView recyclerView;
    public DoubleExposureAdapter adapter;
    /**
     * Index of the highlighted blend item. It starts at 0, and the adapter reads it back through
     * getSelectedPosition when it redraws.
     */
    public int selectedPosition;
    public ImageView eraserButton;
    public TextView opacityText;
    public CustomSeekBar blurSeekBar;
    public CustomSeekBar eraserSizeSeekBar;
    public FrameLayout exposureContainer;
    public LinearLayout addHintLayout;

    public View eraserLayout;
    public SelectGroupHelper eraserModeHelper;
    public ValueAnimator hintAnimator;
    /**
     * Marks each view in the eraser/restore group as selected or not when the group helper changes
     * the choice.
     */
    public final SelectStateApplier viewSelector = ViewUtil::setSelectedState;
    public final EffectFragment fragment;

    public EffectDoubleExposureMenu(BaseActivity activity, EffectFragment fragment) {
        super(activity);
        this.fragment = fragment;
        initView();
    }

    /**
     * Walks the view tree depth first, and changes only leaf views, never the ViewGroups
     * themselves. A view whose id is back, save or add-photo is skipped together with its whole
     * subtree, so those stay usable while everything else is switched off.
     */
    public final void setChildrenEnabled(View parent, boolean enabled) {
        int id = parent.getId();
        if (id == Ids.iv_back || id == Ids.iv_save || id == Ids.layout_add_photo) {
            return;
        }
        if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            int childCount = group.getChildCount();
            for (int i = 0; i < childCount; i++) {
                setChildrenEnabled(group.getChildAt(i), enabled);
            }
        } else {
            parent.setEnabled(enabled);
        }
    }

    @Override
    public int containerBgColor() {
        return ThemeColors.getBackgroundColor();
    }

    @Override
    public int getContainerViewId() {
        return Ids.menu_container;
    }

    @Override
    public int getLayoutId() {
        return Layouts.layout_double_exposure_menu;
    }

    @Override
    public int getHeight() {
        // -1 is the value of ViewGroup.LayoutParams.MATCH_PARENT.
        return -1;
    }

    @Override
    public boolean isAnimation() {
        return false;
    }

    public void initView() {
        backButton = view.findViewById(Ids.iv_back);
        backButton.setOnClickListener(clickListener);
        saveButton = view.findViewById(Ids.iv_save);
        saveButton.setOnClickListener(clickListener);
        compareButton = view.findViewById(Ids.iv_compare);
        compareButton.setOnTouchListener(originalTouchListener);
        exposureContainer = view.findViewById(Ids.layout_exposure);
        doubleExposureView = view.findViewById(Ids.double_exposure_view);
        // The bitmap is read now but used inside the posted task, so it must not be null by then.
        Bitmap bitmap = this.fragment.getCurrentBitmap();
        // Posting defers sizing until the container has been laid out; before that its width and
        // height read as 0.
        doubleExposureView.post(new Runnable() {
            @Override
            public void run() {
                float bw = bitmap.getWidth();
                float bh = bitmap.getHeight();
                float aspect = bw / bh;
                float vw = exposureContainer.getWidth();
                float vh = exposureContainer.getHeight();
                float aspect2 = vw / vh;
                int rw;
                int rh;
                // Fits the bitmap inside the container. For a 2000x1000 bitmap (aspect 2) in a
                // 1080x1620 container (aspect about 0.67), width is the limit: rw = 1080 and rh =
                // (int)(540 + 0.5) = 540. A narrower bitmap takes the container height instead.
                // Adding 0.5 before the int cast rounds to the nearest pixel.
                if (aspect > aspect2) {
                    rw = exposureContainer.getWidth();
                    rh = (int) (rw / aspect + 0.5f);
                } else {
                    rh = exposureContainer.getHeight();
                    rw = (int) (rh * aspect + 0.5f);
                }
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) doubleExposureView.getLayoutParams();
                params.width = rw;
                params.height = rh;
                doubleExposureView.setLayoutParams(params);
                // The original bitmap is handed over only after the view has its fitted size.
                doubleExposureView.setOriginalBitmap(bitmap);
            }
        });

        opacitySeekBar = view.findViewById(Ids.seek_bar_opacity);
        opacitySeekBar.setOnSeekBarChangeListener(seekBarListener);
        opacityText = view.findViewById(Ids.tv_opacity);

        eraserButton = view.findViewById(Ids.iv_eraser);
        eraserButton.setOnClickListener(clickListener);
        view.findViewById(Ids.layout_add_photo).setOnClickListener(clickListener);
        addPhotoImage = view.findViewById(Ids.iv_add_photo);
        addIconImage = view.findViewById(Ids.iv_add_icon);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(DisplayUtils.dip2px(mActivity, 4.0F));
        drawable.setColor(0x0DFFFFFF);
        addPhotoImage.setBackground(drawable);

        int space = DisplayUtils.dip2px(mActivity, 4.0F);
        recyclerView = view.findViewById(Ids.recycler_view);
        // Adds a 4 dp gap between items and 8 dp at each end of the horizontal strip.
        recyclerView.addItemDecoration(new SpaceItemDecoration(space, true, false, space * 2, space * 2));
        LinearLayoutManager manager = new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(manager);
        // The adapter gets the path of the image being edited, and the listener reports which
        // blend mode was tapped.
        adapter = new DoubleExposureAdapter(mActivity, ((PhotoEditorActivity) mActivity).getCurrentPath(), new ItemSelectListener<Xfermode>() {
            @Override
            public int getSelectedPosition() {
                return selectedPosition;
            }

            @Override
            public void onItemSelected(Xfermode mode, View view, int position) {
                // Applies the mode first, then stores the position, then asks the adapter to
                // refresh. The refresh reads selectedPosition, so it must come last.
                doubleExposureView.setXfermode(mode);
                selectedPosition = position;
                adapter.notifyItems();
            }
        });
        recyclerView.setAdapter(adapter);

        eraserLayout = view.findViewById(Ids.layout_eraser);
        // Swallows touches so they do not reach the views below the eraser panel
        eraserLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // The order in addViews fixes the indexes: 0 is the eraser button and 1 is the restore
        // button.
        ImageView eraserModeButton = view.findViewById(Ids.iv_mode_eraser);
        ImageView restoreModeButton = view.findViewById(Ids.iv_mode_restore);
        eraserModeHelper = new SelectGroupHelper(viewSelector);
        eraserModeHelper.addViews(eraserModeButton, restoreModeButton);
        eraserModeHelper.setSelectListener(groupSelectListener);
        // Starts with eraser mode highlighted.
        eraserModeHelper.select(0);
        eraserSizeSeekBar = view.findViewById(Ids.seek_bar_eraser_size);
        eraserSizeSeekBar.setOnSeekBarChangeListener(seekBarListener);
        blurSeekBar = view.findViewById(Ids.seek_bar_eraser_blur);
        blurSeekBar.setOnSeekBarChangeListener(seekBarListener);
        view.findViewById(Ids.iv_eraser_back).setOnClickListener(clickListener);
        penPreviewView = view.findViewById(Ids.pen_preview_view);
        // Controls stay disabled until a second photo has been added
        setChildrenEnabled(view, false);

        addHintLayout = view.findViewById(Ids.layout_add_hint);
        addHintLayout.setBackground(new HintBackgroundDrawable(mActivity));
        // Bobs the add-photo hint by 0 to 10 px every 500 ms. REVERSE mode moves it down and back
        // up. A repeat count of 10000 gives 10001 passes, about 83 minutes in all.
        hintAnimator = ValueAnimator.ofInt(0, 10);
        hintAnimator.setRepeatCount(10000);
        hintAnimator.setRepeatMode(ValueAnimator.REVERSE);
        hintAnimator.setDuration(500L);
        hintAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                addHintLayout.setTranslationY(value);
            }
        });
        hintAnimator.start();
    }

    @Override
    public boolean onBackPressed() {
        // Consumes the back press only while the eraser panel is showing. It hides the panel,
        // brings back the top buttons and turns off both eraser and restore. In every other case
        // it returns false, so the caller handles the press.
        if (eraserLayout.getVisibility() == View.VISIBLE) {
            RevealAnimTools.revealWhenLaidOut(eraserLayout, View.GONE, 0, 300L);
            ViewUtil.setInvisible(backButton, false);
            ViewUtil.setInvisible(saveButton, false);
            ViewUtil.setInvisible(compareButton, false);
            doubleExposureView.setEraserEnabled(false, false);
            return true;
        }
        return false;
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        int color = ThemeColors.getPrimaryColor();
        // Pairs the primary color with a half-alpha copy of it (alpha 128 of 255), for the opacity
        // label and the eraser icon.
        ColorStateList stateList = DrawableUtil.createColorStateList(color, ColorHelper.setAlpha(color, 128));
        opacityText.setTextColor(stateList);
        ImageViewCompat.setImageTintList(eraserButton, stateList);
        // Replaces the faint translucent background set in initView with a rounded accent-colored
        // one.
        addPhotoImage.setBackground(RoundedBitmapUtil.createRoundedDrawable(ThemeColors.getAccentColor(), DisplayUtils.dip2px(mActivity, 4.0F)));
        ImageViewCompat.setImageTintList(addIconImage, DrawableUtil.createTintList(color, 0xFFFFFFFF));
        adapter.refresh();
    }

    public final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == Ids.iv_back) {
                mActivity.onBackPressed();
            } else if (id == Ids.iv_save) {
                ((BaseActivity) mActivity).processing(true);
                BackgroundExecutor.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        final Bitmap bitmap2 = doubleExposureView.createSaveBitmap();
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((BaseActivity) mActivity).processing(false);
                                ((PhotoEditorActivity) mActivity).onBitmapChanged(bitmap2);
                                mActivity.clearFragment();
                            }
                        });
                    }
                });
            } else if (id == Ids.iv_eraser) {
                // Opens the eraser panel and hides the back, save and compare buttons. It then
                // turns on eraser or restore to match the mode selected in the group, so reopening
                // the panel keeps the last choice.
                RevealAnimTools.revealWhenLaidOut(eraserLayout, View.VISIBLE, 0, 300L);
                ViewUtil.setInvisible(backButton, true);
                ViewUtil.setInvisible(saveButton, true);
                ViewUtil.setInvisible(compareButton, true);
                if (eraserModeHelper.getSelectedIndex() == 0) {
                    doubleExposureView.setEraserEnabled(true, false);
                } else {
                    doubleExposureView.setEraserEnabled(false, true);
                }
            } else if (id == Ids.layout_add_photo) {
                PhotoSelectCallback callback = new PhotoSelectCallback();
                // Limits the picker to a single photo. The select type and the request code 49 are
                // passed through as they are.
                PhotoSelectParams extra = new PhotoSelectParams().setMaxCount(1).setSelectType(6);
                PhotoSelectActivity.openActivity(fragment, 49, callback, extra);
            } else if (id == Ids.iv_eraser_back) {
                // Sends the close through the activity's back handling rather than hiding the
                // panel here.
                mActivity.onBackPressed();
            }
        }
    };

    public final SeekBarChangeListener seekBarListener = new SeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Picks the setting by seek bar id. Any id other than opacity or eraser size is
            // treated as the blur bar.
            int id = seekBar.getId();
            if (id == Ids.seek_bar_opacity) {
                opacityText.setText(String.valueOf(progress));
                doubleExposureView.setAddOpacity(progress);
            } else if (id == Ids.seek_bar_eraser_size) {
                doubleExposureView.setEraserWidthProgress(progress);
                // The preview width is read back from the view after the new progress is applied,
                // so the two calls must stay in this order.
                penPreviewView.setPaintParams(doubleExposureView.getEraserPaintWidth(), 100);
            } else {
                doubleExposureView.setEraserBlurProgress(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // The brush-size preview shows only while the size bar is being dragged, and stop
            // hides it again.
            if (seekBar.getId() == Ids.seek_bar_eraser_size) {
                penPreviewView.setVisibility(View.VISIBLE);
                penPreviewView.setPaintParams(doubleExposureView.getEraserPaintWidth(), 100);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (seekBar.getId() == Ids.seek_bar_eraser_size) {
                penPreviewView.setVisibility(View.GONE);
            }
        }
    };

    public final View.OnTouchListener originalTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Shows the original while the compare button is held. Returning true claims the whole
            // gesture, so the UP or CANCEL that restores the blend still arrives here.
            if (v.getId() == Ids.iv_compare) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    v.setPressed(true);
                    doubleExposureView.setShowOriginal(true);
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_OUTSIDE) {
                    v.setPressed(false);
                    doubleExposureView.setShowOriginal(false);
                }
                return true;
            }
            return false;
        }
    };
    public final SelectListener groupSelectListener = new SelectListener() {
        @Override
        public boolean onSelect(View view, int selectedPos) {
            // Index 0 turns on erasing and any other index turns on restoring. Returning true
            // accepts the selection.
            if (selectedPos == 0) {
                doubleExposureView.setEraserEnabled(true, false);
            } else {
                doubleExposureView.setEraserEnabled(false, true);
            }
            return true;
        }
    };

    public void loadPhoto(Photo photo) {
        // A null photo changes nothing, so the controls stay disabled.
        if (photo == null) {
            return;
        }
        // Re-enables the whole tree, shows compare, removes the hint and stops its bounce.
        setChildrenEnabled(view, true);
        compareButton.setVisibility(View.VISIBLE);
        addHintLayout.setVisibility(View.GONE);
        if (hintAnimator != null) {
            hintAnimator.cancel();
            hintAnimator.removeAllListeners();
        }
        // The same photo goes to three places: the adapter's blend thumbnails, the small preview
        // beside the add icon, and the full-size bitmap below.
        adapter.loadAddBitmap(photo.getData());
        ImageLoader.load(mActivity, photo.getData(), addPhotoImage, 5);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(DisplayUtils.dip2px(mActivity, 4.0F));
        // A semi-transparent dark backing keeps the add icon visible over the loaded thumbnail.
        drawable.setColor(0x88000000);
        addIconImage.setBackground(drawable);
        // Integer.MIN_VALUE is Glide's SIZE_ORIGINAL, so the photo loads at full resolution. The
        // bitmap arrives asynchronously and reaches the view only on success. When the load is
        // cleared nothing is released here.
        Glide.with(mActivity).asBitmap().load(photo.getData()).override(Integer.MIN_VALUE, Integer.MIN_VALUE).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                doubleExposureView.setAddBitmap(bitmap);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }
}
