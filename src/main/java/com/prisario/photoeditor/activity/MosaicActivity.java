package com.prisario.photoeditor.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The mosaic screen (its owner brings it): borrowed in its minimal form, so the photo tools that
 * open it build; it hands back no picture.
 */
public class MosaicActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
