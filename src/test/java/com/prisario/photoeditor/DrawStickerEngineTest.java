/*
 * Checks that an erase drawn by finger on a bitmap sticker in cutout mode can be taken back by
 * cancelCutout, but not once applyCutout has run. A solid red picture sits under a blue sticker
 * inside a StickerView, which the test hosts and lays out at 400 x 400 px. The drags go through
 * the view's own touch dispatch. Each result is read from one pixel of stickerView.createBitmap at
 * the view's centre.
 */
package com.prisario.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.view.doodle.DoodleBitmapColor;
import com.prisario.photoeditor.view.doodle.DoodleOnTouchGestureListener;
import com.prisario.photoeditor.view.doodle.DoodlePen;
import com.prisario.photoeditor.view.doodle.DoodleTouchDetector;
import com.prisario.photoeditor.view.doodle.DoodleView;
import com.prisario.photoeditor.view.doodle.DoodleViewListener;
import com.prisario.photoeditor.view.draw.DrawConfigure;
import com.prisario.photoeditor.view.draw.DrawPenManager;
import com.prisario.photoeditor.view.draw.DrawStackManager;
import com.prisario.photoeditor.view.draw.DrawView;
import com.prisario.photoeditor.view.sticker.BitmapSticker;
import com.prisario.photoeditor.view.sticker.StickerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import doodle.Doodle;
import skin.SkinTheme;

/**
 * A rule of the sticker engine driven by touches on its view in a plain host screen: the erase
 * on an overlay photo is taken back by cancel, but not once applied (the editor's tools
 * themselves are driven through the editor in EditorToolsTest).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp-mdpi")
public class DrawStickerEngineTest {

    /** A screen that shows whatever view the test puts in it. */
    public static class HostActivity extends BaseActivity {
        /**
         * Hands the base screen a platform layout so it has something to inflate; host later
         * replaces the content with its own root.
         */
        @Override
        protected int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void bindView(View view, Bundle savedInstanceState) {
        }

        @Override
        public void onThemeChanged(SkinTheme theme) {
        }

        @Override
        public int navigationBarColor() {
            return Color.BLACK;
        }

        @Override
        public int statusBarColor() {
            return Color.BLACK;
        }
    }

    /**
     * DrawStackManager is a process-wide singleton, so it is emptied after each test to keep one
     * test's draw history out of the next.
     */
    @After
    public void emptyDrawStack() {
        DrawStackManager.getInstance().clear();
    }

    /**
     * Measures and lays out the root by hand with exact specs, so the content has its real width
     * and height at once; touch coordinates and createBitmap sizes then match the numbers the test
     * passes.
     */
    private static HostActivity host(View content, int width, int height) {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        root.addView(content, new FrameLayout.LayoutParams(width, height));
        activity.setContentView(root);
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        return activity;
    }

    private static Bitmap solid(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** A finger put down at the first point, moved through the others in small steps, lifted. */
    private static void drag(View view, float... points) {
        // All events of one gesture share this down time, and their event times only grow, so the
        // view sees one continuous gesture.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, points[0], points[1], 0));
        float x = points[0], y = points[1];
        // Each pair after the first is a waypoint reached in 10 even moves; from (150,200) to
        // (250,200) the moves land at x = 160, 170, ... 250 on row 200.
        for (int i = 2; i < points.length; i += 2) {
            for (int step = 1; step <= 10; step++) {
                float px = x + (points[i] - x) * step / 10f;
                float py = y + (points[i + 1] - y) * step / 10f;
                view.dispatchTouchEvent(MotionEvent.obtain(down, down + 10L * step + i, MotionEvent.ACTION_MOVE, px, py, 0));
            }
            x = points[i];
            y = points[i + 1];
        }
        // The lift comes at the last waypoint, 500 ms after the press.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 500, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void cutoutCancelBringsErasedPartBackButNotAfterApply() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        StickerView stickerView = new StickerView(activity);
        ImageView picture = new ImageView(activity);
        // FIT_XY stretches the 40 x 40 red bitmap over the whole view, so every pixel not covered
        // by the sticker is red.
        picture.setScaleType(ImageView.ScaleType.FIT_XY);
        picture.setImageBitmap(solid(40, 40, Color.RED));
        // Index 0 puts the picture below anything the sticker view draws over it.
        stickerView.addView(picture, 0, new FrameLayout.LayoutParams(-1, -1));
        host(stickerView, 400, 400);
        BitmapSticker sticker = new BitmapSticker(activity, solid(90, 90, Color.BLUE), "/sdcard/blue.png", 0);
        stickerView.addSticker(sticker);
        // With cutout on and this sticker handled, a drag erases from the sticker rather than
        // moving it.
        stickerView.setCutout(true);
        stickerView.setHandlingSticker(sticker);

        // The stroke runs along row 200 through the centre (200,200), which the later blue check
        // shows the sticker covers; the erased part lets the red picture through.
        drag(stickerView, 150, 200, 250, 200);
        assertEquals(Color.RED, stickerView.createBitmap(1f, 400, 400).getPixel(200, 200));
        // Cancel restores the sticker's pixels erased since the last apply, so blue shows again at
        // the centre.
        sticker.cancelCutout();
        assertEquals(Color.BLUE, stickerView.createBitmap(1f, 400, 400).getPixel(200, 200));

        drag(stickerView, 150, 200, 250, 200);
        // Once applied, the erase is part of the sticker and cancel has nothing left to undo, so
        // red stays.
        sticker.applyCutout();
        sticker.cancelCutout();
        assertEquals(Color.RED, stickerView.createBitmap(1f, 400, 400).getPixel(200, 200));
    }
}
