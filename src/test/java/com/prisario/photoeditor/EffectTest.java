package com.prisario.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.fragment.EffectFragment;
import com.prisario.photoeditor.manager.params.EditorParams;
import com.welmerix.common.view.navigation.NavigationLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import photo.editor.background.eraser.R;

/** The editor's effects: opened from the bottom bar, each changes the picture as named. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class EffectTest {

    /** A blue photo with a red square (the subject) left of its middle. */
    static String writePhoto(String name, int width, int height) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        new Canvas(bitmap).drawRect(width * 0.2f, height * 0.3f, width * 0.45f, height * 0.7f, paint);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Same colour give or take the smoothing at an edge. */
    static boolean near(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) < 64 && Math.abs(Color.green(a) - Color.green(b)) < 64
                && Math.abs(Color.blue(a) - Color.blue(b)) < 64;
    }

    static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    static PhotoEditorActivity openEditor(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoEditorActivity.class)
                .putExtra(EditorParams.TAG, new EditorParams().setPhotoPath(path));
        PhotoEditorActivity editor = Robolectric.buildActivity(PhotoEditorActivity.class, intent).setup().get();
        waitFor(() -> editor.getCurrentBitmap() != null);
        return editor;
    }

    /** Lays the screen out at the qualifiers' size, so posted size-dependent work can run. */
    static void layout(PhotoEditorActivity editor) {
        View root = editor.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(822, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1782, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 822, 1782);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static EffectFragment openEffect(PhotoEditorActivity editor, int tab) {
        editor.findViewById(R.id.btn_effect).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EffectFragment fragment = (EffectFragment) editor.getSupportFragmentManager().findFragmentByTag("EffectFragment");
        assertNotNull(fragment);
        layout(editor);
        NavigationLayout navigation = fragment.getView().findViewById(R.id.navigation);
        navigation.onClick(navigation.getChildAt(tab));
        layout(editor);
        layout(editor);
        return fragment;
    }

    @Test
    public void mirrorMakesTheTwoHalvesMatch() throws Exception {
        PhotoEditorActivity editor = openEditor(writePhoto("mirror.png", 300, 200));
        EffectFragment fragment = openEffect(editor, 4);
        View menu = fragment.getView().findViewById(R.id.fl_container_menu);
        assertEquals(View.VISIBLE, menu.getVisibility());
        waitFor(() -> ((RecyclerView) menu.findViewById(R.id.rv_mirror_list)).getAdapter().getItemCount() > 1);
        // the preview shows the first mirror (left onto right): the subject on both sides
        View preview = menu.findViewById(R.id.mirror_view);
        waitFor(() -> {
            Bitmap shown = draw(preview);
            return shown.getPixel(shown.getWidth() * 3 / 4, shown.getHeight() / 2) == Color.RED;
        });
        menu.findViewById(R.id.iv_top_confirm).performClick();
        waitFor(() -> editor.getCurrentBitmap().getWidth() == editor.getCurrentBitmap().getHeight());
        Bitmap result = editor.getCurrentBitmap();
        int w = result.getWidth();
        int h = result.getHeight();
        // the left half mirrored onto the right
        for (int y = h / 16; y < h; y += h / 8) {
            for (int x = w / 16; x < w / 2; x += w / 8) {
                assertTrue("x=" + x + " y=" + y, near(result.getPixel(x, y), result.getPixel(w - 1 - x, y)));
            }
        }
        // the subject, left of the middle, shows again right of it
        assertEquals(Color.RED, result.getPixel(w / 4, h / 2));
        assertEquals(Color.RED, result.getPixel(w - 1 - w / 4, h / 2));
    }
}
