/*
 * Builds the frame (border) panel of the background editor. The panel has six preset color tiles,
 * a further tile that opens a palette picker in a secondary container, and a seek bar whose value
 * becomes the border width on the activity's borderLayout. A preset click goes through
 * setSelectView, which moves the visible selection indicator, and then pushes the color to
 * borderLayout. The palette picker is an EditFrameColorView, created on first use and attached to
 * the shared ColorTwoLevelView. On construction, the activity's current border color decides which
 * indicator starts visible, and back presses first try to close the secondary view.
 */
package com.prisario.idphoto.background.pager;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.idphoto.activity.EditBackgroundActivity;
import com.prisario.idphoto.background.view.EditFrameColorView;
import com.prisario.idphoto.view.ColorTwoLevelView;
import com.prisario.photoeditor.base.BasePager;
import glide.ImageLoader;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.prisario.idphoto.view.seekbar.SeekBar;
import com.welmerix.common.view.seekbar.SeekBarChangeListener;

import com.prisario.photoeditor.utils.color.ColorEntity;
import palette.ColorManager;

import java.util.List;

import palette.ColorType;
import res.R;

public class EditFramePager extends BasePager implements SeekBarChangeListener, View.OnClickListener {

    private EditBackgroundActivity activity;
    private CustomSeekBar seekBar;
    private TextView tvProgress;
    private FrameLayout btnWhite, btnBlue, btnRed, btnGray, btnLightBlue, btnBlack, btnMoreColor;
    private ImageView btnReset;
    /**
     * Resolved once in initView; onClick applies these exact ARGB ints and the initial-indicator
     * check compares against them.
     */
    private int white,blue,red,gray,lightBlue,black;
    private final FrameLayout twoLevelViewContainer;
    private final View titleLayout;
    private EditFrameColorView mEditFrameColorView;
    private ColorTwoLevelView colorTwoLevelView;
    private List<ColorEntity> pureColorEntities;
    private ViewGroup rootView;

    public EditFramePager(EditBackgroundActivity activity, FrameLayout twoLevelViewContainer, View titleLayout) {
        super(activity);
        this.activity = activity;
        this.twoLevelViewContainer = twoLevelViewContainer;
        this.titleLayout = titleLayout;
        // Loaded before initView because the initial-selection branch there searches this list
        // when the current border color matches no preset.
        pureColorEntities = ColorManager.getInstance(activity).getColors(ColorType.COLOR);
        initView();
    }

    @Override
    public void refreshData() {

    }

    /**
     * Forwards only once the palette view exists, which first happens on a click on the more-color
     * tile; before that the call does nothing.
     */
    public void notifyDataSetChanged() {
        if (mEditFrameColorView != null) {
            mEditFrameColorView.notifyDataSetChanged();
        }
    }

    private void initView() {
        mContentView = mActivity.getLayoutInflater().inflate(R.layout.item_pager_edit_frame, null);
        rootView = mContentView.findViewById(R.id.root_view);
        //btn
        btnWhite = mContentView.findViewById(R.id.btn_white);
        btnWhite.setOnClickListener(this);
        btnBlue = mContentView.findViewById(R.id.btn_blue);
        btnBlue.setOnClickListener(this);
        btnRed = mContentView.findViewById(R.id.btn_red);
        btnRed.setOnClickListener(this);
        btnGray = mContentView.findViewById(R.id.btn_gray);
        btnGray.setOnClickListener(this);
        btnLightBlue = mContentView.findViewById(R.id.btn_light_blue);
        btnLightBlue.setOnClickListener(this);
        btnBlack = mContentView.findViewById(R.id.btn_black);
        btnBlack.setOnClickListener(this);
        btnMoreColor = mContentView.findViewById(R.id.btn_more_color);
        btnMoreColor.setOnClickListener(this);
        // Created eagerly so onBackPressed can always ask it to hide, and so the lazily built
        // palette view has a container to attach to.
        colorTwoLevelView = new ColorTwoLevelView(twoLevelViewContainer, titleLayout);

        ImageView btnWhiteIcon = mContentView.findViewById(R.id.icon_white);
        ImageView btnBlueIcon = mContentView.findViewById(R.id.icon_blue);
        ImageView btnRedIcon = mContentView.findViewById(R.id.icon_red);
        ImageView btnGrayIcon = mContentView.findViewById(R.id.icon_gray);
        ImageView btnLightBlueIcon = mContentView.findViewById(R.id.icon_light_blue);
        ImageView btnBlackIcon = mContentView.findViewById(R.id.icon_black);

        ImageLoader.setDrawable(activity, R.drawable.ic_frame_white, btnWhiteIcon, 4);
        ImageLoader.setDrawable(activity, R.drawable.ic_frame_blue, btnBlueIcon, 4);
        ImageLoader.setDrawable(activity, R.drawable.ic_frame_red, btnRedIcon, 4);
        ImageLoader.setDrawable(activity, R.drawable.ic_frame_gray, btnGrayIcon, 4);
        ImageLoader.setDrawable(activity, R.drawable.ic_frame_light_blue, btnLightBlueIcon, 4);
        ImageLoader.setDrawable(activity, R.drawable.ic_frame_black, btnBlackIcon, 4);

        //颜色
        white = activity.getResources().getColor(R.color.white);
        blue = activity.getResources().getColor(R.color.blue);
        red = activity.getResources().getColor(R.color.red);
        gray = activity.getResources().getColor(R.color.gray);
        lightBlue = activity.getResources().getColor(R.color.light_blue);
        // Black comes from the platform constant, not from a color resource like the other
        // presets.
        black = Color.BLACK;

        //初始化状态
        int color = activity.getBorderColor();
        // Exact integer comparison, first match wins: a border color equal to white lights only
        // the white tile, even if the palette also holds it. A color found only in the palette
        // lights the more-color tile, and a color in neither leaves every indicator hidden.
        if (color == white) {
            View indicator = btnWhite.findViewById(R.id.white_select_indicator);
            indicator.setVisibility(View.VISIBLE);
        } else if (color == blue) {
            View indicator = btnBlue.findViewById(R.id.blue_select_indicator);
            indicator.setVisibility(View.VISIBLE);
        } else if (color == red) {
            View indicator = btnRed.findViewById(R.id.red_select_indicator);
            indicator.setVisibility(View.VISIBLE);
        } else if (color == gray) {
            View indicator = btnGray.findViewById(R.id.gray_select_indicator);
            indicator.setVisibility(View.VISIBLE);
        } else if (color == lightBlue) {
            View indicator = btnLightBlue.findViewById(R.id.light_blue_select_indicator);
            indicator.setVisibility(View.VISIBLE);
        } else if (color == black) {
            View indicator = btnBlack.findViewById(R.id.black_select_indicator);
            indicator.setVisibility(View.VISIBLE);
        } else {
            boolean colorIsExist = false;
            for (ColorEntity entity : pureColorEntities) {
                if (entity.getColor() == color) {
                    colorIsExist = true;
                    break;
                }
            }
            if (colorIsExist) {
                View indicator = btnMoreColor.findViewById(R.id.more_color_select_indicator);
                indicator.setVisibility(View.VISIBLE);
            }
        }

        //reset
        btnReset = mContentView.findViewById(R.id.frame_btn_reset);

        //tvProgress
        tvProgress = mContentView.findViewById(R.id.frame_progress_tv);

        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the seek bar is moved here; the label and border width follow through
                // onProgressChanged when the seek bar reports the change.
                seekBar.setProgress(0);
            }
        });
        //seekbar
        seekBar = mContentView.findViewById(R.id.frame_seekbar);
        seekBar.setOnSeekBarChangeListener(this);

        // The label starts at 0 and the seek bar is not set from the activity here; setProgress is
        // the entry point for showing an existing width.
        tvProgress.setText(String.valueOf(0));
    }

    @Override
    public boolean onBackPressed() {
        // A true return from hide means the secondary palette view consumed the back press, so the
        // pager stays open.
        if (colorTwoLevelView != null && colorTwoLevelView.hide()) {
            return true;
        }
        return super.onBackPressed();
    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        tvProgress.setText(String.valueOf(progress));
        // Every reported change, whether from the user, from setProgress or from the reset button,
        // is pushed straight to the border layout.
        activity.borderLayout.setBorder(progress);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public void setProgress(int progress) {
        // Clamps to 0..100, e.g. 150 becomes 100 and -5 becomes 0; the call is skipped while the
        // seek bar is still unassigned.
        progress = progress > 100 ? 100 : (progress < 0 ? 0 : progress);
        if (seekBar != null) {
            seekBar.setProgress(progress);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_white) {
            setSelectView(btnWhite);
            activity.borderLayout.setBorderColor(white);
        } else if (v.getId() == R.id.btn_red) {
            setSelectView(btnRed);
            activity.borderLayout.setBorderColor(red);
        } else if (v.getId() == R.id.btn_gray) {
            setSelectView(btnGray);
            activity.borderLayout.setBorderColor(gray);
        } else if (v.getId() == R.id.btn_blue) {
            setSelectView(btnBlue);
            activity.borderLayout.setBorderColor(blue);
        } else if (v.getId() == R.id.btn_light_blue) {
            setSelectView(btnLightBlue);
            activity.borderLayout.setBorderColor(lightBlue);
        } else if (v.getId() == R.id.btn_black) {
            setSelectView(btnBlack);
            activity.borderLayout.setBorderColor(black);
        } else if (v.getId() == R.id.btn_more_color) {
            // Built once and reused; each later click only re-attaches it to the shared two-level
            // view.
            if (mEditFrameColorView == null) {
                mEditFrameColorView = new EditFrameColorView(activity, pureColorEntities, this, btnMoreColor);
            }
            mEditFrameColorView.attach(colorTwoLevelView);
        }
    }

    /**
     * Assumes every child of root_view is a FrameLayout whose last child is its selection
     * indicator; any other child type makes the cast fail. The chosen tile's indicator is shown,
     * and every other indicator is hidden with its foreground cleared, so at most one indicator
     * stays visible.
     */
    public void setSelectView(View selectView) {
        for (int index = 0; index < rootView.getChildCount(); index++) {
            FrameLayout child = (FrameLayout) rootView.getChildAt(index);
            View indicator = child.getChildAt(child.getChildCount() - 1);
            if (child == selectView) {
                indicator.setVisibility(View.VISIBLE);
            } else {
                child.setForeground(null);
                indicator.setVisibility(View.GONE);
            }
        }
    }

}
