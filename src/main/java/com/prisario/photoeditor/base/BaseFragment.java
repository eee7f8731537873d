/*
 * Base fragment that tracks whether it is resumed or destroyed and can defer work until it is
 * resumed. Subclasses opt into AppBus events through isRegisterAppBus, which registers after the
 * view is created and unregisters before the view is destroyed. runAfterResumed either runs a task
 * at once or queues it. onResume sets mResumed and then drains a copy of the queue, so queued
 * tasks run in the order they were added, on the thread that calls onResume.
 */
package com.prisario.photoeditor.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.prisario.base.activity.BFragment;
import com.prisario.photoeditor.dialog.DialogExit;
import com.prisario.photoeditor.dialog.ExitDialogListener;
import com.lb.library.DebugConfig;

import appbus.AppBus;
import runner.Runners;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class BaseFragment extends BFragment<BaseActivity> {
    protected boolean agreeExit;
    private boolean destroyed;
    /** True between onResume and onPause. */
    protected boolean mResumed;
    private final List<Runnable> pendingResumeTasks = new ArrayList<>();

    @Override
    protected void onBindView(View contentView, LayoutInflater inflater, Bundle savedInstanceState) {
    }

    /**
     * Must return the same value for the whole view lifetime, because onViewCreated and
     * onDestroyView each call it separately to decide whether to register and unregister.
     */
    protected boolean isRegisterAppBus() {
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isRegisterAppBus()) {
            AppBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroyView() {
        if (isRegisterAppBus()) {
            // Unregister failures are swallowed and printed only when DebugConfig.debug is set, so
            // teardown always reaches super.onDestroyView.
            try {
                AppBus.getDefault().unregister(this);
            } catch (Exception e) {
                if (DebugConfig.debug) {
                    e.printStackTrace();
                }
            }
        }
        super.onDestroyView();
    }

    public boolean onBack() {
        return false;
    }

    public void showExitDialog(ExitDialogListener listener) {
        // The no-argument factory sets both the native ad flag and the draft option to false.
        DialogExit dialogExit = DialogExit.create();
        dialogExit.setListener(listener);
        dialogExit.show(mActivity.getSupportFragmentManager(), DialogExit.class.getSimpleName());
    }

    public View getRootView() {
        return mRootView;
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    /** True once the fragment is destroyed, so late background results can be dropped. */
    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public void onResume() {
        super.onResume();
        mResumed = true;
        // Iteration uses a copy, not the live list, and the clear comes first, so each queued task
        // runs at most once.
        List<Runnable> tasks = new ArrayList<>(pendingResumeTasks);
        pendingResumeTasks.clear();
        for (Runnable task : tasks) {
            task.run();
        }
    }

    @Override
    public void onPause() {
        // Cleared before super.onPause, so tasks posted from this point on are queued instead of
        // run.
        mResumed = false;
        super.onPause();
    }

    /**
     * Runs the task now if the fragment is resumed, otherwise at its next onResume. With
     * replaceSameName a queued task of the same name (Runners.NamedRunnable) is dropped first.
     */
    public void runAfterResumed(Runnable task, boolean replaceSameName) {
        if (mResumed) {
            task.run();
            return;
        }
        // Example: with queue [A("save"), B("load")] while paused, runAfterResumed(C("save"),
        // true) leaves [B, C], and with false it leaves [A, B, C]. Plain Runnables are never
        // replaced.
        if (replaceSameName && task instanceof Runners.NamedRunnable) {
            Iterator<Runnable> iterator = pendingResumeTasks.iterator();
            while (iterator.hasNext()) {
                Runnable queued = iterator.next();
                if (queued instanceof Runners.NamedRunnable && ((Runners.NamedRunnable) queued).getName()
                        .equals(((Runners.NamedRunnable) task).getName())) {
                    iterator.remove();
                }
            }
        }
        pendingResumeTasks.add(task);
    }
}
