/*
 * Only the finger lift does anything, calling the view's flipCurrentParams on the selected layer;
 * down and move do nothing.
 */
package actions;

import android.view.MotionEvent;

import com.prisario.photoeditor.view.cutout.editor.CutoutEditView;

/**
 * Mirrors the selected layer.
 */
public class FlipIconAction implements IconAction {
    @Override
    public void onTouchUp(CutoutEditView view, MotionEvent event) {
        view.flipCurrentParams();
    }
}
