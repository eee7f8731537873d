package icon;

import android.view.MotionEvent;

import com.prisario.idphoto.view.cutout.editor.CutoutEditView;

import editor.ParamsIcon;

/** The copy handle: lifting the finger on it copies the selected layer. */
public class CopyIconHandler implements ParamsIcon.Handler {

    @Override
    public void onTouchUp(CutoutEditView view, MotionEvent event) {
        view.copyCurrentParams();
    }
}
