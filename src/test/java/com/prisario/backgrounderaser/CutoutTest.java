package com.prisario.backgrounderaser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.prisario.backgrounderaser.activity.CutoutActivity;
import com.prisario.backgrounderaser.view.cutout.CutoutView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Random;
import java.util.function.BooleanSupplier;

import photo.editor.background.eraser.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class CutoutTest {

    private static File photo() throws Exception {
        int w = 800, h = 600;
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Random r = new Random(1);
        int[] px = new int[w * h];
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                px[y * w + x] = (x >= 200 && x < 600 && y >= 150 && y < 450)
                        ? Color.rgb(r.nextInt(120), r.nextInt(120), r.nextInt(120)) : Color.WHITE;
        b.setPixels(px, 0, w, 0, 0, w, h);
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (OutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    private static void waitFor(BooleanSupplier c) throws Exception {
        for (int i = 0; i < 500 && !c.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(c.getAsBoolean());
    }

    @Test
    public void explore() throws Exception {
        File f = photo();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CutoutActivity.openActivity(host, f.getPath());
        Intent intent = shadowOf(host).getNextStartedActivity();
        CutoutActivity a = Robolectric.buildActivity(CutoutActivity.class, intent).setup().get();
        CutoutView v = a.findViewById(R.id.cutout_view);
        waitFor(() -> v.getOriginalBitmap() != null);
        System.out.println("orig " + v.getOriginalBitmap().getWidth() + "x" + v.getOriginalBitmap().getHeight());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        for (int i = 0; i < 40; i++) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); }
        Bitmap cur = v.getCurrentBitmap();
        System.out.println("cur corner " + Integer.toHexString(cur.getPixel(2, 2)) + " center " + Integer.toHexString(cur.getPixel(cur.getWidth() / 2, cur.getHeight() / 2)));
        System.out.println("backstack " + a.getSupportFragmentManager().getBackStackEntryCount() + " fc vis " + a.findViewById(R.id.fragment_container).getVisibility());
        write(a, new File("target/screens/cutout-explore.png"));
        View fc = a.findViewById(R.id.fragment_container);
        fc.performClick();
        ((android.view.ViewGroup) fc).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("after tap1 backstack " + a.getSupportFragmentManager().getBackStackEntryCount() + " fc vis " + fc.getVisibility());
        ((android.view.ViewGroup) fc).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("after tap2 backstack " + a.getSupportFragmentManager().getBackStackEntryCount() + " fc vis " + fc.getVisibility());
        com.welmerix.common.view.navigation.NavigationLayout nav = a.findViewById(R.id.navigation_layout);
        nav.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("eraser tab: action " + v.getAction() + " backstack " + a.getSupportFragmentManager().getBackStackEntryCount() + " fc vis " + fc.getVisibility());
        write(a, new File("target/screens/cutout-eraser.png"));
        ((android.view.ViewGroup) fc).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("guide closed: backstack " + a.getSupportFragmentManager().getBackStackEntryCount() + " fc vis " + fc.getVisibility());
        System.out.println("view " + v.getWidth() + "x" + v.getHeight());
        stroke(v);
        Bitmap c = v.getCurrentBitmap();
        System.out.println("after erase center " + Integer.toHexString(c.getPixel(720, 540)) + " keep " + Integer.toHexString(c.getPixel(400, 300)));
        nav.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("repair tab: action " + v.getAction() + " backstack " + a.getSupportFragmentManager().getBackStackEntryCount());
        stroke(v);
        c = v.getCurrentBitmap();
        System.out.println("after repair center " + Integer.toHexString(c.getPixel(720, 540)) + " orig " + Integer.toHexString(v.getOriginalBitmap().getPixel(720, 540)));
        a.findViewById(R.id.btn_undo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        c = v.getCurrentBitmap();
        System.out.println("after undo center " + Integer.toHexString(c.getPixel(720, 540)) + " undo text " + ((android.widget.TextView) a.findViewById(R.id.tv_undo_size)).getText());
        a.findViewById(R.id.btn_redo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        c = v.getCurrentBitmap();
        System.out.println("after redo center " + Integer.toHexString(c.getPixel(720, 540)));
        a.findViewById(R.id.btn_undo).performClick();
        a.findViewById(R.id.btn_preview).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        write(a, new File("target/screens/cutout-preview.png"));
        a.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> shadowOf(a).getNextStartedActivity() != null || a.isFinishing());
        System.out.println("finishing " + a.isFinishing());
    }

    private CutoutActivity open() throws Exception {
        File f = photo();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CutoutActivity.openActivity(host, f.getPath());
        Intent intent = shadowOf(host).getNextStartedActivity();
        CutoutActivity a = Robolectric.buildActivity(CutoutActivity.class, intent).setup().get();
        CutoutView v = a.findViewById(R.id.cutout_view);
        waitFor(() -> a.findViewById(R.id.btn_ok).isEnabled());
        return a;
    }

    @Test
    public void explore2() throws Exception {
        CutoutActivity a = open();
        CutoutView v = a.findViewById(R.id.cutout_view);
        View fc = a.findViewById(R.id.fragment_container);
        com.welmerix.common.view.navigation.NavigationLayout nav = a.findViewById(R.id.navigation_layout);
        a.getSupportFragmentManager().popBackStackImmediate();
        nav.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        a.getSupportFragmentManager().popBackStackImmediate();
        android.widget.TextView tvSize = a.findViewById(R.id.TV_SIZE);
        System.out.println("label " + tvSize.getText());
        tvSize.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        System.out.println("popup " + pw + " showing " + (pw != null && pw.isShowing()));
        View content = pw.getContentView();
        write(content, new File("target/screens/cutout-popup.png"));
        content.findViewById(R.id.btnConfirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("label now " + tvSize.getText() + " popup showing " + pw.isShowing());
        View sb = a.findViewById(R.id.SEEK_BAR_SIZE);
        System.out.println("seekbar " + sb.getClass() + " " + sb.getWidth());
        long t = android.os.SystemClock.uptimeMillis();
        sb.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, 0, sb.getWidth() * 0.5f, sb.getHeight() / 2f, 0));
        sb.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, 2, sb.getWidth() * 0.9f, sb.getHeight() / 2f, 0));
        sb.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, 1, sb.getWidth() * 0.9f, sb.getHeight() / 2f, 0));
        System.out.println("repair size " + v.eraserPen.getRepairSize() + " eraser size " + v.eraserPen.getEraserSize() + " value " + ((android.widget.TextView) a.findViewById(R.id.TV_SIZE_VALUE)).getText());
        // smooth
        nav.getChildAt(5).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("smooth backstack " + a.getSupportFragmentManager().getBackStackEntryCount());
        Bitmap before = v.getCurrentBitmap();
        int edge = before.getPixel(362, 540);
        a.findViewById(R.id.BTN_SMOOTH_5).performClick();
        Bitmap after = v.getCurrentBitmap();
        System.out.println("edge alpha before " + (edge >>> 24) + " after " + (after.getPixel(362, 540) >>> 24) + " undo " + ((android.widget.TextView) a.findViewById(R.id.tv_undo_size)).getText());
        write(a, new File("target/screens/cutout-smooth.png"));
        nav.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("after leaving smooth undo " + ((android.widget.TextView) a.findViewById(R.id.tv_undo_size)).getText() + " backstack " + a.getSupportFragmentManager().getBackStackEntryCount());
        a.getSupportFragmentManager().popBackStackImmediate();
        write(a, new File("target/screens/cutout-auto.png"));
        nav.getChildAt(6).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("tab6 backstack " + a.getSupportFragmentManager().getBackStackEntryCount() + " action " + v.getAction());
        a.getSupportFragmentManager().popBackStackImmediate();
        nav.getChildAt(7).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        System.out.println("shape backstack " + a.getSupportFragmentManager().getBackStackEntryCount() + " fc " + fc.getVisibility());
        write(a, new File("target/screens/cutout-shape.png"));
        androidx.recyclerview.widget.RecyclerView rv = a.findViewById(R.id.rv_shape);
        System.out.println("shapes " + rv.getAdapter().getItemCount() + " children " + rv.getChildCount());
        rv.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        write(a, new File("target/screens/cutout-shape2.png"));
        a.findViewById(R.id.btn_save).performClick();
        waitFor(() -> shadowOf(a).getNextStartedActivity() != null || a.isFinishing());
        System.out.println("shape saved finishing " + a.isFinishing());
    }

    @Test
    public void explore3() throws Exception {
        CutoutActivity a = open();
        com.welmerix.common.view.navigation.NavigationLayout nav = a.findViewById(R.id.navigation_layout);
        a.getSupportFragmentManager().popBackStackImmediate();
        nav.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        a.getSupportFragmentManager().popBackStackImmediate();
        a.findViewById(R.id.btn_guide).performClick();
        Intent g = shadowOf(a).getNextStartedActivity();
        System.out.println("guide intent " + g + " " + g.getExtras());
        Activity ga = Robolectric.buildActivity(Class.forName(g.getComponent().getClassName()).asSubclass(Activity.class), g).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        write(ga, new File("target/screens/cutout-guide.png"));
        a.findViewById(R.id.btn_alpha_switch).performClick();
        System.out.println("alpha switched " + a.isBlackStyle());
        a.findViewById(R.id.btn_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("dialog " + d + " showing " + (d != null && d.isShowing()));
        write(a, new File("target/screens/cutout-exit.png"));
        if (d != null) write(d.getWindow().getDecorView(), new File("target/screens/cutout-exit-dialog.png"));
    }

    @Test
    public void explore4() throws Exception {
        File f = photo();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CutoutActivity.cutoutSticker(host, f.getPath(), 82);
        Intent intent = shadowOf(host).getNextStartedActivity();
        CutoutActivity a = Robolectric.buildActivity(CutoutActivity.class, intent).setup().get();
        waitFor(() -> a.findViewById(R.id.btn_ok).isEnabled());
        a.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> a.isFinishing());
        Intent r = shadowOf(a).getResultIntent();
        System.out.println("result " + shadowOf(a).getResultCode() + " " + r.getStringExtra("key_result_photo"));
        Bitmap b = android.graphics.BitmapFactory.decodeFile(r.getStringExtra("key_result_photo"));
        System.out.println("sticker " + b.getWidth() + "x" + b.getHeight() + " corner " + Integer.toHexString(b.getPixel(1, 1)));
        com.prisario.backgrounderaser.entity.CutoutRecord rec = new com.prisario.backgrounderaser.entity.CutoutRecord();
        rec.setOriginalPath(f.getPath());
        CutoutActivity.cutoutImageParams(host, rec, 5);
        intent = shadowOf(host).getNextStartedActivity();
        CutoutActivity a2 = Robolectric.buildActivity(CutoutActivity.class, intent).setup().get();
        waitFor(() -> a2.findViewById(R.id.btn_ok).isEnabled());
        a2.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> a2.isFinishing());
        r = shadowOf(a2).getResultIntent();
        com.prisario.backgrounderaser.entity.CutoutRecord out = r.getParcelableExtra("key_cutout_record");
        System.out.println("params result " + out.getCutoutPath() + " orig " + out.getOriginalPath());
        CutoutActivity.cutoutImageParams(host, out, 5);
        intent = shadowOf(host).getNextStartedActivity();
        CutoutActivity a3 = Robolectric.buildActivity(CutoutActivity.class, intent).setup().get();
        waitFor(() -> a3.findViewById(R.id.btn_ok).isEnabled());
        System.out.println("reopen nav " + ((com.welmerix.common.view.navigation.NavigationLayout) a3.findViewById(R.id.navigation_layout)).getSelectedIndex());
        CutoutActivity.cutoutEditorImage(host, f.getPath(), 83);
        intent = shadowOf(host).getNextStartedActivity();
        CutoutActivity a4 = Robolectric.buildActivity(CutoutActivity.class, intent).setup().get();
        waitFor(() -> a4.findViewById(R.id.btn_ok).isEnabled());
        a4.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> a4.isFinishing());
        System.out.println("editor image result " + shadowOf(a4).getResultIntent().getStringExtra("key_result_photo"));
    }

    private static void write(Activity activity, File file) throws Exception {
        write(activity.getWindow().getDecorView(), file);
    }

    private static void write(View decor, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void stroke(View v) {
        long t = android.os.SystemClock.uptimeMillis();
        float y = v.getHeight() / 2f;
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, v.getWidth() * 0.35f, y, 0));
        for (int i = 1; i <= 10; i++)
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE, v.getWidth() * (0.35f + 0.03f * i), y, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 120, android.view.MotionEvent.ACTION_UP, v.getWidth() * 0.65f, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

}
