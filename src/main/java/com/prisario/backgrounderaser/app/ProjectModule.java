/*
 * Glide configuration that sends Glide's URL loads through the shared OkHttp client from
 * HttpClientHolder and enlarges the source-loading thread pool on devices not reported as low-end.
 * Manifest parsing is turned off, so Glide does not look for modules declared in the manifest.
 */
package com.prisario.backgrounderaser.app;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.engine.executor.GlideExecutor;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.lb.library.DeviceUtils;

import java.io.InputStream;

import http.HttpClientHolder;

public class ProjectModule extends AppGlideModule {


    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // replace removes Glide's default GlideUrl-to-InputStream loader, so image requests go
        // through the shared client and pick up its settings.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(HttpClientHolder.getInstance().getClient()));
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // Use up to 6 threads for image loading, except on low-end devices
        if (!DeviceUtils.isLowEndDevice()) {
            // Example: 8 cores give 6 threads and 4 cores give 4; low-end devices skip this block
            // and keep Glide's default executor.
            int threadCount = Math.min(Runtime.getRuntime().availableProcessors(), 6);
            builder.setSourceExecutor(GlideExecutor.newSourceBuilder().setThreadCount(threadCount).build());
        }
    }
}
