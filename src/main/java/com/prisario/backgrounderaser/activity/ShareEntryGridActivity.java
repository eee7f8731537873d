/*
 * Takes images shared into the app through a send or send-multiple intent and opens a collage
 * screen with them. interceptBeforeSetContentView does all the work. It hands the intent to
 * ShareUtil, then moves to TaskExecutor to clear a temp folder and parse the intent. Back on the
 * UI thread it turns up to 25 image items into Photo objects, starts the collage if any were
 * found, and finishes. For any other action it only returns true.
 */
package com.prisario.backgrounderaser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.ConfigManager;
import com.prisario.photoeditor.manager.params.CollageParams;
import com.lb.library.ExternalPathUtil;
import com.lb.library.ToastUtils;

import res.StringIds;
import executor.TaskExecutor;
import parser.IntentParser;
import share.ShareUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareEntryGridActivity extends BaseActivity {

    @Override
    public boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        super.interceptBeforeSetContentView(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null || intent.getAction() == null) {
            finish();
            return true;
        }

        if (intent.getAction().equals(Intent.ACTION_SEND) || intent.getAction().equals(Intent.ACTION_SEND_MULTIPLE)) {
            ShareUtil.handleIntent(intent);
            // Deleting the folder and parsing run off the main thread. Building the list, the
            // toast, startCollage and finish need the UI thread, so they are posted back with
            // runOnUiThread.
            TaskExecutor.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // The "temp" directory under the external root is cleared before the new
                    // intent is parsed.
                    ExternalPathUtil.delete(new File(ExternalPathUtil.getRootPath() + "temp" + "/"));
                    IntentParser.ParseResult result = IntentParser.parse(ShareEntryGridActivity.this, intent,
                        new IntentParser.ParseOptions());

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // If the parse yields no items, no collage is started, but the
                            // activity still finishes below.
                            if (!result.getItems().isEmpty()) {
                                List<Photo> paths = new ArrayList<>();
                                for (IntentParser.ParsedItem item : (List<IntentParser.ParsedItem>) result.getItems()) {
                                    // at most 25 shared images are taken
                                    if (paths.size() >= 25) {
                                        // The limit is checked before each item, so the toast
                                        // appears only when an item follows 25 collected images.
                                        // With 30 shared images, 25 are kept, the toast shows on
                                        // the 26th and the loop stops. With exactly 25, no toast
                                        // shows.
                                        ToastUtils.show(ShareEntryGridActivity.this, getString(StringIds.max_photos_limit, 25));
                                        break;
                                    }
                                    // Non-image items and items without a path are skipped and do
                                    // not count toward the limit.
                                    if (item.isImage() && item.getPath() != null) {
                                        Photo photo = new Photo();
                                        photo.setData(item.getPath());
                                        paths.add(photo);
                                    }
                                }
                                if (!paths.isEmpty()) {
                                    // Collage starts only if at least one usable image was found;
                                    // the first argument is 0.
                                    ConfigManager.startCollage(ShareEntryGridActivity.this, 0, new CollageParams().setPhotos(paths));
                                }
                            }
                            // The activity ends only after the parse result has been handled,
                            // whether or not a collage was opened.
                            finish();
                        }
                    });
                }
            });
        }
        // Returns true on every path through this method.
        return true;
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {

    }
}
