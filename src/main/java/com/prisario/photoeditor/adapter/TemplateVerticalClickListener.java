/*
 * Handles a tap on a row of the vertical template list, using the holder's template, progress
 * view, activity and download listener through static accessors. It reads the template's download
 * state and either starts the download or unzips the saved file and posts a selection event.
 */
package com.prisario.photoeditor.adapter;

import static com.prisario.photoeditor.adapter.TemplateVerticalAdapter.TemplateVerticalHolder.getActivity;
import static com.prisario.photoeditor.adapter.TemplateVerticalAdapter.TemplateVerticalHolder.getDownloadListener;
import static com.prisario.photoeditor.adapter.TemplateVerticalAdapter.TemplateVerticalHolder.getOwnerActivity;
import static com.prisario.photoeditor.adapter.TemplateVerticalAdapter.TemplateVerticalHolder.getProgressView;
import static com.prisario.photoeditor.adapter.TemplateVerticalAdapter.TemplateVerticalHolder.getTemplate;

import android.view.View;

import com.prisario.photoeditor.manager.ConfigManager;
import com.lb.library.NetworkUtils;
import com.lb.library.ToastUtils;

import appbus.AppBus;
import download.DownloadManager;
import event.TemplateSelectEvent;
import resource.DrawableRes;
import util.FileUtils;

class TemplateVerticalClickListener implements View.OnClickListener {
    public TemplateVerticalClickListener(TemplateVerticalAdapter.TemplateVerticalHolder holder) {
        this.holder = holder;
    }

    TemplateVerticalAdapter.TemplateVerticalHolder holder;

    @Override
    public void onClick(View view) {
        // The state is read on each tap, from the holder's current template.
        int status = DownloadManager.getState(getTemplate(holder).getDownloadPath(), getTemplate(holder).getSavePath());

        if (status == 0) {
            if (!NetworkUtils.isNetworkAvailable(getActivity(holder))) {
                ToastUtils.show(getOwnerActivity(holder), DrawableRes.network_error, 500);
                return;
            }
            // The row is marked before the dialog and the download start, so it shows state 1 at
            // once.
            getProgressView(holder).setState(1);
            // The dialog is shown first, so its view is there when the download's events come.
            if (ConfigManager.showDownloadDialog) {
                holder.showDownloadDialog();
            }
            DownloadManager.start(getTemplate(holder).getDownloadPath(), getTemplate(holder).getSavePath(), true, getDownloadListener(holder));

        } else if (status != 1 && status != 2) {
            // Unzips on the calling thread; on failure no event is posted.
            if (!FileUtils.unzipSync(getTemplate(holder).getSavePath(), getTemplate(holder).getUnzipPath())) {
                return;
            }
            // The selection goes out on the app bus, not through a listener held by the adapter.
            AppBus.getDefault().post(new TemplateSelectEvent(getTemplate(holder)));
        }

    }
}
