/*
 * Loading dialog that shows a spinning LoadingDrawable and, on failure, switches to an error image
 * and message with optional retry buttons. setParams must be called before the view is created, so
 * that the CancelController is released when the dialog is dismissed; isCanceled reports true once
 * that controller is cancelled or if none was given. onFailed may be called from a background
 * thread and routes the view update to the UI thread, and onThemeChanged restyles whichever
 * buttons are showing. Button taps go to ReOperationListener and always dismiss the dialog.
 */
package com.prisario.idphoto.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.photoeditor.base.BaseDialog;
import com.prisario.photoeditor.utils.DeviceUtil;
import com.lb.library.CancelController;

import skin.SkinTheme;

import k8.LoadingDrawable;

import executor.BackgroundExecutor;

import resource.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import resource.StringRes;

public class DialogLoading extends BaseDialog implements View.OnClickListener {
    private ReOperationListener listener;

    public interface ReOperationListener {
        void onReUpload();

        void onReShot();
    }

    private static final String TAG = "DialogLoading";
    private Activity activity;
    private CancelController cancelController;
    private TextView tipsView;
    private View loadingView;
    private LoadingDrawable loadingDrawable;
    private TextView reUpload;
    private TextView reShot;
    private ViewGroup mBtnContainer;
    private boolean reUploadIsNeutral;

    @Override
    public void onDestroyView() {
        // Every view and listener reference is dropped, so a posted onFailed update or a late
        // callback finds null and does nothing.
        if (loadingDrawable != null) {
            loadingDrawable.stop();
        }
        activity = null;
        listener = null;
        cancelController = null;
        loadingView = null;
        tipsView = null;
        mBtnContainer = null;
        loadingDrawable = null;
        reUpload = null;
        reShot = null;

        super.onDestroyView();
    }

    public final DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            // Releasing the controller on dismiss ties its lifetime to the dialog; the null check
            // covers a controller already cleared in onDestroyView.
            if (cancelController != null) {
                cancelController.release();
            }
        }
    };

    public void setReOperationListener(ReOperationListener listener) {
        this.listener = listener;
    }

    public void setParams(Activity activity, CancelController cancelController) {
        this.activity = activity;
        this.cancelController = cancelController;
    }

    public boolean isCanceled() {
        // A dialog without a controller counts as cancelled.
        return cancelController == null || cancelController.isCancelled();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getContext()).inflate(LayoutRes.N, null);
        loadingView = rootView.findViewById(IdRes.R1);
        loadingDrawable = new LoadingDrawable();
        loadingView.setBackground(loadingDrawable);
        tipsView = rootView.findViewById(IdRes.S1);
        mBtnContainer = rootView.findViewById(IdRes.Q1);
        // The dismiss listener is attached only when setParams supplied a controller before this
        // point.
        if (cancelController != null) {
            setOnDismissListener(dismissListener);
        }
        loadingDrawable.start();
        return rootView;
    }

    @Override
    public boolean isNavigationBarsHidden() {
        return mActivity.hideNavigationBar();
    }

    /**
     * Stops the spinner and shows the bg drawable and the tips string in its place. reCreate shows
     * the T0 button, styled neutral when reUpload is also true and primary otherwise; reUpload
     * shows the S0 button. The button row is visible if either flag is set, so (false, false)
     * hides it. If the view no longer exists, the method returns early and leaves the text
     * unchanged.
     */
    public void setLoadingViewBackground(int bg, int tips, boolean reCreate, boolean reUpload) {
        if (loadingDrawable != null) {
            loadingDrawable.stop();
        }
        if (loadingView == null) {
            return;
        }
        loadingView.setBackgroundResource(bg);
        tipsView.setText(tips);
        if (reCreate) {
            // The reUpload parameter shadows the field of the same name, so the field is reached
            // through this.
            this.reUpload = mBtnContainer.findViewById(IdRes.T0);
            this.reUpload.setVisibility(View.VISIBLE);
            this.reUpload.setOnClickListener(this);
            if (reUpload) {
                DeviceUtil.applyNeutralStyle(this.reUpload);
                // The chosen style is stored so onThemeChanged can apply the same one again.
                reUploadIsNeutral = true;
            } else {
                DeviceUtil.applyPrimaryStyle(this.reUpload);
                reUploadIsNeutral = false;
            }
        }
        if (reUpload) {
            this.reShot = mBtnContainer.findViewById(IdRes.S0);
            this.reShot.setVisibility(View.VISIBLE);
            this.reShot.setOnClickListener(this);
            this.reShot.setBackground(DeviceUtil.createHighlightBackground());
        }
        mBtnContainer.setVisibility(reCreate || reUpload ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onThemeChanged(SkinTheme event) {
        super.onThemeChanged(event);
        // Only buttons that setLoadingViewBackground made visible are restyled.
        if (reUpload != null && reUpload.getVisibility() == View.VISIBLE) {
            if (reUploadIsNeutral) {
                DeviceUtil.applyNeutralStyle(reUpload);
            } else {
                DeviceUtil.applyPrimaryStyle(reUpload);
            }
        }
        if (reShot != null && reShot.getVisibility() == View.VISIBLE) {
            DeviceUtil.applyPrimaryStyle(reShot);
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == IdRes.T0) {
            if (listener != null) {
                listener.onReUpload();
            }
        } else if (id == IdRes.S0) {
            if (listener != null) {
                listener.onReShot();
            }
        }
        dismissAllowingStateLoss();
    }

    public void onFailed(boolean reCreate, boolean reUpload) {
        boolean isInBackground = BackgroundExecutor.isInBackground();
        // Views may only be touched on the main thread: they are set directly there, and the
        // update is posted to the activity's UI thread when called in the background.
        if (!isInBackground) {
            setLoadingViewBackground(DrawableRes.M4, StringRes.Ha, reCreate, reUpload);
        } else {
            // The activity from setParams is preferred, with the host activity as a fallback while
            // it is alive; if neither can be used, the update is dropped.
            Activity activity = this.activity;
            if ((activity == null) && getActivity() != null && !getActivity().isDestroyed()) {
                activity = getActivity();
            }
            if (activity != null && !activity.isDestroyed()) {
                activity.runOnUiThread(() -> {
                    // Checked again on the UI thread, because the view may have been destroyed
                    // between posting and running.
                    if (loadingView != null) {
                        setLoadingViewBackground(DrawableRes.M4, StringRes.Ha, reCreate, reUpload);
                    }
                });
            }
        }
    }
}
