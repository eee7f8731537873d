package com.prisario.idphoto.view.seekbar;

/**
 * Callbacks of {@link SeekBar}. fromUser is true only for changes made by dragging.
 */
public interface OnSeekBarChangeListener {

    void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

    void onStartTrackingTouch(SeekBar seekBar);

    void onStopTrackingTouch(SeekBar seekBar);
}
