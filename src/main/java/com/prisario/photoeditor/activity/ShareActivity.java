/*
 * Shows the last saved picture and its path, and lets the user share it or go home. openActivity
 * packs a ShareParams into the intent. bindView reads it back, builds the path list and sets the
 * preview. Sharing first runs every path through the media scanner and collects the content uris
 * it returns. The chooser opens on the UI thread only after the last file has answered.
 */
package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.manager.params.ShareParams;
import com.prisario.photoeditor.manager.save.SaveManager;

import java.util.ArrayList;
import java.util.List;

import photo.editor.background.eraser.R;

/**
 * Screen after a save: shows the saved picture and its path, shares it through the system share
 * sheet, and goes home through the params' home delegate. With no paths in the params it shows
 * what SaveManager saved last.
 */
public class ShareActivity extends BaseActivity implements View.OnClickListener {
    private static final String KEY_PARAMS = ShareParams.TAG;
    private ShareParams params;
    /**
     * Filled once in bindView and read by the preview and by share; while it is empty, the share
     * button does nothing.
     */
    private final List<String> paths = new ArrayList<>();

    public static void openActivity(Activity activity, ShareParams params) {
        Intent intent = new Intent(activity, ShareActivity.class);
        intent.putExtra(KEY_PARAMS, params);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share;
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        params = getIntent().getParcelableExtra(KEY_PARAMS);
        // With no extra, an empty ShareParams is used, so goHome and the path lookup can read
        // params without a null check.
        if (params == null) {
            params = new ShareParams();
        }
        List<String> given = params.getPaths();
        // The given paths are used only when the list is non-null and non-empty; otherwise
        // SaveManager's saved paths are shown instead.
        paths.addAll(given != null && !given.isEmpty() ? given : SaveManager.getInstance().getSavedPaths());

        view.findViewById(R.id.share_back).setOnClickListener(this);
        view.findViewById(R.id.share_home).setOnClickListener(this);
        view.findViewById(R.id.share_button).setOnClickListener(this);
        if (!paths.isEmpty()) {
            // The newest path is the list's last entry, for example index 2 of three paths; it
            // alone is printed and previewed.
            String last = paths.get(paths.size() - 1);
            ((TextView) view.findViewById(R.id.share_path)).setText(last);
            Glide.with(this).load(last).into((ImageView) view.findViewById(R.id.share_preview));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.share_back) {
            onBackPressed();
        } else if (id == R.id.share_home) {
            goHome();
        } else if (id == R.id.share_button) {
            share();
        }
    }

    private void goHome() {
        if (params.getGoHomeDelegate() != null) {
            // The delegate gets this activity and a null second argument; finish runs whether or
            // not a delegate exists, so home always closes this screen.
            params.getGoHomeDelegate().goHome(this, null);
        }
        finish();
    }

    /**
     * Media store uris of the saved files are asked for first, so the receiving app can read them
     * without a file uri.
     */
    private void share() {
        if (paths.isEmpty()) {
            return;
        }
        final ArrayList<Uri> uris = new ArrayList<>();
        final String[] files = paths.toArray(new String[0]);
        // A one-element array lets the anonymous listener count the answers; the lock on uris
        // keeps the add and the count together for each callback.
        final int[] scanned = {0};
        MediaScannerConnection.scanFile(getApplicationContext(), files, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        // Example: three files, one the scanner rejects. The third answer brings
                        // the count to 3 with two uris, so startShare gets two. If every file is
                        // rejected, no chooser opens.
                        synchronized (uris) {
                            if (uri != null) {
                                uris.add(uri);
                            }
                            // every file answered (a file the scanner could not add gives null)
                            if (++scanned[0] == files.length && !uris.isEmpty()) {
                                // Starting the chooser is posted to the UI thread, because the
                                // scanner's callback need not arrive there.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        startShare(uris);
                                    }
                                });
                            }
                        }
                    }
                });
    }

    private void startShare(ArrayList<Uri> uris) {
        Intent intent;
        // One uri goes as ACTION_SEND with a single stream; two or more go as ACTION_SEND_MULTIPLE
        // with the whole list.
        if (uris.size() == 1) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        intent.setType("image/*");
        // Lets the picked app read the content uris without holding its own storage permission.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            // If no app can take the share, the exception is swallowed and the user sees nothing.
            startActivity(Intent.createChooser(intent, null));
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
