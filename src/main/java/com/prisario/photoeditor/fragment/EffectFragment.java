/*
 * Runs the effect editing screen: it shows the activity's current bitmap and a bottom navigation
 * whose taps open one of five effect menus through a MenuManager. Neon and motion (positions 1 and
 * 2) need a subject cutout, so the tap's action is parked in skipRunnable while SegmenterHelper
 * processes on a background thread, and onSuccess then stores the cutout and runs the action on
 * the UI thread. segmenterLock guards the helper together with segmenterBusy and viewDestroyed, so
 * whichever of onDestroyView or the finishing worker comes last releases the helper. An open type
 * argument can select the Light or Neon tab automatically after layout.
 */
package com.prisario.photoeditor.fragment;

import navigation.NavigationClickListener;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.prisario.photoeditor.ui.base.MenuManager;
import com.prisario.photoeditor.ui.base.MenuManagerListener;
import com.prisario.photoeditor.ui.editor.effect.EffectDoubleExposureMenu;
import com.prisario.photoeditor.ui.editor.effect.EffectLightMenu;
import com.prisario.photoeditor.ui.editor.effect.EffectMirrorMenu;
import com.prisario.photoeditor.ui.editor.effect.EffectMotionMenu;
import com.prisario.photoeditor.ui.editor.effect.EffectNeonMenu;
import com.prisario.photoeditor.utils.SegmenterHelper;
import com.lb.library.ToastUtils;
import com.welmerix.common.view.navigation.NavigationLayout;

import skin.SkinTheme;

import resources.Ids;
import resources.Layouts;
import resources.Strings;

import executor.BackgroundExecutor;

public class EffectFragment extends BaseFragment {
    private ImageView ivBitmap;
    private Bitmap currentBitmap;
    private EffectLightMenu effectLightMenu;
    private EffectNeonMenu effectNeonMenu;
    private EffectMotionMenu effectMotionMenu;
    private EffectMirrorMenu effectMirrorMenu;
    private EffectDoubleExposureMenu effectDoubleExposureMenu;
    private SegmenterHelper segmenterHelper;
    /**
     * Guards segmenterHelper, segmenterBusy and viewDestroyed, which the UI thread and the
     * background worker both read and write.
     */
    private final Object segmenterLock = new Object();
    /**
     * True while the worker is inside helper.process; onDestroyView then leaves the release to the
     * worker.
     */
    private boolean segmenterBusy;
    private boolean viewDestroyed;
    /**
     * Cached cutout; once it is set, segment() runs actions at once without segmenting again.
     */
    private Bitmap aiCutoutBitmap;

    private PhotoEditorActivity mActivity;
    private NavigationLayout navigationLayout;
    private MenuManager menuManager;
    /**
     * Set when segmentation starts and cleared on the UI thread by either listener callback; while
     * true, navigation taps and the done button are ignored.
     */
    private boolean segmenting;
    private String openType;
    private String openLightTag;
    private String openNeonTag;
    /**
     * Menu-opening action waiting for segmentation; it runs on success and is dropped on failure.
     */
    private Runnable skipRunnable;
    private static final String KEY_OPEN_TYPE = "key_open_type";

    /**
     * Stores the type under KEY_OPEN_TYPE so onBindView can read it back from the arguments.
     */
    public static EffectFragment create(String type) {
        EffectFragment fragment = new EffectFragment();
        Bundle mArgs = new Bundle();
        mArgs.putString(KEY_OPEN_TYPE, type);
        fragment.setArguments(mArgs);
        return fragment;
    }

    /**
     * Close always leaves, but done does nothing while a segmentation is running.
     */
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == Ids.close) {
                onBackPressed();
                // Clears the processing indicator after leaving.
                mActivity.processing(false);
            } else if (id == Ids.done) {
                if (!segmenting) {
                    onBackPressed();
                    mActivity.processing(false);
                }
            }
        }
    };

    /**
     * Each menu is created on its first tap and reused afterwards; positions outside 0 to 4 do
     * nothing.
     */
    private final NavigationClickListener mOnNavigationClickListener = new NavigationClickListener() {
        @Override
        public void onNavigationClick(int position) {
            // Prevents a second segmentation from starting and overwriting the parked
            // skipRunnable.
            if (segmenting) {
                return;
            }
            if (0 == position) {
                if (effectLightMenu == null) {
                    // openLightTag only reaches the menu at creation, so later taps reuse the menu
                    // built with the first tag.
                    effectLightMenu = new EffectLightMenu(mActivity, EffectFragment.this, openLightTag);
                }
                menuManager.show(effectLightMenu);
            } else if (1 == position) {
                // Neon needs the cutout, so menu creation is deferred until segmentation finishes.
                segment(new Runnable() {
                    @Override
                    public void run() {
                        if (effectNeonMenu == null) {
                            effectNeonMenu = new EffectNeonMenu(mActivity, EffectFragment.this, openNeonTag);
                        }
                        menuManager.show(effectNeonMenu);
                    }
                });
            } else if (2 == position) {
                segment(new Runnable() {
                    @Override
                    public void run() {
                        if (effectMotionMenu == null) {
                            effectMotionMenu = new EffectMotionMenu(mActivity, EffectFragment.this);
                        }
                        menuManager.show(effectMotionMenu);
                    }
                });

            } else if (3 == position) {
                if (effectDoubleExposureMenu == null) {
                    effectDoubleExposureMenu = new EffectDoubleExposureMenu(mActivity, EffectFragment.this);
                }
                menuManager.show(effectDoubleExposureMenu);
            } else if (4 == position) {
                if (effectMirrorMenu == null) {
                    effectMirrorMenu = new EffectMirrorMenu(mActivity, EffectFragment.this);
                }
                menuManager.show(effectMirrorMenu);
            }
        }
    };

    // Runs the given action once the cutout bitmap is available, segmenting in the background first if needed
    private void segment(Runnable runnable) {
        // Only the first cutout-dependent tap pays for segmentation; later taps take the else
        // branch.
        if (aiCutoutBitmap == null) {
            skipRunnable = runnable;
            mActivity.processing(true, true);
            segmenting = true;
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    SegmenterHelper helper;
                    // The helper is created lazily under the lock, and segmenterBusy is set before
                    // the lock is released, so a concurrent onDestroyView cannot release it during
                    // process.
                    synchronized (segmenterLock) {
                        if (segmenterHelper == null) {
                            segmenterHelper = new SegmenterHelper(mActivity, segmentListener);
                        }
                        helper = segmenterHelper;
                        segmenterBusy = true;
                    }
                    try {
                        // The result is not returned here; it arrives through segmentListener.
                        helper.process(currentBitmap, mActivity.getCurrentPath());
                    } finally {
                        synchronized (segmenterLock) {
                            segmenterBusy = false;
                            // If the view died during processing, onDestroyView skipped the
                            // release, so the worker does it; the identity check limits it to the
                            // helper this task used.
                            if (viewDestroyed && segmenterHelper == helper) {
                                helper.release();
                                segmenterHelper = null;
                            }
                        }
                    }
                }
            });
        } else {
            runnable.run();
        }
    }

    /**
     * Callbacks may arrive on any thread, so each one moves its UI work onto the UI thread.
     */
    private final SegmenterHelper.SegmentListener segmentListener = new SegmenterHelper.SegmentListener() {
        @Override
        public void onStart() {
        }

        @Override
        public void onFailure(String msg) {
            // Returns without touching the UI once the activity or fragment is gone.
            if (mActivity.isDestroyed() || isDestroyed() || !isAdded()) {
                return;
            }
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A null or empty message falls back to the generic segment_failed string.
                    ToastUtils.show(mActivity, TextUtils.isEmpty(msg) ? getString(Strings.segment_failed) : msg);
                    mActivity.processing(false);
                    segmenting = false;
                    // The pending action is discarded, so the user must tap the tab again.
                    if (skipRunnable != null) {
                        skipRunnable = null;
                    }
                }
            });
        }

        @Override
        public void onSuccess(Bitmap bitmap, String path) {
            if (mActivity.isDestroyed() || isDestroyed() || !isAdded()) {
                return;
            }
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Cached for later taps and for menus that call getAiCutoutBitmap.
                    aiCutoutBitmap = bitmap;
                    mActivity.processing(false);
                    segmenting = false;
                    if (skipRunnable != null) {
                        // Runs the parked menu-opening action, then clears it so it runs only
                        // once.
                        skipRunnable.run();
                        skipRunnable = null;
                    }
                }
            });
        }
    };

    /**
     * Null until the first successful segmentation.
     */
    public Bitmap getAiCutoutBitmap() {
        return aiCutoutBitmap;
    }

    @Override
    public int getViewLayoutId() {
        return Layouts.fragment_effect;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only request code 49 with resultCode -1, which is Activity.RESULT_OK.
        if (requestCode == 49 && -1 == resultCode) {
            if (data != null) {
                Photo selectedPhoto = data.getParcelableExtra("key_selected_photo");
                if (selectedPhoto != null) {
                    // The photo is ignored if the double exposure menu was never created.
                    if (effectDoubleExposureMenu != null) {
                        effectDoubleExposureMenu.loadPhoto(selectedPhoto);
                    }
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is not a PhotoEditorActivity.
        mActivity = (PhotoEditorActivity) context;
    }

    @Override
    public boolean onBack() {
        // The menu manager decides whether back is consumed; the caller uses the returned flag.
        return menuManager.onBack();
    }

    @Override
    public void onBindView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        super.onBindView(view, inflater, savedInstanceState);
        synchronized (segmenterLock) {
            // Reset so a worker still finishing from an earlier view does not release a helper
            // that a recreated view needs.
            viewDestroyed = false;
        }
        if (getArguments() != null) {
            openType = getArguments().getString(KEY_OPEN_TYPE, "");
        }
        // Consuming every touch keeps it from reaching views underneath this fragment.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        view.findViewById(Ids.close).setOnClickListener(mOnClickListener);
        view.findViewById(Ids.done).setOnClickListener(mOnClickListener);
        // Snapshot of the activity's bitmap at bind time; it is displayed here, segmented and
        // returned by getCurrentBitmap.
        currentBitmap = mActivity.getCurrentBitmap();
        ivBitmap = view.findViewById(Ids.image);
        ivBitmap.setImageBitmap(currentBitmap);

        navigationLayout = view.findViewById(Ids.navigation);
        navigationLayout.setOnNavigationClickListener(mOnNavigationClickListener);

        menuManager = new MenuManager(this, new MenuManagerListener() {
            @Override
            public void onMenuShown(BaseMenu baseEffectMenu) {
            }

            @Override
            public void onMenuHidden(BaseMenu baseEffectMenu) {
            }
        });
        if (!TextUtils.isEmpty(openType)) {
            // open type has the form <prefix>_<Light|Neon>_<tag>
            String[] arr = openType.split("_");
            // Example: "x_Light_warm" splits into three parts and sets openLightTag to "warm";
            // "x_Neon_a_b" has four parts and sets neither tag.
            if (arr.length == 3 && arr[1].equals("Light")) {
                openLightTag = arr[2];
            } else if (arr.length == 3 && arr[1].equals("Neon")) {
                openNeonTag = arr[2];
            }

            // Posted so the simulated tap happens after the navigation's children exist; Light is
            // checked before Neon, mapping to child 0 and child 1.
            navigationLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(openLightTag)) {
                        navigationLayout.onClick(navigationLayout.getChildAt(0));
                    } else if (!TextUtils.isEmpty(openNeonTag)) {
                        navigationLayout.onClick(navigationLayout.getChildAt(1));
                    }
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases now only when no worker is using the helper; otherwise the worker's finally
        // block releases it.
        synchronized (segmenterLock) {
            viewDestroyed = true;
            if (segmenterHelper != null && !segmenterBusy) {
                segmenterHelper.release();
                segmenterHelper = null;
            }
        }
        // Clears any processing indicator still shown by a segmentation that was in flight.
        mActivity.processing(false);
    }

    @Override
    public void onThemeChanged(SkinTheme themeChangedEvent) {
        super.onThemeChanged(themeChangedEvent);
        // Only the menu currently shown is told about the theme change.
        if (menuManager != null && menuManager.getCurrentMenu() != null) {
            menuManager.getCurrentMenu().onThemeChanged();
        }
    }

    /**
     * The same bitmap that is shown in ivBitmap and used for segmentation.
     */
    public Bitmap getCurrentBitmap() {
        return currentBitmap;
    }
}
