package menu;

import com.prisario.backgrounderaser.activity.CutoutActivity;
import com.prisario.backgrounderaser.view.cutout.CutoutView;
import com.welmerix.common.view.seekbar.CustomSeekBar;

import photo.editor.background.eraser.R;

/**
 * Bottom menu of the auto tool: threshold and touch offset of the cutout view's autoPen.
 */
public class AutoMenu extends PenMenu {
    private CustomSeekBar seekBarThreshold;
    private CustomSeekBar seekBarOffset;

    public AutoMenu(CutoutActivity activity, CutoutView cutoutView) {
        super(activity, cutoutView);
        initView();
        initData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_auto_menu;
    }

    public void initData() {
        seekBarThreshold.setProgress(cutoutView.autoPen.getThreshold());
        seekBarOffset.setProgress(cutoutView.autoPen.getOffset());
    }

    public void initView() {
        // Shown from 1; the pen keeps the raw progress.
        seekBarThreshold = bindBar(R.id.seekbar_threshold, R.id.tv_threshold_value, 1, progress -> cutoutView.autoPen.setThreshold(progress));
        seekBarOffset = bindBar(R.id.seekbar_offset, R.id.tv_offset_value, 0, progress -> cutoutView.autoPen.setOffset(progress));
    }
}
