/*
 * Immutable value passed to PermissionUtils.requestPermissions. The Builder takes the activity,
 * request code and permissions in its constructor and an optional DialogParams through
 * setDialogBuilder. build copies them into the package-private fields that PermissionUtils reads.
 */
package com.lb.library.permission;

import android.app.Activity;

import com.lb.library.dialog.CommenMaterialDialog;

/**
 * One permission request: the screen that asks, its request code, the permissions and the
 * explanation dialog shown when the user has turned them down before.
 */
public class PermissionRequest {
    final Activity activity;
    final int requestCode;
    final String[] permissions;
    /**
     * Null unless setDialogBuilder was called; with null, PermissionUtils asks the system directly
     * without an explanation dialog.
     */
    final CommenMaterialDialog.DialogParams dialogParams;

    private PermissionRequest(Builder builder) {
        this.activity = builder.activity;
        this.requestCode = builder.requestCode;
        // The permissions array reference is kept as passed, so later changes to the caller's
        // array show up in the request.
        this.permissions = builder.permissions;
        this.dialogParams = builder.dialogParams;
    }

    public static class Builder {
        private final Activity activity;
        private final int requestCode;
        private final String[] permissions;
        private CommenMaterialDialog.DialogParams dialogParams;

        public Builder(Activity activity, int requestCode, String... permissions) {
            this.activity = activity;
            this.requestCode = requestCode;
            this.permissions = permissions;
        }

        public Builder setDialogBuilder(CommenMaterialDialog.DialogParams dialogParams) {
            this.dialogParams = dialogParams;
            return this;
        }

        public PermissionRequest build() {
            return new PermissionRequest(this);
        }
    }
}
