package icon;

import android.view.MotionEvent;

import com.prisario.idphoto.activity.EditBackgroundActivity;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.idphoto.view.cutout.editor.CutoutEditView;

import editor.ParamsIcon;

/** The edit handle: lifting the finger on it opens the text input of the background screen. */
public class EditIconHandler implements ParamsIcon.Handler {

    private final BaseActivity activity;

    public EditIconHandler(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTouchUp(CutoutEditView view, MotionEvent event) {
        if (activity instanceof EditBackgroundActivity) {
            ((EditBackgroundActivity) activity).showEditLayout();
        }
    }
}
