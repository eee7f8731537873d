package actions;

import android.view.MotionEvent;

import com.prisario.photoeditor.view.cutout.editor.CutoutEditView;

/**
 * What a layer icon of the cutout editor does when touched: most act when the finger lifts.
 */
public interface IconAction {
    default void onTouchDown(CutoutEditView view, MotionEvent event) {
    }

    default void onTouchMove(CutoutEditView view, MotionEvent event) {
    }

    default void onTouchUp(CutoutEditView view, MotionEvent event) {
    }
}
