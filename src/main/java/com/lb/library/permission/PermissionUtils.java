package com.lb.library.permission;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lb.library.dialog.CommenMaterialDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions: checks them, asks for them (explaining first when the user turned them down
 * before) and sorts the answer into granted and denied for the screen's callbacks.
 */
public final class PermissionUtils {

    /** A screen that asks for permissions hears the answer through these. */
    public interface PermissionCallbacks {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    private PermissionUtils() {
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(final PermissionRequest request) {
        boolean rationale = false;
        for (String permission : request.permissions) {
            rationale |= ActivityCompat.shouldShowRequestPermissionRationale(request.activity, permission);
        }
        if (rationale && request.dialogParams != null) {
            request.dialogParams.positiveListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ActivityCompat.requestPermissions(request.activity, request.permissions, request.requestCode);
                }
            };
            CommenMaterialDialog.showCommenDialog(request.activity, request.dialogParams);
        } else {
            ActivityCompat.requestPermissions(request.activity, request.permissions, request.requestCode);
        }
    }

    /** Hands the system's answer (onRequestPermissionsResult) to the callbacks. */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  PermissionCallbacks callbacks) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
        }
        if (!granted.isEmpty()) {
            callbacks.onPermissionsGranted(requestCode, granted);
        }
        if (!denied.isEmpty()) {
            callbacks.onPermissionsDenied(requestCode, denied);
        }
    }
}
