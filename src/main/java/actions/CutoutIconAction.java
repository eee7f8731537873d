package actions;

import android.view.MotionEvent;

import com.prisario.backgrounderaser.activity.CutoutActivity;
import com.prisario.photoeditor.activity.CutoutEditorActivity;
import com.prisario.photoeditor.view.cutout.editor.CutoutEditView;
import com.prisario.photoeditor.view.cutout.editor.RestoreLayer;

/**
 * Cuts the selected image layer out again in the cutout screen, as the bar's re-cutout button
 * does: request 83, whose result replaces the layer's picture.
 */
public class CutoutIconAction implements IconAction {
    private final CutoutEditorActivity activity;

    public CutoutIconAction(CutoutEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTouchUp(CutoutEditView view, MotionEvent event) {
        if (view.getCurrentParams() instanceof RestoreLayer) {
            CutoutActivity.cutoutEditorImage(activity, ((RestoreLayer) view.getCurrentParams()).getFilePath(), 83);
        }
    }
}
