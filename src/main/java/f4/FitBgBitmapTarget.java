/*
 * Receives a bitmap from a Glide load and hands it straight to the fit view as its background;
 * nothing is resized or kept here.
 */
package f4;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.prisario.photoeditor.view.editor.fit.FitView;

/** Glide target that makes the loaded picture the fit view's background. */
public class FitBgBitmapTarget extends CustomTarget<Bitmap> {
    private final FitView fitView;

    public FitBgBitmapTarget(FitView fitView) {
        this.fitView = fitView;
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        fitView.setBitmapBg(resource);
    }

    /**
     * Left empty: a cleared load leaves the fit view's background as it is.
     */
    @Override
    public void onLoadCleared(Drawable placeholder) {
    }
}
