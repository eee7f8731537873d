/*
 * Builds the border panel of the background editor. It holds six fixed colour swatches, a "more"
 * button that opens a solid-colour picker, and a seek bar for the border. Swatches and the picker
 * send colours to the activity's borderLayout, and each seek bar change updates both the progress
 * label and borderLayout.setBorder. On construction it loads solid colours from ColorManager,
 * inflates the layout and marks the swatch matching activity.getBorderColor(). Back presses first
 * try to hide the shared ColorTwoLevelView picker.
 */
package com.prisario.idphoto.fragment.pager;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.idphoto.activity.EditBackgroundActivity;
import com.prisario.idphoto.view.ColorTwoLevelView;
import com.prisario.idphoto.view.EditFrameColorView;
import com.prisario.photoeditor.base.BasePager;
import glide.ImageLoader;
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

public class EditFramePager extends BasePager implements SeekBarChangeListener, View.OnClickListener {
    private EditBackgroundActivity activity;
    private ViewGroup rootView;
    private CustomSeekBar seekBar;
    private FrameLayout btnWhite;
    private FrameLayout btnBlue;
    private FrameLayout btnRed;
    private FrameLayout btnGray;
    private FrameLayout btnLightBlue;
    private FrameLayout btnBlack;
    private FrameLayout btnMoreColor;
    private ImageView btnReset;
    private final FrameLayout twoLevelViewContainer;
    private final View titleLayout;
    private TextView tvProgress;
    private ColorTwoLevelView colorTwoLevelView;
    /**
     * Solid colours from ColorManager. They are used to detect a "more" colour at startup and are
     * given to EditFrameColorView as its data.
     */
    private List<ColorEntity> pureColorEntities;
    private EditFrameColorView mEditFrameColorView;
    private int white;
    private int blue;
    private int red;
    private int gray;
    /**
     * Unlike the other swatch colours, black comes from Color.BLACK rather than a resource. Only
     * exactly opaque black therefore marks the black swatch.
     */
    private int lightBlue;
    private int black;

    public EditFramePager(EditBackgroundActivity activity, FrameLayout twoLevelViewContainer, View titleLayout) {
        super(activity);
        this.activity = activity;
        this.twoLevelViewContainer = twoLevelViewContainer;
        this.titleLayout = titleLayout;
        pureColorEntities = ColorManager.getInstance(activity).getColors(ColorType.COLOR);
        // initView must follow the list load, because its startup check iterates
        // pureColorEntities.
        initView();
    }

    @Override
    public void refreshData() {

    }

    private void initView() {
        mContentView = mActivity.getLayoutInflater().inflate(LayoutRes.pager_edit_frame, null);
        rootView = mContentView.findViewById(IdRes.color_layout);
        btnWhite = mContentView.findViewById(IdRes.btn_white);
        btnWhite.setOnClickListener(this);
        btnBlue = mContentView.findViewById(IdRes.btn_blue);
        btnBlue.setOnClickListener(this);
        btnRed = mContentView.findViewById(IdRes.btn_red);
        btnRed.setOnClickListener(this);
        btnGray = mContentView.findViewById(IdRes.btn_gray);
        btnGray.setOnClickListener(this);
        btnLightBlue = mContentView.findViewById(IdRes.btn_light_blue);
        btnLightBlue.setOnClickListener(this);
        btnBlack = mContentView.findViewById(IdRes.btn_black);
        btnBlack.setOnClickListener(this);
        btnMoreColor = mContentView.findViewById(IdRes.btn_more_color);
        btnMoreColor.setOnClickListener(this);

        // One picker panel is built over the container and title layout passed in, and
        // onBackPressed hides it.
        colorTwoLevelView = new ColorTwoLevelView(twoLevelViewContainer, titleLayout);

        ImageView blueImageView = mContentView.findViewById(IdRes.iv_blue);
        ImageView redImageView = mContentView.findViewById(IdRes.iv_red);
        ImageView grayImageView = mContentView.findViewById(IdRes.iv_gray);
        ImageView lightBlueImageView = mContentView.findViewById(IdRes.iv_light_blue);
        ImageView blackImageView = mContentView.findViewById(IdRes.iv_black);
        ImageView moreColorImageView = mContentView.findViewById(IdRes.iv_more_color);
        ImageLoader.loadImage(activity, DrawableRes.frame_color_blue, blueImageView, 4);
        ImageLoader.loadImage(activity, DrawableRes.color_red, redImageView, 4);
        ImageLoader.loadImage(activity, DrawableRes.frame_color_gray, grayImageView, 4);
        ImageLoader.loadImage(activity, DrawableRes.frame_color_light_blue, lightBlueImageView, 4);
        ImageLoader.loadImage(activity, DrawableRes.frame_color_black, blackImageView, 4);
        ImageLoader.loadImage(activity, DrawableRes.color_more, moreColorImageView, 4);

        white = activity.getResources().getColor(ColorRes.white);
        blue = activity.getResources().getColor(ColorRes.frame_blue);
        red = activity.getResources().getColor(ColorRes.red);
        gray = activity.getResources().getColor(ColorRes.frame_gray);
        lightBlue = activity.getResources().getColor(ColorRes.light_blue);
        black = Color.BLACK;

        // The border colour is a plain int matched in a fixed order, so if two resource colours
        // are equal, the earlier swatch wins. A colour found only in the ColorManager list marks
        // the "more" button. A colour found nowhere leaves every mark hidden.
        int color = activity.getBorderColor();
        if (color == white) {
            btnWhite.findViewById(IdRes.iv_white_select).setVisibility(View.VISIBLE);
        } else if (color == blue) {
            btnBlue.findViewById(IdRes.iv_blue_select).setVisibility(View.VISIBLE);
        } else if (color == red) {
            btnRed.findViewById(IdRes.iv_red_select).setVisibility(View.VISIBLE);
        } else if (color == gray) {
            btnGray.findViewById(IdRes.iv_gray_select).setVisibility(View.VISIBLE);
        } else if (color == lightBlue) {
            btnLightBlue.findViewById(IdRes.iv_light_blue_select).setVisibility(View.VISIBLE);
        } else if (color == black) {
            btnBlack.findViewById(IdRes.iv_black_select).setVisibility(View.VISIBLE);
        } else {
            for (ColorEntity pureColorEntity : pureColorEntities) {
                if (pureColorEntity.getColor() == color) {
                    btnMoreColor.findViewById(IdRes.iv_more_frame_color_select).setVisibility(View.VISIBLE);
                    break;
                }
            }
        }

        btnReset = mContentView.findViewById(IdRes.iv_reset);
        tvProgress = mContentView.findViewById(IdRes.tv_progress);
        // seekBar is read only when the button is clicked, so assigning it a few lines later is
        // fine. Reset moves the bar back to 0.
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seekBar.setProgress(0);
            }
        });

        seekBar = mContentView.findViewById(IdRes.seek_bar);
        seekBar.setOnSeekBarChangeListener(this);
        // The label starts at "0" whatever progress the seek bar's layout gives it, until the
        // first change is reported.
        tvProgress.setText(String.valueOf(0));
    }

    /**
     * Does nothing until the picker has been opened once and mEditFrameColorView exists.
     */
    public void notifyDataSetChanged() {
        if (mEditFrameColorView != null) {
            mEditFrameColorView.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onBackPressed() {
        // When hide() returns true, the visible picker took the back press and the base pager is
        // skipped.
        if (colorTwoLevelView != null && colorTwoLevelView.hide()) {
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each fixed swatch moves the selection mark and then sets the border colour. The "more"
        // button only opens the picker and hands it this pager and the button.
        if (id == IdRes.btn_white) {
            setSelectView(btnWhite);
            activity.borderLayout.setBorderColor(white);
        } else if (id == IdRes.btn_red) {
            setSelectView(btnRed);
            activity.borderLayout.setBorderColor(red);
        } else if (id == IdRes.btn_gray) {
            setSelectView(btnGray);
            activity.borderLayout.setBorderColor(gray);
        } else if (id == IdRes.btn_blue) {
            setSelectView(btnBlue);
            activity.borderLayout.setBorderColor(blue);
        } else if (id == IdRes.btn_light_blue) {
            setSelectView(btnLightBlue);
            activity.borderLayout.setBorderColor(lightBlue);
        } else if (id == IdRes.btn_black) {
            setSelectView(btnBlack);
            activity.borderLayout.setBorderColor(black);
        } else if (id == IdRes.btn_more_color) {
            // The picker is created on the first tap and then reused, so later openings keep its
            // state.
            if (mEditFrameColorView == null) {
                mEditFrameColorView = new EditFrameColorView(activity, pureColorEntities, this, btnMoreColor);
            }
            mEditFrameColorView.attach(colorTwoLevelView);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        tvProgress.setText(String.valueOf(progress));
        activity.borderLayout.setBorder(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Clamps the value to 0..100 before applying it: for example, 150 becomes 100 and -5 becomes
     * 0. The call is skipped while seekBar is null.
     */
    public void setProgress(int progress) {
        if (progress > 100) {
            progress = 100;
        } else if (progress < 0) {
            progress = 0;
        }
        if (seekBar != null) {
            this.seekBar.setProgress(progress);
        }
    }

    /**
     * Shows the mark of the item identical to the given view, and hides the mark and clears the
     * foreground of all other items. A view that is not a direct child of rootView leaves every
     * mark hidden.
     */
    public void setSelectView(View view) {
        // The last child of each item is its selection mark
        for (int i = 0; i < rootView.getChildCount(); i++) {
            FrameLayout frameLayout = (FrameLayout) rootView.getChildAt(i);
            View lastChild = frameLayout.getChildAt(frameLayout.getChildCount() - 1);
            if (frameLayout == view) {
                lastChild.setVisibility(View.VISIBLE);
            } else {
                frameLayout.setForeground(null);
                lastChild.setVisibility(View.GONE);
            }
        }
    }

}
