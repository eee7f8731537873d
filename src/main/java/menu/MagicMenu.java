package menu;

import com.prisario.backgrounderaser.activity.CutoutActivity;
import com.prisario.backgrounderaser.view.cutout.CutoutView;
import com.welmerix.common.view.seekbar.CustomSeekBar;

import photo.editor.background.eraser.R;

/**
 * Bottom menu of the magic tool: brush size and touch offset of the cutout view's magicPen.
 */
public class MagicMenu extends PenMenu {
    private CustomSeekBar seekBarSize;
    private CustomSeekBar seekBarOffset;

    public MagicMenu(CutoutActivity activity, CutoutView cutoutView) {
        super(activity, cutoutView);
        initView();
        initData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_magic_menu;
    }

    public void initData() {
        seekBarSize.setProgress(cutoutView.magicPen.getSize());
        seekBarOffset.setProgress(cutoutView.magicPen.getOffset());
    }

    public void initView() {
        // Shown from 30; the pen keeps the raw progress.
        seekBarSize = bindBar(R.id.seekbar_size, R.id.tv_size_value, 30, progress -> cutoutView.magicPen.setSize(progress));
        seekBarOffset = bindBar(R.id.seekbar_offset, R.id.tv_offset_value, 0, progress -> cutoutView.magicPen.setOffset(progress));
    }
}
