package icon;

import android.view.MotionEvent;

import com.prisario.idphoto.view.cutout.editor.CutoutEditView;

import editor.ParamsIcon;

/** The delete handle: lifting the finger on it deletes the selected layer. */
public class DeleteIconHandler implements ParamsIcon.Handler {

    @Override
    public void onTouchUp(CutoutEditView view, MotionEvent event) {
        view.deleteCurrentParams();
    }
}
