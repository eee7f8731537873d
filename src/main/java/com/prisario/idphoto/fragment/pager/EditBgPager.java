/*
 * Builds the background-colour panel of the background editor. It offers fixed swatches for white,
 * blue, red, gray and one preset blue gradient, plus two buttons that open pickers for more solid
 * or gradient colours. On construction it loads both colour lists from ColorManager, inflates the
 * layout and marks the swatch that matches the activity's current background. Fixed swatches send
 * their colour straight to the activity's customBgView. The picker buttons lazily create an
 * EditBgColorView or EditGradientColorView and attach it to one shared ColorTwoLevelView. Back
 * presses first try to hide that picker before falling through to the base pager.
 */
package com.prisario.idphoto.fragment.pager;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prisario.idphoto.activity.EditBackgroundActivity;
import com.prisario.idphoto.view.ColorGradientButton;
import com.prisario.idphoto.view.ColorTwoLevelView;
import com.prisario.idphoto.view.EditBgColorView;
import com.prisario.idphoto.view.EditGradientColorView;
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

public class EditBgPager extends BasePager implements View.OnClickListener {
    private EditBackgroundActivity activity;
    private ViewGroup rootView;
    private FrameLayout btnWhite;
    private FrameLayout btnBlue;
    private FrameLayout btnRed;
    private FrameLayout btnGray;
    private FrameLayout btnGradientBlue;
    private FrameLayout btnMoreColor;
    private FrameLayout btnMoreGradientColor;
    /**
     * The host container and title view are handed to ColorTwoLevelView once in initView; both
     * pickers then reuse that one panel.
     */
    private final FrameLayout twoLevelViewContainer;
    private final View titleLayout;
    private ColorTwoLevelView colorTwoLevelView;
    /**
     * Solid colours from ColorManager. They serve both to detect a "more" colour at startup and as
     * the data given to EditBgColorView.
     */
    private List<ColorEntity> pureColorEntities;
    private ColorEntity gradientBlue;
    private ColorGradientButton gradientView;
    private EditBgColorView mEditBgColorView;
    private EditGradientColorView mEditGradientColorView;
    /**
     * Gradient colours from ColorManager. initView matches the current background against them,
     * and EditGradientColorView receives them as its data.
     */
    private List<ColorEntity> colorEntities;
    /**
     * Resolved from colour resources in initView. They are compared by exact int value with the
     * current background and passed to setColorBg on click.
     */
    private int white;
    private int blue;
    private int red;
    private int gray;

    public EditBgPager(EditBackgroundActivity activity, FrameLayout twoLevelViewContainer, View titleLayout) {
        super(activity);
        this.activity = activity;
        this.twoLevelViewContainer = twoLevelViewContainer;
        this.titleLayout = titleLayout;
        pureColorEntities = ColorManager.getInstance(activity).getColors(ColorType.COLOR);
        colorEntities = ColorManager.getInstance(activity).getColors(ColorType.GRADIENT_COLOR);
        // initView must run after both lists are loaded, because its startup selection check
        // iterates them.
        initView();
    }

    private void initView() {
        mContentView = activity.getLayoutInflater().inflate(LayoutRes.pager_edit_bg, null);
        // setSelectView walks the direct children of this container as swatch items. Each child
        // must be a FrameLayout whose last child is its selection mark, or the cast and lookup
        // there fail.
        rootView = mContentView.findViewById(IdRes.color_layout);

        btnWhite = mContentView.findViewById(IdRes.btn_white);
        btnWhite.setOnClickListener(this);
        btnBlue = mContentView.findViewById(IdRes.btn_blue);
        btnBlue.setOnClickListener(this);
        btnRed = mContentView.findViewById(IdRes.btn_red);
        btnRed.setOnClickListener(this);
        btnGray = mContentView.findViewById(IdRes.btn_gray);
        btnGray.setOnClickListener(this);

        btnGradientBlue = mContentView.findViewById(IdRes.btn_gradient_blue);
        btnGradientBlue.setOnClickListener(this);

        btnMoreColor = mContentView.findViewById(IdRes.btn_more_color);
        btnMoreColor.setOnClickListener(this);
        btnMoreGradientColor = mContentView.findViewById(IdRes.btn_more_gradient_color);
        btnMoreGradientColor.setOnClickListener(this);

        // A single picker panel is shared by the solid and gradient pickers, and onBackPressed
        // hides it.
        colorTwoLevelView = new ColorTwoLevelView(twoLevelViewContainer, titleLayout);

        ImageView blueImageView = mContentView.findViewById(IdRes.iv_blue);
        ImageView redImageView = mContentView.findViewById(IdRes.iv_red);
        ImageView grayImageView = mContentView.findViewById(IdRes.iv_gray);
        ImageView moreColorImageView = mContentView.findViewById(IdRes.iv_more_color);
        ImageView moreGradientColorImageView = mContentView.findViewById(IdRes.iv_more_gradient_color);
        ImageLoader.loadImage(activity, DrawableRes.bg_color_blue, blueImageView, 4);
        ImageLoader.loadImage(activity, DrawableRes.color_red, redImageView, 4);
        ImageLoader.loadImage(activity, DrawableRes.bg_color_gray, grayImageView, 4);
        ImageLoader.loadImage(activity, DrawableRes.color_more, moreColorImageView, 4);
        ImageLoader.loadImage(activity, DrawableRes.color_gradient_more, moreGradientColorImageView, 4);

        gradientView = mContentView.findViewById(IdRes.gradient_view);
        // The preset gradient is built field by field. The same entity drives the swatch preview
        // and is passed unchanged to setGradientBg. Startup matching compares it with equals, so
        // changing these values changes which saved background selects this swatch.
        gradientBlue = new ColorEntity();
        gradientBlue.setType(1);
        gradientBlue.setOrientation(0);
        gradientBlue.setGradientType(0);
        gradientBlue.setColor0(0xff438edb);
        gradientBlue.setColor1(0xff7eb7f2);

        gradientView.setGradientType(gradientBlue.getGradientType());
        gradientView.setOrientation(gradientBlue.getOrientation());
        gradientView.setColors(gradientBlue.getColors());

        white = activity.getResources().getColor(ColorRes.white);
        blue = activity.getResources().getColor(ColorRes.bg_blue);
        red = activity.getResources().getColor(ColorRes.red);
        gray = activity.getResources().getColor(ColorRes.bg_gray);

        // The background is either an Integer for a solid colour or a ColorEntity for a gradient.
        // Any other value, including null, leaves every mark hidden.
        Object bgEntity = activity.getBgEntity();
        if (bgEntity instanceof Integer) {
            int color = (Integer) bgEntity;
            // The checks run in order, so if two resources resolve to the same int, the earlier
            // swatch is marked.
            if (color == white) {
                btnWhite.findViewById(IdRes.iv_white_select).setVisibility(View.VISIBLE);
            } else if (color == blue) {
                btnBlue.findViewById(IdRes.iv_blue_select).setVisibility(View.VISIBLE);
            } else if (color == red) {
                btnRed.findViewById(IdRes.iv_red_select).setVisibility(View.VISIBLE);
            } else if (color == gray) {
                btnGray.findViewById(IdRes.iv_gray_select).setVisibility(View.VISIBLE);
            } else {
                // A solid colour that is none of the four fixed ones marks the "more colour"
                // button only if it appears in the ColorManager list. Otherwise no mark is shown.
                for (ColorEntity pureColorEntity : pureColorEntities) {
                    if (pureColorEntity.getColor() == color) {
                        btnMoreColor.findViewById(IdRes.iv_more_color_select).setVisibility(View.VISIBLE);
                        break;
                    }
                }
            }
        } else if (bgEntity instanceof ColorEntity) {
            // Matching relies on ColorEntity.equals. A gradient equal to neither the preset nor
            // any listed entry leaves every mark hidden.
            if (bgEntity.equals(gradientBlue)) {
                btnGradientBlue.findViewById(IdRes.iv_gradient_blue_select).setVisibility(View.VISIBLE);
            } else {
                for (ColorEntity colorEntity : colorEntities) {
                    if (colorEntity.equals(bgEntity)) {
                        btnMoreGradientColor.findViewById(IdRes.iv_more_gradient_color_select).setVisibility(View.VISIBLE);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void refreshData() {

    }

    /**
     * Forwards the refresh only to pickers that have been opened at least once. Before that, both
     * fields are null and the call does nothing.
     */
    public void notifyDataSetChanged() {
        if (mEditBgColorView != null) {
            mEditBgColorView.notifyDataSetChanged();
        }
        if (mEditGradientColorView != null) {
            mEditGradientColorView.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onBackPressed() {
        // When hide() returns true, the open picker has consumed the back press and the base pager
        // is not asked.
        if (colorTwoLevelView != null && colorTwoLevelView.hide()) {
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each fixed swatch first moves the selection mark and then applies its colour. The two
        // picker buttons do not call setSelectView here; they instead pass this pager and their
        // own button to the picker they create.
        if (id == IdRes.btn_white) {
            setSelectView(btnWhite);
            activity.customBgView.setColorBg(white);
        } else if (id == IdRes.btn_red) {
            setSelectView(btnRed);
            activity.customBgView.setColorBg(red);
        } else if (id == IdRes.btn_gray) {
            setSelectView(btnGray);
            activity.customBgView.setColorBg(gray);
        } else if (id == IdRes.btn_blue) {
            setSelectView(btnBlue);
            activity.customBgView.setColorBg(blue);
        } else if (id == IdRes.btn_gradient_blue) {
            setSelectView(btnGradientBlue);
            activity.customBgView.setGradientBg(gradientBlue);
        } else if (id == IdRes.btn_more_color) {
            // The picker is created lazily and then reused, so its state carries over from one
            // opening to the next.
            if (mEditBgColorView == null) {
                mEditBgColorView = new EditBgColorView(activity, pureColorEntities, this, btnMoreColor);
            }
            mEditBgColorView.attach(colorTwoLevelView);

        } else if (id == IdRes.btn_more_gradient_color) {
            if (mEditGradientColorView == null) {
                mEditGradientColorView = new EditGradientColorView(activity, colorEntities, this, btnMoreGradientColor);
            }
            mEditGradientColorView.attach(colorTwoLevelView);
        }
    }

    /**
     * Shows the mark of the item identical to the given view, and hides the mark and clears the
     * foreground of every other item. The chosen item's foreground is left as it is. Passing a
     * view that is not a direct child of rootView hides every mark.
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
