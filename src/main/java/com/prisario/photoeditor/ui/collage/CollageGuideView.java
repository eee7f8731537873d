package com.prisario.photoeditor.ui.collage;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import photo.editor.background.eraser.R;

/**
 * The collage's help: a layer over the whole screen telling how cells are worked by touch. A tap
 * on it (or back) closes it.
 */
public class CollageGuideView implements View.OnClickListener {
    private final View view;

    public CollageGuideView(Activity activity) {
        ViewGroup root = activity.findViewById(R.id.root_view);
        view = activity.getLayoutInflater().inflate(R.layout.layout_collage_guide, root, false);
        view.setOnClickListener(this);
        view.setVisibility(View.GONE);
        root.addView(view);
    }

    public boolean isShow() {
        return view.getVisibility() == View.VISIBLE;
    }

    public void show() {
        view.setVisibility(View.VISIBLE);
    }

    public void hide() {
        view.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        hide();
    }
}
