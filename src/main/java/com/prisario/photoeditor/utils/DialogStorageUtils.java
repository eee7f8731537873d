/*
 * Groups storage and dialog helpers for the editor. It deletes the editor's working directories,
 * reports free external storage or a negative code for each unavailable state, and builds themed
 * dialog builders. buildDialogBuilder is the shared base: createPermissionDialogBuilder adds text
 * to it, and showStickerTips recolours its message through setMessageColor.
 */
package com.prisario.photoeditor.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.lb.library.ExternalPathUtil;
import com.lb.library.dialog.CommenMaterialDialog;

import java.io.File;

import photo.editor.background.eraser.R;

public class DialogStorageUtils {

    /**
     * Deletes the Mosaic, Crop and Cutout directories that StoragePaths resolves, including their
     * contents.
     */
    public static void clearCacheDirs() {
        ExternalPathUtil.deleteFile(new File(StoragePaths.getDirPath("Mosaic")));
        ExternalPathUtil.deleteFile(new File(StoragePaths.getDirPath("Crop")));
        ExternalPathUtil.deleteFile(new File(StoragePaths.getDirPath("Cutout")));
    }

    /**
     * Returns free bytes, or a negative code: -2 while media is being checked, -1 when storage is
     * not mounted, -3 when StatFs fails. Callers can treat any negative result as unknown space.
     */
    public static long getAvailableStorage() {
        String externalStorageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_CHECKING.equals(externalStorageState)) {
            return -2;
        }
        if (!Environment.MEDIA_MOUNTED.equals(externalStorageState)) {
            return -1;
        }
        try {
            StatFs statFs = new StatFs(StoragePaths.EXTERNAL_STORAGE_PATH);
            // Both factors are long, so the product does not overflow on large volumes.
            return statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
        } catch (Exception e) {
            e.printStackTrace();
            return -3;
        }
    }

    /**
     * The returned builder is not yet shown, so callers can still set a title, message and button
     * texts.
     */
    public static CommenMaterialDialog.MaterialDialogBuilder buildDialogBuilder(Context context) {
        CommenMaterialDialog.MaterialDialogBuilder builder = CommenMaterialDialog.MaterialDialogBuilder.create(context);
        builder.backgroundDrawable = ContextCompat.getDrawable(context, R.drawable.dialog_background);
        builder.customStyle = true;
        // The chained assignment gives both buttons the same primary colour.
        builder.positiveButtonTextColor = builder.negativeButtonTextColor = context.getResources().getColor(R.color.colorPrimary);
        // The title and message colours are packed ARGB ints.
        builder.titleColor = -620756992;
        builder.messageColor = -0x76000000;
        builder.negativeButtonBackground = builder.positiveButtonBackground = ContextCompat.getDrawable(context, R.drawable.btn_selector1);
        return builder;
    }

    public static void setMessageColor(AlertDialog dialog, Context context) {
        TextView messageTextview = dialog.findViewById(android.R.id.message);
        // The message TextView exists only after the dialog is shown, so this must run after
        // show().
        messageTextview.setTextColor(context.getResources().getColor(R.color.black_secondary));
    }

    public static void showStickerTips(Context context) {
        // The value 25 is formatted into the tips message string.
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(R.string.p_tips)
                .setMessage(context.getString(R.string.p_sticker_tips_msg, 25))
                .setPositiveButton(R.string.p_sticker_tips_ok, null)
                .show();
        // Runs after show() so that the message view exists when it is looked up.
        setMessageColor(dialog, context);
    }

    /** The dialog that explains why the app asks for the storage permission. */
    public static CommenMaterialDialog.MaterialDialogBuilder createPermissionDialogBuilder(Context context) {
        // Starts from the shared themed builder so this dialog looks like the other custom
        // dialogs.
        CommenMaterialDialog.MaterialDialogBuilder builder = buildDialogBuilder(context);
        builder.title = context.getString(R.string.permission_title);
        builder.message = context.getString(R.string.permission_storage_message);
        builder.positiveText = context.getString(android.R.string.ok);
        builder.negativeText = context.getString(android.R.string.cancel);
        return builder;
    }
}
