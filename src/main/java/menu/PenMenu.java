package menu;

import android.widget.TextView;

import com.prisario.backgrounderaser.activity.CutoutActivity;
import com.prisario.backgrounderaser.view.cutout.CutoutView;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.lb.library.DisplayUtils;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.prisario.idphoto.view.seekbar.SeekBar;
import com.welmerix.common.view.seekbar.SeekBarChangeListener;

/**
 * Bottom menu of a pen of the cutout view: bars whose drags set the pen's values.
 */
abstract class PenMenu extends BaseMenu {
    protected final CutoutActivity activity;
    protected final CutoutView cutoutView;

    interface PenSetter {
        void set(int progress);
    }

    PenMenu(CutoutActivity activity, CutoutView cutoutView) {
        super(activity);
        this.activity = activity;
        this.cutoutView = cutoutView;
    }

    @Override
    public int getHeight() {
        return DisplayUtils.dp2px(mActivity, 140f);
    }

    @Override
    public boolean isAnimation() {
        return false;
    }

    /**
     * Finds a bar and its value text: the text shows the progress plus {@code shownFrom}; a user's
     * drag hands the raw progress to the pen.
     */
    protected CustomSeekBar bindBar(int barId, int valueId, final int shownFrom, final PenSetter setter) {
        CustomSeekBar bar = view.findViewById(barId);
        final TextView tvValue = view.findViewById(valueId);
        bar.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvValue.setText(String.valueOf(progress + shownFrom));
                if (fromUser) {
                    setter.set(progress);
                    cutoutView.invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        return bar;
    }
}
