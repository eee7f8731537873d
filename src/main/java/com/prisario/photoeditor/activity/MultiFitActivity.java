package com.prisario.photoeditor.activity;

import com.prisario.photoeditor.base.BaseEditorActivity;

/**
 * The multi-photo fit screen (E16's). Minimal form: the background adapter only tells whether it
 * is shown there.
 */
public abstract class MultiFitActivity extends BaseEditorActivity {
}
