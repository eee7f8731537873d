package com.lb.library.permission;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.lb.library.dialog.CommenMaterialDialog;

/**
 * Tells the user that a permission was turned down for good and offers the app's settings page,
 * opened for the request code so that the screen can check again when the user comes back.
 */
public class PermissionSettingsDialog {
    private final Builder builder;

    private PermissionSettingsDialog(Builder builder) {
        this.builder = builder;
    }

    public void show() {
        final Activity activity = builder.activity;
        CommenMaterialDialog.DialogParams params = builder.dialogParams != null
                ? builder.dialogParams : CommenMaterialDialog.DialogParams.create(activity);
        params.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivityForResult(intent, builder.requestCode);
            }
        };
        CommenMaterialDialog.showCommenDialog(activity, params);
    }

    public static class Builder {
        private final Activity activity;
        private CommenMaterialDialog.DialogParams dialogParams;
        private int requestCode;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setDialogBuilder(CommenMaterialDialog.DialogParams dialogParams) {
            this.dialogParams = dialogParams;
            return this;
        }

        /** Same as {@link #setDialogBuilder} (the ID photo editor's name). */
        public Builder setDialogParams(CommenMaterialDialog.DialogParams dialogParams) {
            return setDialogBuilder(dialogParams);
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public PermissionSettingsDialog build() {
            return new PermissionSettingsDialog(this);
        }
    }
}
