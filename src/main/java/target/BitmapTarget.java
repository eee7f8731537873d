/*
 * Hands a picture Glide has finished loading to the collage view as its background.
 */
package target;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.prisario.photoeditor.view.collage.CollageParentView;

/** Glide target that makes the loaded picture the collage's background. */
public class BitmapTarget extends CustomTarget<Bitmap> {
    private final CollageParentView parentView;

    public BitmapTarget(CollageParentView parentView) {
        this.parentView = parentView;
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        parentView.setImageBg(resource);
    }

    /**
     * Nothing is undone on clear, so the collage keeps the background it was last given.
     */
    @Override
    public void onLoadCleared(Drawable placeholder) {
    }
}
