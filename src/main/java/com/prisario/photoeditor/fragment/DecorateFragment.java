/*
 * Lets the user place picture stickers over the activity's current photo, rotate, reshape, fade or
 * erase them, and write the composite back to the activity. onBindView runs first: it takes the
 * activity's bitmap (leaving at once if there is none), sizes the StickerView to that bitmap's
 * aspect ratio, and wires the sliders and tool buttons. Stickers arrive through
 * onSelectedDecorate, which decodes the chosen file with Glide and adds it to the StickerView.
 * selectImageBtn and enabledImageBtn share currentSelectView, lastSelectView and btnEnabled, which
 * decide which tool panel shows. Pressing OK renders on a background thread and hands the result
 * back on the UI thread.
 */
package com.prisario.photoeditor.fragment;

import sticker.StickerItem;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.ui.editor.overlay.DecorateStickerMenu;
import com.prisario.photoeditor.utils.DialogStorageUtils;
import com.prisario.photoeditor.utils.ViewUtils;
import com.prisario.idphoto.view.CursorSeekBar;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.prisario.idphoto.view.seekbar.SeekBar;
import com.welmerix.common.view.seekbar.SeekBarChangeListener;
import com.prisario.photoeditor.view.sticker.BitmapSticker;
import com.prisario.photoeditor.view.sticker.StickerOperationListener;
import com.prisario.photoeditor.view.sticker.StickerView;

import executor.BackgroundExecutor;
import org.greenrobot.eventbus.Subscribe;
import event.DecorateUpdateEvent;
import event.SelectedDecorateEvent;
import photo.editor.background.eraser.R;

public class DecorateFragment extends BaseFragment implements View.OnTouchListener, View.OnClickListener {
    /**
     * Set in onAttach by casting the host, so the host must be a PhotoEditorActivity, and
     * onBindView and every listener depend on it being set first.
     */
    private PhotoEditorActivity mActivity;
    private CursorSeekBar seekBarRotate;
    private TextView tvRotateSize;
    private StickerView stickerView;
    private DecorateStickerMenu decorateStickerMenu;
    private View layoutSize;
    private View layoutOpacity;
    private CustomSeekBar seekBarOpacity;
    private TextView tvOpacitySize;
    private LinearLayout currentSelectView, lastSelectView;
    private LinearLayout btnSize;
    private LinearLayout btnOpacity;
    private ImageView ivOriginal;
    private boolean btnEnabled = true;
    private LinearLayout btnReshape;
    private String useGroup;
    private Bitmap currentBitmap;
    private View layoutEraserTitle;
    private View layoutEraser;
    private CustomSeekBar seekBarEraser;
    private LinearLayout btnEraser;
    private TextView tvEraserSize;

    /**
     * Stores the sticker group under "key_use_group"; onBindView reads it back and, if it is not
     * empty, opens the sticker menu on that group's page.
     */
    public static DecorateFragment create(String useGroup) {
        DecorateFragment fragment = new DecorateFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_use_group", useGroup);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Skips the work when the state is unchanged; btnEnabled starts as true, so the
     * enabledImageBtn(false) call in onBindView really disables all four tool buttons.
     */
    private void enabledImageBtn(boolean enabled) {
        if (btnEnabled == enabled) {
            return;
        }
        btnEnabled = enabled;
        ViewUtils.setLayoutEnabled(btnSize, enabled);
        ViewUtils.setLayoutEnabled(btnReshape, enabled);
        ViewUtils.setLayoutEnabled(btnOpacity, enabled);
        ViewUtils.setLayoutEnabled(btnEraser, enabled);
    }

    /**
     * Passing null deselects every tool and hides all panels, while lastSelectView keeps the
     * previous tool so onStickerSelected can bring it back. Only the panel that matches the chosen
     * tool stays visible, and reshape mode is on only while btnReshape is chosen.
     */
    private void selectImageBtn(LinearLayout view) {
        if (view == currentSelectView) {
            return;
        }
        lastSelectView = currentSelectView;
        currentSelectView = view;
        if (lastSelectView != null) {
            ViewUtils.setItemSelected(mActivity, lastSelectView, false);
        }
        if (currentSelectView != null) {
            ViewUtils.setItemSelected(mActivity, currentSelectView, true);
        }
        layoutSize.setVisibility(currentSelectView == btnSize ? View.VISIBLE : View.GONE);
        layoutOpacity.setVisibility(currentSelectView == btnOpacity ? View.VISIBLE : View.GONE);
        layoutEraser.setVisibility(currentSelectView == btnEraser ? View.VISIBLE : View.GONE);
        layoutEraserTitle.setVisibility(currentSelectView == btnEraser ? View.VISIBLE : View.GONE);
        stickerView.setStretchPro(currentSelectView == btnReshape);
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_decorate;
    }

    @Override
    protected boolean isRegisterAppBus() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 33 with a result of -1 (RESULT_OK) reloads the menu and jumps to the group
        // named in the result; request 38 reloads it whatever the result.
        if (requestCode == 33 && -1 == resultCode) {
            if (decorateStickerMenu != null) {
                decorateStickerMenu.refreshData();
                String selectGroup = data.getStringExtra("key_use_group");
                if (selectGroup != null) {
                    decorateStickerMenu.setSelectPager(selectGroup);
                }
            }
        } else if (requestCode == 38) {
            if (decorateStickerMenu != null) {
                decorateStickerMenu.refreshData();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (PhotoEditorActivity) context;
    }

    @Override
    public boolean onBack() {
        return false;
    }

    @Override
    public void onBackPressed() {
        if (onBack()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onBindView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        view.setOnTouchListener(this);
        currentBitmap = mActivity.getCurrentBitmap();
        if (currentBitmap == null) {
            // With no bitmap to decorate, the fragment leaves before any view is looked up, so
            // none of the fields below are set.
            onBackPressed();
            return;
        }
        useGroup = getArguments().getString("key_use_group");
        view.findViewById(R.id.cancel_btn).setOnClickListener(this);
        view.findViewById(R.id.ok_btn).setOnClickListener(this);

        layoutEraserTitle = view.findViewById(R.id.layout_cutout_title);
        view.findViewById(R.id.btn_cutout_undo).setOnClickListener(this);
        view.findViewById(R.id.btn_cutout_redo).setOnClickListener(this);

        stickerView = view.findViewById(R.id.stickerView);
        ivOriginal = view.findViewById(R.id.iv_original);
        FrameLayout contentView = view.findViewById(R.id.contentView);
        // Fit the sticker view inside the content area with the bitmap's aspect ratio
        stickerView.post(new Runnable() {
            @Override
            public void run() {
                // Example: a 1080x1920 content area gives screenScale 0.5625, and a 4000x3000
                // bitmap gives imageScale 1.333. The area is narrower than the image, so the else
                // branch sets width 1080 and height 1080 / 1.333 = 810.
                float screenScale = (float) contentView.getWidth() / (float) contentView.getHeight();
                float imageScale = (float) currentBitmap.getWidth() / (float) currentBitmap.getHeight();
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) stickerView.getLayoutParams();
                if (screenScale > imageScale) {
                    layoutParams.height = contentView.getHeight();
                    layoutParams.width = (int) (contentView.getHeight() * imageScale);
                } else {
                    layoutParams.width = contentView.getWidth();
                    layoutParams.height = (int) (contentView.getWidth() / imageScale);
                }
                stickerView.setLayoutParams(layoutParams);
                ivOriginal.setImageBitmap(currentBitmap);
            }
        });
        stickerView.setOnStickerOperationListener(new StickerOperationListener() {
            @Override
            public void onStickerAdded(StickerItem sticker) {
                // A new sticker turns eraser mode off and opens the size tool. Its slider values
                // are reset so the panels show the new sticker's state, for example alpha 128 ->
                // 128 / 255 * 100 = 50.
                stickerView.setEraser(false);
                selectImageBtn(btnSize);
                enabledImageBtn(true);
                seekBarRotate.setProgress(0.0f, true);
                seekBarOpacity.setProgress((int) ((float) sticker.getAlpha() / 255 * 100));
            }

            @Override
            public void onStickerDeleted(StickerItem sticker) {
                // When the view reports exactly one bitmap sticker after a deletion, the fragment
                // leaves instead of updating the tool state.
                if (stickerView.getBitmapStickerCount() == 1) {
                    onBackPressed();
                    return;
                }
                selectImageBtn(null);
                enabledImageBtn(false);
            }

            @Override
            public void onStickerSelected(StickerItem sticker) {
                // After a touch outside has cleared the tool, selecting a sticker again restores
                // the tool that was last chosen.
                if (currentSelectView == null) {
                    selectImageBtn(lastSelectView);
                }
                enabledImageBtn(true);
                ((BitmapSticker) sticker).commitRotation();
                seekBarRotate.setProgress(0.0f, true);
                seekBarOpacity.setProgress((int) ((float) sticker.getAlpha() / 255 * 100));
            }

            @Override
            public void onTouchOutside(MotionEvent event) {
                selectImageBtn(null);
                enabledImageBtn(false);
            }
        });

        layoutSize = view.findViewById(R.id.layout_size);
        seekBarRotate = view.findViewById(R.id.seekBarRotate);
        seekBarRotate.setListener(new CursorSeekBar.CursorSeekBarListener() {
            @Override
            public void onStartTrackingTouch(CursorSeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(CursorSeekBar seekBar, float progress, boolean fromUser) {
                tvRotateSize.setText(String.valueOf((int) progress));
                // Only drags by the user rotate the sticker, so the programmatic setProgress(0)
                // calls above update the label without changing the sticker.
                if (fromUser && stickerView.getCurrentBitmapSticker() != null) {
                    stickerView.getCurrentBitmapSticker().setRotateDegree(progress);
                    stickerView.invalidate();
                }
            }

            @Override
            public void onStopTrackingTouch(CursorSeekBar seekBar) {

            }
        });
        tvRotateSize = view.findViewById(R.id.tv_rotate_size);

        layoutOpacity = view.findViewById(R.id.layout_opacity);
        seekBarOpacity = view.findViewById(R.id.seekBarOpacity);
        seekBarOpacity.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvOpacitySize.setText(String.valueOf(progress));
                if (fromUser && stickerView.getCurrentBitmapSticker() != null) {
                    // Maps 0–100 to 0–255 with truncation: 50 gives 127.5, which becomes 127.
                    // Reading it back gives 127 / 255 * 100 = 49.8, shown as 49, so the two
                    // mappings do not round-trip exactly.
                    stickerView.getCurrentBitmapSticker().setAlpha((int) ((float) progress * 255 / 100));
                    stickerView.invalidate();
                }
            }
        });
        tvOpacitySize = view.findViewById(R.id.tv_opacity_size);

        layoutEraser = view.findViewById(R.id.layout_eraser);
        seekBarEraser = view.findViewById(R.id.seekBarEraser);
        seekBarEraser.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvEraserSize.setText(String.valueOf(progress));
                // Unlike the other sliders, this one does not check fromUser, so any progress
                // change also updates the eraser brush width.
                stickerView.setPaintWidthProgress(progress);
            }
        });
        tvEraserSize = view.findViewById(R.id.tv_eraser_size);

        btnSize = view.findViewById(R.id.btn_size);
        btnSize.setOnClickListener(this);
        ViewUtils.setIconAndName(btnSize, R.drawable.vector_size, R.string.p_size);

        btnReshape = view.findViewById(R.id.btn_reshape);
        btnReshape.setOnClickListener(this);
        ViewUtils.setIconAndName(btnReshape, R.drawable.vector_reshape, R.string.p_reshape);

        btnOpacity = view.findViewById(R.id.btn_opacity);
        btnOpacity.setOnClickListener(this);
        ViewUtils.setIconAndName(btnOpacity, R.drawable.vector_opacity, R.string.p_opacity);

        btnEraser = view.findViewById(R.id.btn_eraser);
        btnEraser.setOnClickListener(this);
        ViewUtils.setIconAndName(btnEraser, R.drawable.vector_eraser, R.string.p_eraser);

        view.findViewById(R.id.btn_add).setOnClickListener(this);

        // No sticker is selected yet, so the tool buttons start disabled until a sticker is added
        // or selected.
        enabledImageBtn(false);


        decorateStickerMenu = new DecorateStickerMenu(mActivity, this, stickerView);
        // The sticker menu opens right away, and the button with id btn_add opens it again later.
        decorateStickerMenu.show(true);
        if (!TextUtils.isEmpty(useGroup)) {
            decorateStickerMenu.setSelectPager(useGroup);

        }


    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consumes every touch that reaches the fragment's root, so taps on its background do not
        // pass through to the activity's views beneath it.
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel_btn) {
            onBackPressed();
        } else if (id == R.id.ok_btn) {
            // The handled sticker is cleared before rendering, so the export is drawn with no
            // sticker selected.
            stickerView.setHandlingSticker(null);
            mActivity.processing(true);
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // Scales from view pixels to bitmap pixels. Example: a 4000 px wide photo in a
                    // 1080 px wide view gives 3.7037, so the composite is drawn at the photo's
                    // full 4000x3000 size.
                    float scale = (float) currentBitmap.getWidth() / stickerView.getWidth();
                    Bitmap result = stickerView.createBitmap(scale, currentBitmap.getWidth(), currentBitmap.getHeight());
                    // Building the bitmap happens off the main thread, but clearing the progress
                    // state, handing the result to the activity and leaving must run on the UI
                    // thread.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mActivity.processing(false);
                            mActivity.onBitmapChanged(result);
                            onBackPressed();
                        }
                    });
                }
            });
        } else if (id == R.id.btn_cutout_undo) {
            // Undo and redo act only on the current bitmap sticker and do nothing when none is
            // selected.
            BitmapSticker bitmapSticker = stickerView.getCurrentBitmapSticker();
            if (bitmapSticker == null) {
                return;
            }
            bitmapSticker.undo();
            stickerView.invalidate();
        } else if (id == R.id.btn_cutout_redo) {
            BitmapSticker bitmapSticker = stickerView.getCurrentBitmapSticker();
            if (bitmapSticker == null) {
                return;
            }
            bitmapSticker.redo();
            stickerView.invalidate();
        } else if (id == R.id.btn_size) {
            selectImageBtn(btnSize);
            stickerView.setEraser(false);
        } else if (id == R.id.btn_reshape) {
            selectImageBtn(btnReshape);
            stickerView.setEraser(false);
        } else if (id == R.id.btn_opacity) {
            selectImageBtn(btnOpacity);
            stickerView.setEraser(false);
        } else if (id == R.id.btn_eraser) {
            selectImageBtn(btnEraser);
            // Eraser is the only tool that turns eraser mode on; every other tool button turns it
            // off.
            stickerView.setEraser(true);
        } else if (id == R.id.btn_add) {
            decorateStickerMenu.show(true);
        }
    }

    @Subscribe
    public void onDecorateUpdate(DecorateUpdateEvent event) {
        if (decorateStickerMenu != null) {
            decorateStickerMenu.refreshData();
        }
    }

    @Subscribe
    public void onSelectedDecorate(SelectedDecorateEvent event) {
        // Caps the view at 25 bitmap stickers: at that count the tip dialog is shown and nothing
        // is loaded.
        if (stickerView.getBitmapStickerCount() >= 25) {
            DialogStorageUtils.showStickerTips(mActivity);
            return;
        }
        // The file is decoded as is, with no transformation and no memory or disk cache, so each
        // pick produces a new Bitmap that the sticker then holds.
        Glide.with(mActivity).asBitmap().load(event.getPath()).dontTransform().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(new CustomTarget<Bitmap>() {
            @Override
            public void onLoadCleared(Drawable placeholder) {

            }

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                // The sticker is added only once the decode finishes; adding it triggers
                // onStickerAdded, which selects the size tool.
                stickerView.addSticker(new BitmapSticker(mActivity, resource, event.getPath(),
                        1));
            }
        });
    }
}
