/*
 * Only the finger lift does anything: the view's deleteCurrentParams drops the selected layer, and
 * down and move do nothing.
 */
package actions;

import android.view.MotionEvent;

import com.prisario.photoeditor.view.cutout.editor.CutoutEditView;

/**
 * Removes the selected layer.
 */
public class DeleteIconAction implements IconAction {
    @Override
    public void onTouchUp(CutoutEditView view, MotionEvent event) {
        view.deleteCurrentParams();
    }
}
