/*
 * Frame panel for the ID photo editor: swatches set the border colour of the activity's size
 * layout to one of six presets, and a more-colours button opens a solid palette in a shared
 * two-level container. A seek bar sets the border width and updates a numeric label. Colour and
 * width are independent: clicks call setBorderColor and seek bar changes call setBorder. The last
 * child of each root FrameLayout is its selection marker, and a back press closes an open palette
 * first.
 */
package com.prisario.idphoto.editor.pager;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.idphoto.activity.EditorIDPhotoActivity;
import com.prisario.idphoto.editor.view.EditorFrameColorView;
import com.prisario.idphoto.view.ColorTwoLevelView;
import com.prisario.photoeditor.base.BasePager;
import glide.ImageLoader;
import com.lb.library.DisplayUtils;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.prisario.idphoto.view.seekbar.SeekBar;
import com.welmerix.common.view.seekbar.SeekBarChangeListener;

import com.prisario.photoeditor.utils.color.ColorEntity;
import palette.ColorManager;

import java.util.List;

import palette.ColorType;

import res.ColorRes;
import resource.DrawableRes;
import res.IdRes;
import res.LayoutRes;

public class EditorFramePager extends BasePager implements SeekBarChangeListener, View.OnClickListener {
    private EditorIDPhotoActivity activity;
    private FrameLayout btnWhite;
    private FrameLayout btnBlue;
    private FrameLayout btnRed;
    private FrameLayout btnGray;
    private FrameLayout btnLightBlue;
    private FrameLayout btnBlack;
    private FrameLayout btnMoreColor;
    private ViewGroup rootView;
    private EditorFrameColorView mEditorFrameColorView;
    private int white;
    private int blue;
    private int red;
    private int gray;
    private int lightBlue;
    private int black;
    private ImageView btnReset;
    private TextView tvProgress;
    private CustomSeekBar seekBar;
    private ColorTwoLevelView colorTwoLevelView;
    private final FrameLayout twoLevelViewContainer;
    /**
     * Solid palette from ColorManager, passed to the frame colour view when that view is first
     * opened.
     */
    private List<ColorEntity> pureColorEntities;
    private final View titleLayout;

    public EditorFramePager(EditorIDPhotoActivity activity, final FrameLayout twoLevelViewContainer, View titleLayout) {
        super(activity);
        this.activity = activity;
        this.twoLevelViewContainer = twoLevelViewContainer;
        this.titleLayout = titleLayout;
        pureColorEntities = ColorManager.getInstance(mActivity).getColors(ColorType.COLOR);
        initView();
    }

    private void initView() {
        mContentView = activity.getLayoutInflater().inflate(LayoutRes.pager_editor_frame, null);
        rootView = mContentView.findViewById(IdRes.layout_root);
        btnWhite = mContentView.findViewById(IdRes.btn_white);
        btnWhite.setOnClickListener(this);
        btnBlue = mContentView.findViewById(IdRes.btn_blue);
        btnBlue.setOnClickListener(this);
        btnRed = mContentView.findViewById(IdRes.btn_red);
        btnRed.setOnClickListener(this);
        btnGray = mContentView.findViewById(IdRes.btn_gray);
        btnGray.setOnClickListener(this);
        btnLightBlue = mContentView.findViewById(IdRes.editor_frame_btn_lightblue);
        btnLightBlue.setOnClickListener(this);
        btnBlack = mContentView.findViewById(IdRes.editor_frame_btn_black);
        btnBlack.setOnClickListener(this);
        btnMoreColor = mContentView.findViewById(IdRes.btn_morecolor);
        btnMoreColor.setOnClickListener(this);
        // The container and title view come from the activity; the palette view attaches into this
        // wrapper when it opens.
        colorTwoLevelView = new ColorTwoLevelView(twoLevelViewContainer, titleLayout);

        ImageView iconWhite = mContentView.findViewById(IdRes.icon_white);
        ImageView iconBlue = mContentView.findViewById(IdRes.icon_blue);
        ImageView iconRed = mContentView.findViewById(IdRes.icon_red);
        ImageView iconBlack = mContentView.findViewById(IdRes.icon_black);
        ImageView iconLightBlue = mContentView.findViewById(IdRes.icon_lightblue);
        ImageView iconGray = mContentView.findViewById(IdRes.icon_gray);
        ImageLoader.loadRoundImage(activity, DrawableRes.shape_frame_white_rect, iconWhite, 4);
        ImageLoader.loadRoundImage(activity, DrawableRes.shape_style_blue_rect, iconBlue, 4);
        ImageLoader.loadRoundImage(activity, DrawableRes.shape_frame_red_rect, iconRed, 4);
        ImageLoader.loadRoundImage(activity, DrawableRes.shape_frame_black_rect, iconBlack, 4);
        ImageLoader.loadRoundImage(activity, DrawableRes.shape_frame_lightblue_rect, iconLightBlue, 4);
        ImageLoader.loadRoundImage(activity, DrawableRes.shape_style_gray_rect, iconGray, 4);
        DisplayUtils.dp2px(activity, 4.0F);

        white = activity.getResources().getColor(ColorRes.custom_color_white);
        // Blue and gray use frame-specific colour resources, while white, red and light blue share
        // the custom colour set; black is the platform constant.
        blue = activity.getResources().getColor(ColorRes.frame_color_blue);
        red = activity.getResources().getColor(ColorRes.custom_color_red);
        gray = activity.getResources().getColor(ColorRes.frame_color_gray);
        lightBlue = activity.getResources().getColor(ColorRes.custom_color_lightblue);
        black = Color.BLACK;
        // The white marker is shown on build without checking the layout's current border colour,
        // and the width label starts at 0.
        btnWhite.findViewById(IdRes.iv_selected_white).setVisibility(View.VISIBLE);

        btnReset = mContentView.findViewById(IdRes.btn_reset);
        tvProgress = mContentView.findViewById(IdRes.tv_value);
        // seekBar is assigned a few lines below; a click can only arrive after initView returns,
        // so the field is set by then.
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset sends width 0, the same value the label shows on build.
                seekBar.setProgress(0);
            }
        });
        seekBar = mContentView.findViewById(IdRes.seekbar);
        seekBar.setOnSeekBarChangeListener(this);
        tvProgress.setText(String.valueOf(0));

    }

    /**
     * Only a palette view that has been opened exists, so the forward is skipped until then.
     */
    public void notifyDataSetChanged() {
        if (mEditorFrameColorView != null) {
            mEditorFrameColorView.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onBackPressed() {
        // A true result from hide ends the back press here; any other result falls through to the
        // base pager.
        if (colorTwoLevelView != null && colorTwoLevelView.hide()) {
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Each preset id marks its own swatch and applies the matching colour. The more-colours id
        // builds the palette view once and then re-attaches that same instance on every click.
        int id = v.getId();
        if (id == IdRes.btn_white) {
            setSelectView(btnWhite);
            activity.showSizeLayout.setBorderColor(white);
        } else if (id == IdRes.btn_red) {
            setSelectView(btnRed);
            activity.showSizeLayout.setBorderColor(red);
        } else if (id == IdRes.btn_gray) {
            setSelectView(btnGray);
            activity.showSizeLayout.setBorderColor(gray);
        } else if (id == IdRes.btn_blue) {
            setSelectView(btnBlue);
            activity.showSizeLayout.setBorderColor(blue);
        } else if (id == IdRes.editor_frame_btn_lightblue) {
            setSelectView(btnLightBlue);
            activity.showSizeLayout.setBorderColor(lightBlue);
        } else if (id == IdRes.editor_frame_btn_black) {
            setSelectView(btnBlack);
            activity.showSizeLayout.setBorderColor(black);
        } else if (id == IdRes.btn_morecolor) {
            if (mEditorFrameColorView == null) {
                mEditorFrameColorView = new EditorFrameColorView(activity, pureColorEntities, this, btnMoreColor);
            }
            mEditorFrameColorView.attach(colorTwoLevelView);
        }
    }

    /**
     * Walks every root child, showing the selected one's last child and hiding the others' markers
     * while clearing their foreground. With swatches [white, red] and select = red, only red's
     * marker stays visible. Every child must be a FrameLayout or the cast throws.
     */
    public void setSelectView(View select) {
        for (int i = 0; i < rootView.getChildCount(); i++) {
            FrameLayout child = (FrameLayout) rootView.getChildAt(i);
            View selectedView = child.getChildAt(child.getChildCount() - 1);
            if (child == select) {
                selectedView.setVisibility(View.VISIBLE);
            } else {
                child.setForeground(null);
                selectedView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void refreshData() {
    }

    /**
     * Progress is used as-is for both the label text and setBorder, so a value of 12 shows "12"
     * and passes 12 as the border width, with no unit conversion here.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        tvProgress.setText(String.valueOf(progress));
        activity.showSizeLayout.setBorder(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
