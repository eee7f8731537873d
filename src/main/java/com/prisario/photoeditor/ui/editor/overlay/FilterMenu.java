package com.prisario.photoeditor.ui.editor.overlay;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.view.sticker.StickerView;

import photo.editor.background.eraser.R;

/**
 * Borrowed minimal form (FB's filter and adjust pages replace it): the overlay's filter panel
 * opens and closes; OK closes it as back does. It lists no filters.
 */
public class FilterMenu implements View.OnClickListener {
    private final PhotoEditorActivity mActivity;
    private final ViewGroup layoutFilterMenu;

    public FilterMenu(PhotoEditorActivity activity, View rootView, StickerView stickerView) {
        mActivity = activity;
        layoutFilterMenu = rootView.findViewById(R.id.layout_overlay_filter_menu);
        layoutFilterMenu.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        layoutFilterMenu.findViewById(R.id.btn_filter_ok).setOnClickListener(this);
    }

    public boolean isShow() {
        return layoutFilterMenu != null && layoutFilterMenu.isShown();
    }

    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onClick(View view) {
        mActivity.onBackPressed();
    }

    public void show(boolean show) {
        layoutFilterMenu.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
