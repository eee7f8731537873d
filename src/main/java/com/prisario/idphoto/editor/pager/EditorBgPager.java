/*
 * Background panel for the ID photo editor: a row of swatch buttons that set the preview
 * background to one of four resource colours or a fixed blue gradient. Two further buttons open
 * palettes of solid and gradient colours inside a shared two-level container. On build it marks
 * the swatch that matches the activity's current background colour. setSelectView moves the
 * markers and expects each root child to be a FrameLayout whose last child is its marker. A back
 * press first closes an open palette before it reaches the base pager.
 */
package com.prisario.idphoto.editor.pager;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prisario.idphoto.activity.EditorIDPhotoActivity;
import com.prisario.idphoto.editor.view.EditorBgColorView;
import com.prisario.idphoto.editor.view.EditorGradientColorView;
import com.prisario.idphoto.view.ColorGradientButton;
import com.prisario.idphoto.view.ColorTwoLevelView;
import com.prisario.photoeditor.base.BasePager;
import glide.ImageLoader;
import com.prisario.photoeditor.utils.color.ColorEntity;

import palette.ColorManager;
import palette.ColorManager;

import java.util.List;

import palette.ColorType;

import res.ColorRes;
import resource.DrawableRes;
import res.IdRes;
import res.LayoutRes;

public class EditorBgPager extends BasePager implements View.OnClickListener {
    private FrameLayout btnWhite;
    private FrameLayout btnBlue;
    private FrameLayout btnRed;
    private FrameLayout btnGray;
    private FrameLayout btnGradientBlue;
    private FrameLayout btnMoreColor;
    private FrameLayout btnMoreGradientColor;
    private ViewGroup rootView;
    /**
     * Gradient palette from ColorManager, handed to the gradient colour view when that view is
     * first opened.
     */
    private List<ColorEntity> colorEntities;
    private EditorBgColorView mEditorBgColorView;
    private EditorGradientColorView mEditorGradientColorView;
    private ColorEntity gradientBlue;
    private int white;
    private int blue;
    private int red;
    private int gray;
    private final View titleLayout;
    private final FrameLayout twoLevelViewContainer;
    /**
     * Solid palette; on build it is also scanned to decide whether the current background came
     * from the more-colours list.
     */
    private List<ColorEntity> pureColorEntities;
    private EditorIDPhotoActivity activity;
    private ColorGradientButton gradientView;
    private ColorTwoLevelView colorTwoLevelView;

    public EditorBgPager(EditorIDPhotoActivity activity, FrameLayout twoLevelViewContainer, View titleLayout) {
        super(activity);
        this.activity = activity;
        this.titleLayout = titleLayout;
        this.twoLevelViewContainer = twoLevelViewContainer;
        // Both palettes are loaded before initView, because initView reads pureColorEntities while
        // it chooses the initial marker.
        pureColorEntities = ColorManager.getInstance(mActivity).getColors(ColorType.COLOR);
        colorEntities = ColorManager.getInstance(mActivity).getColors(ColorType.GRADIENT_COLOR);
        initView();
    }

    @Override
    public void refreshData() {

    }

    private void initView() {
        mContentView = activity.getLayoutInflater().inflate(LayoutRes.pager_editor_bg, null);
        rootView = mContentView.findViewById(IdRes.layout_root);
        btnWhite = mContentView.findViewById(IdRes.btn_white);
        btnWhite.setOnClickListener(this);
        btnBlue = mContentView.findViewById(IdRes.btn_blue);
        btnBlue.setOnClickListener(this);
        btnRed = mContentView.findViewById(IdRes.btn_red);
        btnRed.setOnClickListener(this);
        btnGray = mContentView.findViewById(IdRes.btn_gray);
        btnGray.setOnClickListener(this);
        btnGradientBlue = mContentView.findViewById(IdRes.editor_bg_btn_gradientblue);
        btnGradientBlue.setOnClickListener(this);
        btnMoreColor = mContentView.findViewById(IdRes.btn_morecolor);
        btnMoreColor.setOnClickListener(this);
        btnMoreGradientColor = mContentView.findViewById(IdRes.editor_bg_btn_moregradientcolor);
        btnMoreGradientColor.setOnClickListener(this);
        // One two-level container serves both palette views; each attaches into it on demand.
        colorTwoLevelView = new ColorTwoLevelView(twoLevelViewContainer, titleLayout);

        ImageView iconWhite = mContentView.findViewById(IdRes.icon_white);
        ImageView iconBlue = mContentView.findViewById(IdRes.icon_blue);
        ImageView iconRed = mContentView.findViewById(IdRes.icon_red);
        ImageView iconGray = mContentView.findViewById(IdRes.icon_gray);
        ImageView iconMore = mContentView.findViewById(IdRes.icon_morecolor);
        ImageLoader.loadRoundImage(activity, DrawableRes.shape_style_white_rect, iconWhite, 4);
        ImageLoader.loadRoundImage(activity, DrawableRes.shape_style_blue_rect, iconBlue, 4);
        ImageLoader.loadRoundImage(activity, DrawableRes.shape_style_red_rect, iconRed, 4);
        ImageLoader.loadRoundImage(activity, DrawableRes.shape_style_gray_rect, iconGray, 4);
        ImageLoader.loadRoundImage(activity, DrawableRes.shape_style_more_rect, iconMore, 4);

        gradientView = mContentView.findViewById(IdRes.editor_bg_btn_icon_gradientblue);
        // Hard-coded gradient preset for the gradient swatch. The same entity feeds the swatch
        // icon here and setGradientBg on click, so the preview and the applied background match.
        gradientBlue = new ColorEntity();
        gradientBlue.setType(1);
        gradientBlue.setOrientation(0);
        gradientBlue.setGradientType(0);
        gradientBlue.setColor0(0xFF438EDB);
        gradientBlue.setColor1(0xFF7EB7F2);
        gradientBlue.setIconColor1(0xFFFF6600);
        gradientView.setGradientType(gradientBlue.getGradientType());
        gradientView.setOrientation(gradientBlue.getOrientation());
        gradientView.setColors(gradientBlue.getColors());

        // Preset colours are read from resources once and compared by int value, so the initial
        // match below and the click handlers use identical values.
        white = activity.getResources().getColor(ColorRes.custom_color_white);
        blue = activity.getResources().getColor(ColorRes.custom_color_blue);
        red = activity.getResources().getColor(ColorRes.custom_color_red);
        gray = activity.getResources().getColor(ColorRes.custom_color_gray);
        // Checked in the order white, blue, red, gray, then the solid palette. A palette match
        // lights only the more-colours marker, and a colour found nowhere leaves every marker
        // hidden.
        int currentBg = activity.getBgColor();
        if (currentBg == white) {
            btnWhite.findViewById(IdRes.iv_selected_white).setVisibility(View.VISIBLE);
        } else if (currentBg == blue) {
            btnBlue.findViewById(IdRes.iv_selected_blue).setVisibility(View.VISIBLE);
        } else if (currentBg == red) {
            btnRed.findViewById(IdRes.iv_selected_red).setVisibility(View.VISIBLE);
        } else if (currentBg == gray) {
            btnGray.findViewById(IdRes.iv_selected_gray).setVisibility(View.VISIBLE);
        } else {
            for (ColorEntity pureColorEntity : pureColorEntities) {
                if (pureColorEntity.getColor() == currentBg) {
                    btnMoreColor.findViewById(IdRes.iv_selected_more).setVisibility(View.VISIBLE);
                    break;
                }
            }
        }
    }

    /**
     * Forwards only to palette views that have been opened, since both are created lazily.
     */
    public void notifyDataSetChanged() {
        if (mEditorBgColorView != null) {
            mEditorBgColorView.notifyDataSetChanged();
        }
        if (mEditorGradientColorView != null) {
            mEditorGradientColorView.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onBackPressed() {
        // A true result from hide consumes the back press; otherwise the base pager handles it.
        if (colorTwoLevelView != null && colorTwoLevelView.hide()) {
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.btn_white) {
            // Preset swatches apply their colour directly to the activity's background view; no
            // palette is opened.
            setSelectView(btnWhite);
            activity.showBgView.setColorBg(white);
        } else if (id == IdRes.btn_red) {
            setSelectView(btnRed);
            activity.showBgView.setColorBg(red);
        } else if (id == IdRes.btn_gray) {
            setSelectView(btnGray);
            activity.showBgView.setColorBg(gray);
        } else if (id == IdRes.btn_blue) {
            setSelectView(btnBlue);
            activity.showBgView.setColorBg(blue);
        } else if (id == IdRes.editor_bg_btn_gradientblue) {
            setSelectView(btnGradientBlue);
            activity.showBgView.setGradientBg(gradientBlue);
        } else if (id == IdRes.btn_morecolor) {
            // Palette views are built on the first click and reused; each later click re-attaches
            // the same instance.
            if (mEditorBgColorView == null) {
                mEditorBgColorView = new EditorBgColorView(activity, pureColorEntities, this, btnMoreColor);
            }
            mEditorBgColorView.attach(colorTwoLevelView);
        } else if (id == IdRes.editor_bg_btn_moregradientcolor) {
            if (mEditorGradientColorView == null) {
                mEditorGradientColorView = new EditorGradientColorView(activity, colorEntities, this, btnMoreGradientColor);
            }
            mEditorGradientColorView.attach(colorTwoLevelView);
        }
    }

    /**
     * Loops over every root child: the chosen one shows its last child as the marker, and the rest
     * hide theirs and drop any foreground. For a child holding an icon and a marker,
     * getChildCount() - 1 = 1 picks the marker; a child that is not a FrameLayout throws
     * ClassCastException.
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

}
