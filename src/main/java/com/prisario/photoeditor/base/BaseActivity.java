package com.prisario.photoeditor.base;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import com.lb.library.AppHolder;
import com.lb.library.StatusBarUtil;
import com.prisario.base.activity.BackgroundLoader;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.utils.AppSettings;
import com.prisario.photoeditor.utils.PermissionHelper;
import com.prisario.photoeditor.utils.PhotoIntentUtils;
import com.prisario.photoeditor.utils.StoragePaths;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import billing.BillingManager;
import photo.editor.background.eraser.R;
import runner.Runners;

import skin.SkinTheme;
import skin.ThemeManager;
import skin.ThemeObserver;
import systembar.SystemBarColors;

/**
 * Base of every screen. onCreate runs, in order:
 * <ol>
 * <li>app-wide state: {@link AppHolder#init} (application context, live activity list) and the
 * app's storage root ({@link StoragePaths#updateRootPath});</li>
 * <li>{@link #setFeatureBeforeSuperOnCreate} and super.onCreate;</li>
 * <li>{@link #interceptBeforeSetContentView}: true stops here (the activity is closing);</li>
 * <li>{@link #setSystemUiFlags}: hidden bars, full-screen layout, bar colours and icon tint;</li>
 * <li>the layout {@link #getLayoutId} is inflated, set with {@link #setContentView(View)} and
 * handed to {@link #bindView};</li>
 * <li>the activity follows the theme ({@link #onThemeChanged} runs once at once) and, when
 * {@link #isRegisterAppBus} says so, is registered on the event bus.</li>
 * </ol>
 * onDestroy undoes the last step.
 */
public abstract class BaseActivity extends AppCompatActivity implements ThemeObserver, SystemBarColors {
    /** The view set by setContentView(View); null when the activity closed before it. */
    protected View mContentView;
    private boolean themeRegistered;
    private boolean busRegistered;
    /** Set once the process has created its first activity. */
    private static boolean sActivityCreated;
    private boolean restoredIntoNewProcess;
    private final List<Runnable> pendingResumeTasks = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppHolder.init(this);
        StoragePaths.updateRootPath(this);
        setFeatureBeforeSuperOnCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        restoredIntoNewProcess = savedInstanceState != null && !sActivityCreated;
        sActivityCreated = true;
        if (interceptBeforeSetContentView(savedInstanceState)) {
            return;
        }
        setSystemUiFlags(savedInstanceState);
        View view = getLayoutInflater().inflate(getLayoutId(), (ViewGroup) findViewById(android.R.id.content), false);
        setContentView(view);
        bindView(view, savedInstanceState);
        ThemeManager.getInstance().addListener(this);
        themeRegistered = true;
        onThemeChanged(ThemeManager.getInstance().getCurrentTheme());
        if (isRegisterAppBus()) {
            EventBus.getDefault().register(this);
            busRegistered = true;
        }
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        mContentView = view;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!pendingResumeTasks.isEmpty()) {
            List<Runnable> tasks = new ArrayList<>(pendingResumeTasks);
            pendingResumeTasks.clear();
            for (Runnable task : tasks) {
                task.run();
            }
        }
    }

    /**
     * Runs the task now if the activity is resumed, otherwise queues it for the next onResume
     * (for example a dialog to show from onActivityResult, which runs before onResume). With
     * replaceSameName, a queued task with the same name (see Runners.NamedRunnable) is dropped
     * first, so it runs only once.
     */
    public void runAfterResumed(Runnable task, boolean replaceSameName) {
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            task.run();
            return;
        }
        if (replaceSameName && task instanceof Runners.NamedRunnable) {
            String name = ((Runners.NamedRunnable) task).getName();
            Iterator<Runnable> iterator = pendingResumeTasks.iterator();
            while (iterator.hasNext()) {
                Runnable queued = iterator.next();
                if (queued instanceof Runners.NamedRunnable
                        && TextUtils.equals(name, ((Runners.NamedRunnable) queued).getName())) {
                    iterator.remove();
                }
            }
        }
        pendingResumeTasks.add(task);
    }

    @Override
    protected void onDestroy() {
        pendingResumeTasks.clear();
        if (busRegistered) {
            EventBus.getDefault().unregister(this);
            busRegistered = false;
        }
        if (themeRegistered) {
            ThemeManager.getInstance().removeListener(this);
            themeRegistered = false;
        }
        super.onDestroy();
    }

    /**
     * Runs before super.onCreate, for window features and for closing other screens.
     */
    protected void setFeatureBeforeSuperOnCreate(Bundle savedInstanceState) {
    }

    /**
     * Returns true to stop onCreate before any layout is set, for an activity that finishes at
     * once. By default a screen other than the first one that the system restores into a new
     * process (saved state, but no activity created in this process yet) is closed and the app is
     * started again from its launcher screen, because the start-up work of that screen never ran.
     */
    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        if (restoredIntoNewProcess && !isFirstActivity()) {
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
            finish();
            return true;
        }
        return false;
    }

    /**
     * True for the launcher screen, the one that starts the app and does its start-up work.
     */
    protected boolean isFirstActivity() {
        return false;
    }

    protected abstract int getLayoutId();

    protected abstract void bindView(View view, Bundle savedInstanceState);

    /**
     * Whether the activity receives @Subscribe events. The answer must not change during the
     * activity's life: it decides both the register in onCreate and the unregister in onDestroy.
     */
    protected boolean isRegisterAppBus() {
        return false;
    }

    /**
     * Applies the bar flags of {@link #hideStatusBar}, {@link #hideNavigationBar} and
     * {@link #isFullScreen}, and the bar colours and icon tint, to the window.
     */
    public void setSystemUiFlags(Bundle savedInstanceState) {
        Window window = getWindow();
        StatusBarUtil.setStatusBarHidden(window, hideStatusBar());
        StatusBarUtil.setFullScreenLayout(window, isFullScreen() || hideStatusBar());
        StatusBarUtil.setNavigationBarHidden(window, hideNavigationBar());
        StatusBarUtil.applySystemBarStyle(window, isBlackStatusIcon(), statusBarColor(),
                true, isBlackNavigationIcon(), navigationBarColor());
    }

    public boolean hideStatusBar() {
        return false;
    }

    public boolean hideNavigationBar() {
        return false;
    }

    /**
     * True lays the content out behind the system bars (the bars are then transparent over it).
     */
    protected boolean isFullScreen() {
        return false;
    }

    /** Dark status bar icons on a light theme. */
    protected boolean isBlackStatusIcon() {
        return ThemeManager.getInstance().getCurrentTheme().isLight();
    }

    protected boolean isBlackNavigationIcon() {
        return ThemeManager.getInstance().getCurrentTheme().isLight();
    }

    protected int statusColor() {
        return isFullScreen() ? Color.TRANSPARENT : ThemeManager.getInstance().getCurrentTheme().getBarColor();
    }

    protected int navigationColor() {
        return ThemeManager.getInstance().getCurrentTheme().getBarColor();
    }

    @Override
    public int statusBarColor() {
        return statusColor();
    }

    @Override
    public int navigationBarColor() {
        return navigationColor();
    }

    /**
     * Re-styles the bars for the new theme and themes the content view by its tags.
     */
    @Override
    public void onThemeChanged(SkinTheme theme) {
        if (mContentView != null) {
            setSystemUiFlags(null);
            ThemeManager.getInstance().applyTheme(mContentView, this);
        }
    }

    /**
     * Shows or hides the layout's busy overlay (layout_processing, when it has one); while it
     * shows, the screen takes no touches.
     */
    public void processing(boolean processing) {
        View overlay = findViewById(R.id.layout_processing);
        if (overlay != null) {
            overlay.setVisibility(processing ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows the fragment in the layout's fragment_container, above what it holds, and puts it on
     * the back stack so that back removes it again. The container is made visible, as a screen
     * may hide it once its back stack empties.
     */
    public void startFragment(Fragment fragment) {
        View container = findViewById(R.id.fragment_container);
        if (container != null) {
            container.setVisibility(View.VISIBLE);
        }
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, fragment, fragment.getClass().getSimpleName())
                .addToBackStack(fragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    /** Removes every fragment startFragment showed, and hides the fragment_container again. */
    public void clearFragment() {
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        View container = findViewById(R.id.fragment_container);
        if (container != null) {
            container.setVisibility(View.GONE);
        }
    }

    /** Takes a picture with the camera app; the picture comes back through onCameraResult. */
    public void openCamera() {
        PhotoIntentUtils.openCamera(this);
    }

    /** A picture taken after openCamera. */
    public void onCameraResult(Photo photo) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 16 is the camera request of PhotoIntentUtils.openCamera.
        if (requestCode == 16 && resultCode == RESULT_OK && PhotoIntentUtils.copyLastCapturedPhoto() != null) {
            onCameraResult(PhotoIntentUtils.copyLastCapturedPhoto());
        }
    }

    @Override
    public boolean interpretTag(SkinTheme theme, Object tag, View view) {
        return false;
    }

    /**
     * Shows the fragment in the container with that id, above what it holds, on the back stack.
     */
    public void startFragment(Fragment fragment, int containerId) {
        getSupportFragmentManager().beginTransaction()
                .add(containerId, fragment, fragment.getClass().getSimpleName())
                .addToBackStack(fragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    /** Takes a fragment started with startFragment off the screen (and off the back stack). */
    public void removeFragment(Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        String name = fragment.getClass().getSimpleName();
        for (int i = 0; i < manager.getBackStackEntryCount(); i++) {
            if (name.equals(manager.getBackStackEntryAt(i).getName())) {
                manager.popBackStack(name, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                return;
            }
        }
        manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
    }

    /**
     * Runs {@link #loadDataInBackgroundThread} off the main thread and hands its result to
     * {@link #onDataLoaded} on the main thread, unless the screen has gone by then.
     */
    public void loadData() {
        BackgroundLoader.load(new BackgroundLoader.Callback() {
            @Override
            public Object loadDataInBackgroundThread(Object key) {
                return BaseActivity.this.loadDataInBackgroundThread(key);
            }

            @Override
            public void onDataLoaded(Object key, Object data) {
                if (!isDestroyed()) {
                    BaseActivity.this.onDataLoaded(key, data);
                }
            }
        }, null);
    }

    public Object loadDataInBackgroundThread(Object key) {
        return null;
    }

    public void onDataLoaded(Object key, Object data) {
    }

    /**
     * Splits an answer to a permission request into {@link #onPermissionsGranted} and
     * {@link #onPermissionsDenied}, after telling the request's callback (see PermissionHelper).
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(requestCode);
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            (grantResults[i] == android.content.pm.PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
        }
        if (!granted.isEmpty()) {
            onPermissionsGranted(requestCode, granted);
        }
        if (!denied.isEmpty()) {
            onPermissionsDenied(requestCode, denied);
        }
    }

    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }

    /** Reads the purchase state into the app's flags (paid users see no locks). */
    public void initBillingState() {
        AppSettings.isVip = BillingManager.getInstance().isPaid();
        AppSettings.needPurchase = !AppSettings.isVip;
    }

    /** Called when the purchase state changed, after {@link #initBillingState}. */
    public void onBillingStateChanged() {
    }

    /** Shows or hides the layout's loading_view, if it has one. */
    public void showLoadingView(boolean show) {
        View loading = findViewById(R.id.loading_view);
        if (loading != null) {
            loading.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * What a screen asks for to open and save pictures: read and write storage, or nothing from
     * Android 10, where pictures are saved through the media store.
     */
    protected static final String[] STORAGE_PERMISSIONS = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q
            ? new String[0] : new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** Whether the busy overlay of {@link #processing} shows. */
    public boolean isShowLoadingView() {
        View overlay = findViewById(R.id.layout_processing);
        return overlay != null && overlay.getVisibility() == View.VISIBLE;
    }

    /**
     * A rounded box of the colour, corners in dp: top-left, top-right, bottom-right, bottom-left
     * (the ID photo screens' panels).
     */
    public android.graphics.drawable.Drawable getBackgroundDrawable(int topLeft, int topRight, int bottomRight, int bottomLeft, int color) {
        float density = getResources().getDisplayMetrics().density;
        float[] radii = {topLeft * density, topLeft * density, topRight * density, topRight * density,
                bottomRight * density, bottomRight * density, bottomLeft * density, bottomLeft * density};
        return util.ShapeUtils.createCornersDrawable(color, radii);
    }

    /** Takes a fragment off another screen (the home, when the ID photo goes back to it). */
    public void removeFragment(Fragment fragment, androidx.fragment.app.FragmentActivity activity) {
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
    }
}
