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
 * Bottom menu of the auto tool: threshold and touch offset of the cutout view's autoPen.
 */
public class AutoMenu extends BaseMenu {
    private final CutoutActivity activity;
    private final CutoutView cutoutView;
    private CustomSeekBar seekBarThreshold;
    private TextView tvThresholdValue;
    private CustomSeekBar seekBarOffset;
    private TextView tvOffsetValue;

    public AutoMenu(CutoutActivity activity, CutoutView cutoutView) {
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
        return R.layout.layout_auto_menu;
    }

    @Override
    public boolean isAnimation() {
        return false;
    }

    public void initData() {
        seekBarThreshold.setProgress(cutoutView.autoPen.getThreshold());
        seekBarOffset.setProgress(cutoutView.autoPen.getOffset());
    }

    public void initView() {
        seekBarThreshold = view.findViewById(R.id.seekbar_threshold);
        tvThresholdValue = view.findViewById(R.id.tv_threshold_value);
        seekBarThreshold.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Shown from 1; the pen keeps the raw progress.
                tvThresholdValue.setText(String.valueOf(progress + 1));
                if (fromUser) {
                    cutoutView.autoPen.setThreshold(progress);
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
                    cutoutView.autoPen.setOffset(progress);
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
