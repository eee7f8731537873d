package com.welmerix.common.view.seekbar;

import com.prisario.idphoto.view.seekbar.OnSeekBarChangeListener;

/**
 * The name most seek bar callers use for {@link OnSeekBarChangeListener}; it adds nothing.
 */
public interface SeekBarChangeListener extends OnSeekBarChangeListener {
}
