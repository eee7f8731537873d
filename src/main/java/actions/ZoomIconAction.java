package actions;

import android.view.MotionEvent;

import com.prisario.photoeditor.view.cutout.editor.CutoutEditView;

/**
 * Dragging this icon scales and turns the selected layer about its centre.
 */
public class ZoomIconAction implements IconAction {
    @Override
    public void onTouchMove(CutoutEditView view, MotionEvent event) {
        view.zoomParamsOne(event);
    }
}
