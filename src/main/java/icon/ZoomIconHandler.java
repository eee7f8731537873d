package icon;

import android.view.MotionEvent;

import com.prisario.idphoto.view.cutout.editor.CutoutEditView;

import editor.ParamsIcon;

/** The zoom handle: dragging it scales and turns the selected layer about its centre. */
public class ZoomIconHandler implements ParamsIcon.Handler {

    @Override
    public void onTouchMove(CutoutEditView view, MotionEvent event) {
        view.zoomParamsOne(event);
    }
}
