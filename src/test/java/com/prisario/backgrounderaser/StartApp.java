package com.prisario.backgrounderaser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.prisario.photoeditor.model.download.DownloadConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import server.ContentServer;

/**
 * The start command (README): starts the content server's stand-in, launches the manifest's
 * launcher activity (or the screen -Dstart names) under Robolectric, lets the splash pass,
 * follows each screen it opens and writes a PNG of each to target/screens/.
 * Not part of the test run (surefire picks *Test classes only).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // the content server's stand-in (stubs/server): backgrounds and templates come from it
        DownloadConfig.setServerUrl(ContentServer.start());
        File dir = new File("target/screens");
        dir.mkdirs();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("photo.editor.background.eraser");
        String launcher = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0).get(0).activityInfo.name;
        // -Dstart=<activity class> begins at another screen that needs no input
        String start = System.getProperty("start", "");
        Intent intent = start.isEmpty() ? launch
                : new Intent().setClassName("photo.editor.background.eraser", start);
        Class<? extends Activity> next = Class.forName(start.isEmpty() ? launcher : start).asSubclass(Activity.class);
        int n = 0;
        while (next != null && n < 10) {
            Activity activity = Robolectric.buildActivity(next, intent).setup().get();
            // catalogs and thumbnails load on background threads: give them a moment
            for (int i = 0; i < 30; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                Thread.sleep(50);
            }
            write(activity, new File(dir, (++n) + "-" + next.getSimpleName() + ".png"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            intent = shadowOf(activity).getNextStartedActivity();
            next = intent == null ? null : Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        }
    }

    private static void write(Activity activity, File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }
}
