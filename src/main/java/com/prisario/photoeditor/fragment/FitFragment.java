/*
 * Hosts the "fit" editing screen, which places the activity's current bitmap inside a FitView and
 * lets the user change its aspect ratio, background, border, shadow and size through five tab
 * buttons. Each tab lazily creates its own panel in fitOneLevelView on first click and re-shows it
 * afterwards, and currentSelectView records which tab is active so colour-picker events reach the
 * right panel. Palette colours from the bitmap are gathered asynchronously and exposed through
 * getPaletteColors. The ok button renders the FitView at the configured output width on a
 * background thread and hands the result back to the activity on the UI thread.
 */
package com.prisario.photoeditor.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.palette.graphics.Palette;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.entity.RatioEntity;
import com.prisario.photoeditor.ui.fit.FitBgPager;
import com.prisario.photoeditor.ui.fit.FitBorderView;
import com.prisario.photoeditor.ui.fit.FitPositionView;
import com.prisario.photoeditor.ui.fit.FitRatioPager;
import com.prisario.photoeditor.ui.fit.FitShadowView;
import com.prisario.photoeditor.ui.fit.FitThreeLevelView;
import com.prisario.photoeditor.ui.fit.FitTwoLevelView;
import com.prisario.photoeditor.utils.AppSettings;
import com.prisario.photoeditor.utils.GlideImageUtils;
import com.prisario.photoeditor.utils.ViewUtils;
import com.prisario.photoeditor.view.ColorPickerView;
import com.prisario.photoeditor.view.editor.fit.FitView;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import executor.BackgroundExecutor;
import downloader.DownloadListenerRegistry;
import photo.editor.background.eraser.R;

import java.util.ArrayList;
import java.util.List;

public class FitFragment extends BaseFragment implements View.OnTouchListener, View.OnClickListener,
        ColorPickerView.ColorPickerListener {
    private ColorPickerView colorPickerView;
    private RatioEntity currentRatio;
    /**
     * The highlighted tab layout, compared by identity against the five layout fields; it starts
     * as layoutBg and changes only through changeSelectView.
     */
    private View currentSelectView;

    private FitBgPager fitBgView;
    private FitBorderView fitBorderView;
    private FrameLayout fitOneLevelView;
    private FitPositionView fitPositionView;
    private FitRatioPager fitRatioView;
    private FitShadowView fitShadowView;
    private FitThreeLevelView fitThreeLevelView;
    private FitTwoLevelView fitTwoLevelView;
    private FitView fitView;
    private LinearLayout layoutBg;
    private LinearLayout layoutBorder;
    private FrameLayout layoutParent;
    private LinearLayout layoutPosition;
    private LinearLayout layoutRatio;
    private LinearLayout layoutShadow;
    private FrameLayout layoutTitle;

    /**
     * Set in onAttach by casting the host context, so the fragment can only be attached to a
     * PhotoEditorActivity; otherwise the cast throws.
     */
    private PhotoEditorActivity mActivity;
    /**
     * Paths offered as blurred backgrounds, seeded with the activity's current path in the posted
     * runnable and null until it runs; later picks are inserted at index 0 and never duplicated.
     */
    private ArrayList<String> mBackgroundBlurPictures;

    private Bitmap mCurrentBitmap;
    /**
     * Filled asynchronously by the Palette callback and read through getPaletteColors; it stays
     * empty until generation finishes.
     */
    private final List<Integer> paletteColors = new ArrayList();

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_fit;
    }

    @Override
    protected void onBindView(View view, LayoutInflater layoutInflater, Bundle bundle) {
        view.setOnTouchListener(this);
        // The bitmap is read once here and is used for both the palette and the fit view, so later
        // changes in the activity are not picked up by this screen.
        this.mCurrentBitmap = this.mActivity.getCurrentBitmap();
        // Collect the palette colors of the current bitmap
        Palette.from(this.mCurrentBitmap).generate(new Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(Palette palette) {
                // Each swatch getter returns the -1 default when that swatch is absent, so only
                // colours that differ from -1 are kept, in this fixed order: dominant, light
                // vibrant, light muted, dark muted, vibrant, dark vibrant.
                if (palette != null) {
                    int firstColor = palette.getDominantColor(-1);
                    int secondColor = palette.getLightVibrantColor(-1);
                    int thirdColor = palette.getLightMutedColor(-1);
                    int fourthColor = palette.getDarkMutedColor(-1);
                    int fifthColor = palette.getVibrantColor(-1);
                    int sixthColor = palette.getDarkVibrantColor(-1);
                    // Clearing first means a second generation replaces the list instead of
                    // appending to it.
                    FitFragment.this.paletteColors.clear();
                    if (firstColor != -1) {
                        FitFragment.this.paletteColors.add(Integer.valueOf(firstColor));
                    }
                    if (secondColor != -1) {
                        FitFragment.this.paletteColors.add(Integer.valueOf(secondColor));
                    }
                    if (thirdColor != -1) {
                        FitFragment.this.paletteColors.add(Integer.valueOf(thirdColor));
                    }
                    if (fourthColor != -1) {
                        FitFragment.this.paletteColors.add(Integer.valueOf(fourthColor));
                    }
                    if (fifthColor != -1) {
                        FitFragment.this.paletteColors.add(Integer.valueOf(fifthColor));
                    }
                    if (sixthColor != -1) {
                        FitFragment.this.paletteColors.add(Integer.valueOf(sixthColor));
                    }
                    // The border panel may not exist yet because it is only built on the first
                    // border-tab click, so the refresh is skipped while it is null.
                    if (FitFragment.this.fitBorderView != null) {
                        FitFragment.this.fitBorderView.refreshPaletteColors2();
                    }
                }
            }
        });
        this.layoutTitle = (FrameLayout) view.findViewById(R.id.layout_title);
        view.findViewById(R.id.cancel_btn).setOnClickListener(this);
        view.findViewById(R.id.ok_btn).setOnClickListener(this);
        this.layoutParent = (FrameLayout) view.findViewById(R.id.layout_parent);
        this.fitView = (FitView) view.findViewById(R.id.layout_fit_view);
        this.colorPickerView = (ColorPickerView) view.findViewById(R.id.colorPickerView);
        this.colorPickerView.setOnColorPickerChangeListener(this);
        this.fitOneLevelView = (FrameLayout) view.findViewById(R.id.fit_one_level_view);
        // The second-level panel also receives the title bar, while the third-level panel is given
        // only its container.
        this.fitTwoLevelView = new FitTwoLevelView((FrameLayout) view.findViewById(R.id.fit_two_level_view), this.layoutTitle);
        this.fitThreeLevelView = new FitThreeLevelView((FrameLayout) view.findViewById(R.id.fit_three_level_view));
        this.layoutRatio = (LinearLayout) view.findViewById(R.id.layout_ratio);
        this.layoutRatio.setOnClickListener(this);
        ((ImageView) this.layoutRatio.findViewById(R.id.btn_icon)).setImageResource(R.drawable.vector_ratio);
        ((TextView) this.layoutRatio.findViewById(R.id.btn_name)).setText(R.string.p_ratio);
        this.layoutBg = (LinearLayout) view.findViewById(R.id.layout_background);
        this.layoutBg.setOnClickListener(this);
        ((ImageView) this.layoutBg.findViewById(R.id.btn_icon)).setImageResource(R.drawable.vector_fit_background);
        ((TextView) this.layoutBg.findViewById(R.id.btn_name)).setText(R.string.p_background);
        this.layoutBorder = (LinearLayout) view.findViewById(R.id.layout_border);
        this.layoutBorder.setOnClickListener(this);
        ((ImageView) this.layoutBorder.findViewById(R.id.btn_icon)).setImageResource(R.drawable.vector_main_border);
        ((TextView) this.layoutBorder.findViewById(R.id.btn_name)).setText(R.string.p_border);
        this.layoutShadow = (LinearLayout) view.findViewById(R.id.layout_shadow);
        this.layoutShadow.setOnClickListener(this);
        ((ImageView) this.layoutShadow.findViewById(R.id.btn_icon)).setImageResource(R.drawable.vector_shadow);
        ((TextView) this.layoutShadow.findViewById(R.id.btn_name)).setText(R.string.p_shadow);
        this.layoutPosition = (LinearLayout) view.findViewById(R.id.layout_position);
        this.layoutPosition.setOnClickListener(this);
        ((ImageView) this.layoutPosition.findViewById(R.id.btn_icon)).setImageResource(R.drawable.vector_fit_position);
        ((TextView) this.layoutPosition.findViewById(R.id.btn_name)).setText(R.string.p_size);
        // Background is the initial tab; passing null as the previous view means no earlier button
        // has to be reset to white.
        this.currentSelectView = this.layoutBg;
        changeSelectView(null, this.currentSelectView);
        // Deferred so that the work runs after the view hierarchy has had a chance to be measured,
        // because setRatio reads the real width and height of layoutParent and fitView.
        this.fitView.post(new Runnable() {
            @Override
            public void run() {
                FitFragment.this.setRatio(RatioEntity.getRatioEntity(FitFragment.this.mActivity, 6));
                // The ratio is applied before the bitmap is set, so the fit view already has its
                // new layout params when it receives the image.
                FitFragment.this.fitView.setOriginalBitmap(FitFragment.this.mCurrentBitmap, true);
                FitFragment.this.mBackgroundBlurPictures = new ArrayList();
                FitFragment.this.mBackgroundBlurPictures.add(FitFragment.this.mActivity.getCurrentPath());
                // The blurred background loads asynchronously; until onResourceReady fires, the
                // fit view has the path but no blur bitmap, and the blur seek bar is then moved to
                // 2 to match setBlurProgress(2).
                GlideImageUtils.loadBitmapResized(FitFragment.this.mActivity, (String) FitFragment.this.mBackgroundBlurPictures.get(0), new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        FitFragment.this.fitView.setBlurBg(bitmap);
                        FitFragment.this.fitView.setBlurProgress(2);
                        ((CustomSeekBar) FitFragment.this.getRootView().findViewById(R.id.seekBar_blur)).setProgress(2);
                    }

                    @Override
                    public void onLoadCleared(Drawable drawable) {
                    }
                });
                FitFragment.this.fitView.setBlurImagePath((String) FitFragment.this.mBackgroundBlurPictures.get(0));
                FitFragment fitFragment = FitFragment.this;
                // The background pager is built here rather than waiting for a tab click because
                // background is the preselected tab; onClick later reuses this instance.
                fitFragment.fitBgView = new FitBgPager(fitFragment.mActivity, FitFragment.this, FitFragment.this.fitTwoLevelView, FitFragment.this.fitView);
                FitFragment.this.fitBgView.attachTo(FitFragment.this.fitOneLevelView);
                FitFragment.this.fitBgView.updateBlurPageSelection(true);
            }
        });
    }

    @Override // androidx.fragment.app.Fragment
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept as the typed activity because the fragment calls its bitmap, path, processing and
        // onBitmapChanged methods.
        this.mActivity = (PhotoEditorActivity) context;
    }

    @Override
    public boolean onBack() {
        // The deepest panel gets the first chance to close; true means a panel consumed the back
        // press, and false lets the caller handle it normally.
        if (this.fitThreeLevelView.handleBack()) {
            return true;
        }
        if (this.fitTwoLevelView.handleBack()) {
            return true;
        }
        return false;
    }

    @Override // com.prisario.photoeditor.view.ColorPickerView.ColorPickerListener
    public void onColorPicker(int color) {
        // Picked colours go only to the background or border panel, depending on the active tab,
        // and other tabs ignore them.
        if (this.currentSelectView == this.layoutBg) {
            this.fitBgView.selectPickerColor(color);
        }
        if (this.currentSelectView == this.layoutBorder) {
            this.fitBorderView.setPickerColor2(color);
        }
    }

    @Override // com.prisario.photoeditor.view.ColorPickerView.ColorPickerListener
    public void onColorPickerEnd() {
        // 8 is View.GONE; the snapshot bitmap is dropped so the picker no longer holds the
        // rendered image.
        this.colorPickerView.setVisibility(8);
        this.colorPickerView.setCurrentBitmap(null);
    }

    public void onColorPickerStart() {
        this.colorPickerView.setVisibility(0);
        // The picker samples a snapshot of the rendered fit view, so colours come from the
        // composed result with its background and border rather than from the source bitmap alone.
        this.colorPickerView.setCurrentBitmap(ViewUtils.createViewBitmap(this.fitView));
        this.colorPickerView.reset();
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroy() {
        DownloadListenerRegistry.clear();
        super.onDestroy();
    }

    // Consume all touches so they don't reach the views below
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }

    /**
     * Resets the previously selected button to white and tints the new one with colorPrimary.
     * LightingColorFilter(0, c) multiplies every channel by zero and adds c, so the icon becomes a
     * solid silhouette in that colour.
     */
    public void changeSelectView(View view, View currentSelectView) {
        if (view != null) {
            ((ImageView) view.findViewById(R.id.btn_icon)).setColorFilter(new LightingColorFilter(0, -1));
            ((TextView) view.findViewById(R.id.btn_name)).setTextColor(-1);
        }
        if (currentSelectView != null) {
            ((ImageView) currentSelectView.findViewById(R.id.btn_icon)).setColorFilter(new LightingColorFilter(0, ContextCompat.getColor(this.mActivity, R.color.colorPrimary)));
            ((TextView) currentSelectView.findViewById(R.id.btn_name)).setTextColor(ContextCompat.getColor(this.mActivity, R.color.colorPrimary));
        }
        this.currentSelectView = currentSelectView;
    }

    // Resizes the fit view to the largest size with the given ratio that fits in the parent
    public void setRatio(RatioEntity ratioEntity) {
        // The ratio is stored before the early return, so getCurrentRatio reflects the request
        // even when no resize is needed.
        this.currentRatio = ratioEntity;
        float ratio = ratioEntity.getWidth() / ratioEntity.getHeight();
        float parentRatio = ((float) this.layoutParent.getWidth()) / ((float) this.layoutParent.getHeight());
        // When the fit view already has this exact aspect, the layout params are left untouched to
        // avoid a needless relayout.
        if (ratio == ((float) this.fitView.getWidth()) / ((float) this.fitView.getHeight())) {
            return;
        }
        // Chooses the largest box of the requested ratio that fits the parent. Example: with a
        // 1080x1920 parent (0.5625), a ratio of 1 is wider, so the width stays 1080 and the height
        // is 1080/1+0.5 truncated to 1080; a ratio of 0.5 is narrower, so the height stays 1920
        // and the width is 1920*0.5+0.5, which gives 960.
        int width = ratio > parentRatio ? this.layoutParent.getWidth() : (int) ((((float) this.layoutParent.getHeight()) * ratio) + 0.5f);
        int height = ratio > parentRatio ? (int) ((((float) this.layoutParent.getWidth()) / ratio) + 0.5f) : this.layoutParent.getHeight();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.fitView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        this.fitView.setLayoutParams(layoutParams);
        // The colour picker overlay is sized like the fit view so that its touch positions line up
        // with the snapshot taken in onColorPickerStart.
        FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) this.colorPickerView.getLayoutParams();
        layoutParams2.width = width;
        layoutParams2.height = height;
        this.colorPickerView.setLayoutParams(layoutParams2);
    }

    public ArrayList<String> getBackgroundBlurPictures() {
        return this.mBackgroundBlurPictures;
    }

    public RatioEntity getCurrentRatio() {
        return this.currentRatio;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Photo photo;
        Photo selectedPhoto;
        super.onActivityResult(requestCode, resultCode, intent);
        // For these request codes the groups are refreshed whatever the result code was; an extra
        // naming a group then opens that group in the background pager.
        if (requestCode == 34 || requestCode == 39) {
            FitBgPager fitBgPager = this.fitBgView;
            if (fitBgPager != null) {
                fitBgPager.refreshImageGroups();
                String stringExtra = intent != null ? intent.getStringExtra("key_use_group") : null;
                if (stringExtra != null) {
                    this.fitBgView.openImageGroup(stringExtra);
                }
            }
        } else if (requestCode == 51 && -1 == resultCode) {
            // Both photo-pick branches put a new path at the front of the blur list, skip it if it
            // is already present, and then pass it to the pager; they differ only in the boolean
            // given to onImageBlurPicked.
            if (!(intent == null || (selectedPhoto = (Photo) intent.getParcelableExtra("key_selected_photo")) == null)) {
                if (!this.mBackgroundBlurPictures.contains(selectedPhoto.getData())) {
                    this.mBackgroundBlurPictures.add(0, selectedPhoto.getData());
                }
                this.fitBgView.onImageBlurPicked(selectedPhoto.getData(), false);
            }
        } else if (requestCode == 52 && -1 == resultCode && intent != null && (photo = (Photo) intent.getParcelableExtra("key_selected_photo")) != null) {
            // contains compares path strings, so picking the same file again keeps its old
            // position in the list.
            if (!this.mBackgroundBlurPictures.contains(photo.getData())) {
                this.mBackgroundBlurPictures.add(0, photo.getData());
            }
            this.fitBgView.onImageBlurPicked(photo.getData(), true);
        }
    }

    @Override
    public void onClick(View view) {
        boolean backgroundSelected = true;
        // Cancel returns without applying anything, so edits made on this screen are not passed to
        // the activity.
        if (view.getId() == R.id.cancel_btn) {
            onBackPressed();
            return;
        } else if (view.getId() == R.id.ok_btn) {
            onColorPickerEnd();
            // The picker is closed and the processing state shown before rendering starts;
            // processing(false) is called later on the UI thread when the bitmap is ready.
            this.mActivity.processing(true);
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    int outputWidth = AppSettings.getInstance().getOutputWidth();
                    // The scale maps the on-screen fit view to the output width, and the height
                    // keeps the same aspect. Example: an output width of 2160 and a 1080x1350 fit
                    // view give scale 2 and a 2160x2700 bitmap.
                    final Bitmap createBitmap = FitFragment.this.fitView.createBitmap(((float) outputWidth) / ((float) FitFragment.this.fitView.getWidth()), outputWidth, (int) ((((float) outputWidth) / ((float) FitFragment.this.fitView.getWidth())) * ((float) FitFragment.this.fitView.getHeight())));
                    // The activity callbacks and the back navigation touch views, so they are
                    // posted back to the UI thread after rendering.
                    FitFragment.this.mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            FitFragment.this.mActivity.processing(false);
                            FitFragment.this.mActivity.onBitmapChanged(createBitmap);
                            FitFragment.this.onBackPressed();
                        }
                    });
                }
            });
            return;
        } else if (view.getId() == R.id.layout_ratio) {
            // Each tab branch does nothing when its tab is already selected, and otherwise it
            // highlights the tab, builds its panel on first use or brings it to the front, and
            // closes the picker.
            View selectedView = this.currentSelectView;
            LinearLayout targetLayout = this.layoutRatio;
            if (selectedView != targetLayout) {
                changeSelectView(selectedView, targetLayout);
                FitRatioPager fitRatioPager = this.fitRatioView;
                if (fitRatioPager == null) {
                    this.fitRatioView = new FitRatioPager(this.mActivity, this);
                    this.fitRatioView.attachTo(this.fitOneLevelView);
                } else {
                    fitRatioPager.bringToFront(this.fitOneLevelView);
                }
                onColorPickerEnd();
                // Only the ratio tab also hides the blur seek bar, and it returns early so
                // updateBlurPageSelection is skipped for this tab.
                this.mRootView.findViewById(R.id.seekBar_layout).setVisibility(8);
                this.mRootView.findViewById(R.id.seekBar_blur).setVisibility(8);
                return;
            } else {
                return;
            }
        } else if (view.getId() == R.id.layout_background) {
            View selectedView = this.currentSelectView;
            LinearLayout targetLayout = this.layoutBg;
            if (selectedView != targetLayout) {
                changeSelectView(selectedView, targetLayout);
                FitBgPager fitBgPager = this.fitBgView;
                if (fitBgPager == null) {
                    this.fitBgView = new FitBgPager(this.mActivity, this, this.fitTwoLevelView, this.fitView);
                    this.fitBgView.attachTo(this.fitOneLevelView);
                } else {
                    fitBgPager.bringToFront(this.fitOneLevelView);
                }
                onColorPickerEnd();
                this.mRootView.findViewById(R.id.seekBar_layout).setVisibility(8);
            } else {
                return;
            }
        } else if (view.getId() == R.id.layout_border) {
            View selectedView = this.currentSelectView;
            LinearLayout targetLayout = this.layoutBorder;
            if (selectedView != targetLayout) {
                changeSelectView(selectedView, targetLayout);
                FitBorderView borderView = this.fitBorderView;
                if (borderView == null) {
                    this.fitBorderView = new FitBorderView(this.mActivity, this, this.fitView, this.fitThreeLevelView);
                    this.fitBorderView.attachTo(this.fitOneLevelView);
                } else {
                    // Border, shadow and size panels are re-shown with showIn, while the ratio and
                    // background pagers use bringToFront.
                    borderView.showIn(this.fitOneLevelView);
                }
                // Unlike the other tabs, the border branch leaves the seekBar_layout visibility
                // unchanged.
                onColorPickerEnd();
            } else {
                return;
            }
        } else if (view.getId() == R.id.layout_shadow) {
            View selectedView = this.currentSelectView;
            LinearLayout targetLayout = this.layoutShadow;
            if (selectedView != targetLayout) {
                changeSelectView(selectedView, targetLayout);
                FitShadowView shadowView = this.fitShadowView;
                if (shadowView == null) {
                    this.fitShadowView = new FitShadowView(this.mActivity, this, this.fitView, this.fitThreeLevelView);
                    this.fitShadowView.attachTo(this.fitOneLevelView);
                } else {
                    shadowView.showIn(this.fitOneLevelView);
                }
                onColorPickerEnd();
                this.mRootView.findViewById(R.id.seekBar_layout).setVisibility(8);
            } else {
                return;
            }
        } else if (view.getId() != R.id.layout_position) {
            return;
        } else {
            if (this.currentSelectView != this.layoutPosition) {
                changeSelectView(this.currentSelectView, this.layoutPosition);
                if (this.fitPositionView == null) {
                    this.fitPositionView = new FitPositionView(this.mActivity, this.fitView);
                    this.fitPositionView.addTo(this.fitOneLevelView);
                } else {
                    this.fitPositionView.showIn(this.fitOneLevelView);
                }
                onColorPickerEnd();
                this.mRootView.findViewById(R.id.seekBar_layout).setVisibility(8);
            } else {
                return;
            }
        }
        // Every tab branch that reaches this point tells the background pager whether the
        // background tab is now the active one, passing true only for layoutBg.
        if (this.currentSelectView != this.layoutBg) {
            backgroundSelected = false;
        }
        this.fitBgView.updateBlurPageSelection(backgroundSelected);
    }

    /**
     * Returns a fresh copy, in the order the callback added the colours; it is empty before
     * palette generation finishes or when every swatch was missing.
     */
    public int[] getPaletteColors() {
        int[] colors = new int[this.paletteColors.size()];
        for (int i = 0; i < this.paletteColors.size(); i++) {
            colors[i] = this.paletteColors.get(i).intValue();
        }
        return colors;
    }
}
