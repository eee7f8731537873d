/*
 * Invisible entry point for one or many images shared from other apps, which opens them together
 * in the freestyle editor. The intent is parsed on TaskExecutor, the items become Photo objects on
 * the UI thread, and the activity then finishes whether or not any image was usable.
 */
package com.prisario.backgrounderaser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.ConfigManager;
import com.prisario.photoeditor.manager.params.FreestyleParams;
import com.lb.library.ToastUtils;
import com.lb.library.ExternalPathUtil;

import res.StringIds;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import executor.TaskExecutor;

import parser.IntentParser;

import share.ShareUtil;

public class ShareEntryFreeActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        // No layout; the work is done in interceptBeforeSetContentView.
        return 0;
    }

    @Override
    public boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        super.interceptBeforeSetContentView(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null || intent.getAction() == null) {
            finish();
            return true;
        }

        // Only ACTION_SEND and ACTION_SEND_MULTIPLE are handled here.
        if (intent.getAction().equals(Intent.ACTION_SEND) || intent.getAction().equals(Intent.ACTION_SEND_MULTIPLE)) {
            ShareUtil.handleIntent(intent);
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // Runs off the UI thread: empties the temp folder under the external root,
                    // then parses.
                    ExternalPathUtil.clearDirectory(new File(ExternalPathUtil.getRootDir() + "temp/"));
                    final IntentParser.ParseResult result = IntentParser.parse(
                            ShareEntryFreeActivity.this, intent, new IntentParser.ParseOptions());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!result.getItems().isEmpty()) {
                                List<Photo> photos = new ArrayList<>();
                                for (IntentParser.ParsedItem item : (List<IntentParser.ParsedItem>) result.getItems()) {
                                    // The check runs before each item, so with 30 shared images
                                    // the first 25 are added, the toast shows on the 26th and the
                                    // loop stops. Non-image items and items without a path are
                                    // skipped and not counted.
                                    if (photos.size() >= 25) {
                                        ToastUtils.show(ShareEntryFreeActivity.this,
                                                getString(StringIds.maxPhotosTip, 25));
                                        break;
                                    }
                                    if (item.isImage() && item.getPath() != null) {
                                        Photo photo = new Photo();
                                        photo.setData(item.getPath());
                                        photos.add(photo);
                                    }
                                }
                                // The editor opens only when at least one usable image was found;
                                // finish runs either way.
                                if (!photos.isEmpty()) {
                                    ConfigManager.openFreestyle(ShareEntryFreeActivity.this, 0,
                                            new FreestyleParams().setPhotos(photos));
                                }
                            }
                            finish();
                        }
                    });
                }
            });
        }
        return true;
    }

    @Override
    public void bindView(View rootView, Bundle savedInstanceState) {

    }
}
