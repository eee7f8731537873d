/*
 * Checks and requests runtime permissions. hasPermissions is true only if every permission is
 * granted, so an empty list counts as granted. requestPermissions asks the system directly in most
 * cases. When at least one permission needs a rationale and the request carries DialogParams, it
 * first shows that dialog and asks only after the positive button is pressed.
 */
package com.lb.library.permission;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lb.library.dialog.CommenMaterialDialog;

/**
 * Runtime permissions: checks them and asks for them, explaining first when the user turned them
 * down before. The answer reaches the screen's onPermissionsGranted / onPermissionsDenied.
 */
public final class PermissionUtils {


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
            // OR-ing keeps the result true once any permission needs a rationale while the loop
            // checks the rest.
            rationale |= ActivityCompat.shouldShowRequestPermissionRationale(request.activity, permission);
        }
        if (rationale && request.dialogParams != null) {
            // Replaces any positive listener already in the params; on this path only that button
            // sends the system request.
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
}
