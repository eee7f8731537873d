/*
 * On finger lift it ignores the view and the event and asks the activity given at construction to
 * show its edit layout; down and move do nothing.
 */
package actions;

import android.view.MotionEvent;

import com.prisario.photoeditor.activity.CutoutEditorActivity;
import com.prisario.photoeditor.view.cutout.editor.CutoutEditView;

/**
 * Opens the text entry for the selected text layer.
 */
public class EditTextIconAction implements IconAction {
    private final CutoutEditorActivity activity;

    public EditTextIconAction(CutoutEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTouchUp(CutoutEditView view, MotionEvent event) {
        activity.showEditLayout();
    }
}
