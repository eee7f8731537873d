package com.prisario.photoeditor.adapter;

import androidx.appcompat.app.AppCompatActivity;

import com.prisario.photoeditor.base.BaseHolder;
import com.prisario.photoeditor.entity.TemplateBean;
import com.prisario.photoeditor.model.download.DownloadProgressView;

import downloader.DownloadListener;

/**
 * The static accessors take the holder as an argument, which lets TemplateVerticalClickListener
 * read holder state through static imports.
 */
public abstract class TemplateVerticalAdapter$TemplateVerticalHolder extends BaseHolder {
    // The accessors below are stubs and always throw.
    public static TemplateBean.Template getTemplate(TemplateVerticalAdapter$TemplateVerticalHolder holder) {
        throw null;
    }

    public static AppCompatActivity getActivity(TemplateVerticalAdapter$TemplateVerticalHolder holder) {
        throw null;
    }

    public static AppCompatActivity getOwnerActivity(TemplateVerticalAdapter$TemplateVerticalHolder holder) {
        throw null;
    }

    public static DownloadProgressView getProgressView(TemplateVerticalAdapter$TemplateVerticalHolder holder) {
        throw null;
    }

    public static DownloadListener getDownloadListener(TemplateVerticalAdapter$TemplateVerticalHolder holder) {
        throw null;
    }

    /**
     * Protected, so only subclasses construct it; BaseHolder receives null for both the view and
     * the activity.
     */
    protected TemplateVerticalAdapter$TemplateVerticalHolder() {
        super(null, null);
    }
}
