package com.prisario.idphoto.ui.cutout;

import com.prisario.backgrounderaser.view.cutout.CutoutView;
import com.prisario.idphoto.activity.CutoutActivity;

import photo.editor.background.eraser.R;

/**
 * Menu of the magic tool (a brush erasing only colours like the one under it): the brush size and
 * the touch offset of the cutout view's magic pen.
 */
public class MagicMenu extends AutoMenu {

    public MagicMenu(CutoutActivity activity, CutoutView cutoutView) {
        super(activity, cutoutView);
    }

    @Override
    int getLayoutId() {
        return R.layout.layout_magic_menu;
    }

    @Override
    void bindBars() {
        bindBar(R.id.seekbar_size, R.id.tv_size_value, 30, cutoutView.magicPen.getSize(), cutoutView.magicPen::setSize);
        bindBar(R.id.seekbar_offset, R.id.tv_offset_value, 0, cutoutView.magicPen.getOffset(), cutoutView.magicPen::setOffset);
    }
}
