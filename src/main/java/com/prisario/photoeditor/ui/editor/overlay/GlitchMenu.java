package com.prisario.photoeditor.ui.editor.overlay;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.view.sticker.StickerView;

import photo.editor.background.eraser.R;

/**
 * Borrowed minimal form (E13's glitch menu replaces it): the overlay's glitch panel opens and
 * closes; OK closes it as back does. It lists no glitch filters.
 */
public class GlitchMenu implements View.OnClickListener {
    private final PhotoEditorActivity mActivity;
    private final ViewGroup layoutGlitchMenu;

    public GlitchMenu(PhotoEditorActivity activity, View rootView, StickerView stickerView) {
        mActivity = activity;
        layoutGlitchMenu = rootView.findViewById(R.id.layout_overlay_glitch_menu);
        layoutGlitchMenu.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        layoutGlitchMenu.findViewById(R.id.btn_glitch_ok).setOnClickListener(this);
    }

    public boolean isShow() {
        return layoutGlitchMenu != null && layoutGlitchMenu.isShown();
    }

    @Override
    public void onClick(View view) {
        mActivity.onBackPressed();
    }

    public void show(boolean show) {
        layoutGlitchMenu.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
