package menu;

import android.widget.TextView;

import com.prisario.backgrounderaser.activity.CutoutActivity;
import com.prisario.backgrounderaser.view.cutout.CutoutView;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.lb.library.DisplayUtils;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.prisario.idphoto.view.seekbar.SeekBar;
import com.welmerix.common.view.seekbar.SeekBarChangeListener;

import photo.editor.background.eraser.R;

/**
 * Bottom menu of the magic tool: brush size and touch offset of the cutout view's magicPen.
 */
public class MagicMenu extends BaseMenu {
    private final CutoutActivity activity;
    private final CutoutView cutoutView;
    private CustomSeekBar seekBarSize;
    private TextView tvSizeValue;
    private CustomSeekBar seekBarOffset;
    private TextView tvOffsetValue;

    public MagicMenu(CutoutActivity activity, CutoutView cutoutView) {
        super(activity);
        this.activity = activity;
        this.cutoutView = cutoutView;
        initView();
        initData();
    }

    @Override
    public int getHeight() {
        return DisplayUtils.dp2px(mActivity, 140f);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_magic_menu;
    }

    @Override
    public boolean isAnimation() {
        return false;
    }

    public void initData() {
        seekBarSize.setProgress(cutoutView.magicPen.getSize());
        seekBarOffset.setProgress(cutoutView.magicPen.getOffset());
    }

    public void initView() {
        seekBarSize = view.findViewById(R.id.seekbar_size);
        tvSizeValue = view.findViewById(R.id.tv_size_value);
        seekBarSize.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Shown from 30; the pen keeps the raw progress.
                tvSizeValue.setText(String.valueOf(progress + 30));
                if (fromUser) {
                    cutoutView.magicPen.setSize(progress);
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
        seekBarOffset = view.findViewById(R.id.seekbar_offset);
        tvOffsetValue = view.findViewById(R.id.tv_offset_value);
        seekBarOffset.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvOffsetValue.setText(String.valueOf(progress));
                if (fromUser) {
                    cutoutView.magicPen.setOffset(progress);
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
    }
}
