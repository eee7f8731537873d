package com.prisario.photoeditor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.prisario.photoeditor.fragment.MosaicFragment;
import com.prisario.photoeditor.manager.params.EditorParams;

import java.io.File;

import util.BitmapUtil;

/**
 * The mosaic tool on one photo of a collage, freestyle, stitch or poster
 * (PhotoIntentUtils.openMosaic, request 66): the editor's mosaic page over the MOSAIC_PATH photo.
 * Its OK writes the result to a new file and answers RESULT_OK with that file as MOSAIC_PATH;
 * leaving the page answers nothing.
 */
public class MosaicActivity extends PhotoEditorActivity {

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        getIntent().putExtra(EditorParams.TAG, new EditorParams().setPhotoPath(getIntent().getStringExtra("MOSAIC_PATH")));
        super.bindView(view, savedInstanceState);
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    finish();
                }
            }
        });
    }

    @Override
    protected void onPhotoLoaded() {
        startFragment(new MosaicFragment());
    }

    @Override
    public void onBitmapChanged(Bitmap bitmap) {
        File file = getOutputFile();
        if (BitmapUtil.save(bitmap, file.getAbsolutePath())) {
            setResult(RESULT_OK, new Intent().putExtra("MOSAIC_PATH", file.getAbsolutePath()));
        }
    }
}
