// Stand-in for CameraX's PreviewView (androidx.camera.view), which is not served here and needs a
// camera device. It draws the stand-in camera's scene, a plain picture made in code: a grey-blue
// backdrop with a person (a skin-coloured face over dark shoulders). ImageCapture writes the same
// scene at the size of the preview last laid out.
package androidx.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.camera.core.Preview;

public class PreviewView extends FrameLayout {
    public static volatile int shownWidth = 480;
    public static volatile int shownHeight = 640;

    private final Preview.SurfaceProvider surfaceProvider = new Preview.SurfaceProvider() {
    };

    public PreviewView(Context context) {
        this(context, null);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public Preview.SurfaceProvider getSurfaceProvider() {
        return surfaceProvider;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            shownWidth = w;
            shownHeight = h;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getWidth() > 0 && getHeight() > 0) {
            canvas.drawBitmap(scene(getWidth(), getHeight()), 0, 0, null);
        }
    }

    /** The stand-in camera's picture at the given size. */
    public static Bitmap scene(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(200, 210, 220));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(40, 50, 90));
        canvas.drawOval(new RectF(width * 0.12f, height * 0.66f, width * 0.88f, height * 0.98f), paint);
        paint.setColor(Color.rgb(224, 172, 140));
        canvas.drawOval(new RectF(width * 0.32f, height * 0.22f, width * 0.68f, height * 0.62f), paint);
        return bitmap;
    }
}
