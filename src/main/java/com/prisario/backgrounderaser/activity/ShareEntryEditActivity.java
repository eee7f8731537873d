/*
 * Invisible entry point for images sent, edited or viewed from other apps: it has no layout and,
 * once parsing returns, finishes after handing the first parsed image to the editor. Parsing runs
 * on TaskExecutor, and the result is handled back on the UI thread.
 */
package com.prisario.backgrounderaser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.manager.ConfigManager;
import com.prisario.photoeditor.manager.params.EditorParams;
import com.lb.library.ExternalPathUtil;

import java.io.File;

import executor.TaskExecutor;

import parser.IntentParser;

import share.ShareUtil;

public class ShareEntryEditActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        // Zero means no layout; all work happens in interceptBeforeSetContentView.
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

        if (intent.getAction().equals(Intent.ACTION_SEND)
                || intent.getAction().equals(Intent.ACTION_EDIT)
                || intent.getAction().equals(Intent.ACTION_VIEW)) {
            ShareUtil.handleIntent(intent);
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // Runs off the UI thread: empties the temp folder under the external root,
                    // then parses.
                    ExternalPathUtil.clearDirectory(new File(ExternalPathUtil.getRootDir() + "temp/"));
                    final IntentParser.ParseResult result = IntentParser.parse(ShareEntryEditActivity.this,
                            intent, new IntentParser.ParseOptions().setMaxCount(1));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // finish runs whether or not an image was found; a non-image or
                            // pathless item just opens nothing.
                            if (!result.getItems().isEmpty()) {
                                IntentParser.ParsedItem item = (IntentParser.ParsedItem) result.getItems().get(0);
                                if (item.isImage() && item.getPath() != null) {
                                    ConfigManager.openEditor(ShareEntryEditActivity.this,
                                            0, new EditorParams().setPath(item.getPath()));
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
