package actions;

import android.view.MotionEvent;

import com.prisario.photoeditor.view.cutout.editor.CutoutEditView;

/**
 * Adds a copy of the selected layer.
 */
public class CopyIconAction implements IconAction {
    @Override
    public void onTouchUp(CutoutEditView view, MotionEvent event) {
        view.copyCurrentParams();
    }
}
