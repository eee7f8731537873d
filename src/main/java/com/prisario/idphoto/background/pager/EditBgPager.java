/*
 * Builds the background picker page: four fixed solid colors, one fixed blue gradient, and two
 * buttons that open the fuller solid and gradient palettes from ColorManager in a second-level
 * panel. On construction it loads both palettes, inflates the layout and marks the button matching
 * the activity's current background. The fixed swatches are checked first, then the palettes.
 * Clicking a fixed swatch marks it through setSelectView and applies the color or gradient to
 * activity.customBgView. The two more buttons create their palette view on first use and attach it
 * to the shared ColorTwoLevelView, which onBackPressed tries to hide first.
 */
package com.prisario.idphoto.background.pager;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prisario.idphoto.R;
import com.prisario.idphoto.activity.EditBackgroundActivity;
import com.prisario.idphoto.background.view.EditBgColorView;
import com.prisario.idphoto.background.view.EditGradientColorView;
import com.prisario.idphoto.view.ColorGradientButton;
import com.prisario.idphoto.view.ColorTwoLevelView;
import com.prisario.photoeditor.base.BasePager;
import com.prisario.photoeditor.utils.color.ColorEntity;
import glide.ImageLoader;

import palette.ColorManager;
import palette.ColorManager;

import palette.ColorType;

import java.util.List;

public class EditBgPager extends BasePager implements View.OnClickListener {
    private EditBackgroundActivity activity;
    private ViewGroup rootView;
    private FrameLayout btnWhite;
    private FrameLayout btnBlue;
    private FrameLayout btnRed;
    private FrameLayout btnGray;
    private FrameLayout btnMoreColor;
    private FrameLayout btnGradientBlue;
    private FrameLayout btnMoreGradientColor;
    private ColorGradientButton gradientView;
    /**
     * Host container handed to the ColorTwoLevelView together with titleLayout.
     */
    private final FrameLayout twoLevelViewContainer;

    private final View titleLayout;
    private ColorTwoLevelView colorTwoLevelView;
    private EditBgColorView mEditBgColorView;
    private EditGradientColorView mEditGradientColorView;
    /**
     * Hand-built two-color entity for the fixed gradient swatch. It is both applied on click and
     * matched against the activity's background with equals.
     */
    private ColorEntity gradientBlue;
    /**
     * Colors read from resources in initView. The selection check and onClick use these same int
     * values.
     */
    private int blue;
    private int red;
    private int white;
    private int gray;
    private List<ColorEntity> pureColorEntities;
    private List<ColorEntity> colorEntities;

    public EditBgPager(EditBackgroundActivity activity, FrameLayout twoLevelViewContainer, View titleLayout) {
        super(activity);
        this.activity = activity;
        this.twoLevelViewContainer = twoLevelViewContainer;
        this.titleLayout = titleLayout;
        // Both palettes are loaded before initView, which walks them to mark the current
        // background.
        pureColorEntities= ColorManager.getInstance(activity).getColors(ColorType.COLOR);
        colorEntities= ColorManager.getInstance(activity).getColors(ColorType.GRADIENT_COLOR);
        initView();
    }

    private void initView() {
        // Inflated without a parent and stored in the inherited mContentView field.
        mContentView = activity.getLayoutInflater().inflate(R.layout.activity_edit_bg_pager, null);
        rootView = mContentView.findViewById(R.id.rootView);

        btnWhite = mContentView.findViewById(R.id.fl_color_white);
        btnWhite.setOnClickListener(this);

        btnBlue = mContentView.findViewById(R.id.fl_color_blue);
        btnBlue.setOnClickListener(this);

        btnRed = mContentView.findViewById(R.id.fl_color_red);
        btnRed.setOnClickListener(this);

        btnGray = mContentView.findViewById(R.id.fl_color_gray);
        btnGray.setOnClickListener(this);

        btnGradientBlue = mContentView.findViewById(R.id.fl_gradient_blue);
        btnGradientBlue.setOnClickListener(this);

        btnMoreColor = mContentView.findViewById(R.id.fl_color_more);
        btnMoreColor.setOnClickListener(this);

        btnMoreGradientColor = mContentView.findViewById(R.id.fl_gradient_more);
        btnMoreGradientColor.setOnClickListener(this);

        // One panel instance serves both palette views attached in onClick.
        colorTwoLevelView=new ColorTwoLevelView(twoLevelViewContainer,titleLayout);

        ImageView colorIcon1 = mContentView.findViewById(R.id.iv_color_icon1);
        ImageView colorIcon2 = mContentView.findViewById(R.id.iv_color_icon2);
        ImageView colorIcon3 = mContentView.findViewById(R.id.iv_color_icon3);
        ImageView colorIcon4 = mContentView.findViewById(R.id.iv_color_icon4);
        ImageView colorIcon5 = mContentView.findViewById(R.id.iv_color_icon5);

        ImageLoader.loadDrawable(activity, R.drawable.adapter_color_icon_white, colorIcon1, 4);
        ImageLoader.loadDrawable(activity, R.drawable.adapter_color_icon_blue, colorIcon2, 4);
        ImageLoader.loadDrawable(activity, R.drawable.adapter_color_icon_red, colorIcon3, 4);
        ImageLoader.loadDrawable(activity, R.drawable.adapter_color_icon_gray, colorIcon4, 4);


        ImageLoader.loadDrawable(activity, R.drawable.adapter_gradient_color_item_bg, colorIcon5, 4);

        gradientView = mContentView.findViewById(R.id.gradtent_color_view);
        // The type, orientation and gradient type set on the entity are copied onto gradientView,
        // so the swatch draws the same gradient that a click applies.
        gradientBlue = new ColorEntity();
        gradientBlue.setType(1);
        gradientBlue.setOrientation(0);
        gradientBlue.setGradientType(0);
        gradientBlue.setColor0(Color.parseColor("#FF438EDB"));
        gradientBlue.setColor1(Color.parseColor("#FF7EB7F2"));
        gradientView.setGradientType(gradientBlue.getGradientType());
        gradientView.setOrientation(gradientBlue.getOrientation());
        gradientView.setColors(gradientBlue.getColors());

        white = activity.getResources().getColor(R.color.white);
        blue = activity.getResources().getColor(R.color.gold_FF438EDB);
        red = activity.getResources().getColor(R.color.gold_FFFB2818);
        gray = activity.getResources().getColor(R.color.gold_FFAAAAAA);

        // Only an Integer, for a solid color, or a ColorEntity, for a gradient, is matched. Any
        // other value, including null, leaves every select mark hidden.
        Object bgEntity = activity.getBgEntity();
        if(bgEntity instanceof Integer){
            int colorBg = (int) bgEntity;
            // Each match returns at once, so at most one mark is shown. Because the fixed swatches
            // are tested before the palette, a white background that also appears in the palette
            // marks only the white button.
            if(colorBg == white){
                btnWhite.findViewById(R.id.iv_color_white_select).setVisibility(View.VISIBLE);
                return;
            }
            if(colorBg == blue){
                btnBlue.findViewById(R.id.iv_color_blue_select).setVisibility(View.VISIBLE);
                return;
            }
            if(colorBg == red){
                btnRed.findViewById(R.id.iv_color_red_select).setVisibility(View.VISIBLE);
                return;
            }
            if(colorBg == gray){
                btnGray.findViewById(R.id.iv_color_gray_select).setVisibility(View.VISIBLE);
                return;
            }
            // A solid color that matches none of the four fixed colors, but equals some palette
            // entry's getColor(), marks the more-colors button.
            for (ColorEntity pureColorEntity : pureColorEntities) {
                if(pureColorEntity.getColor() == colorBg){
                    btnMoreColor.findViewById(R.id.iv_color_more_select).setVisibility(View.VISIBLE);
                    return;
                }
            }
        }else if(bgEntity instanceof ColorEntity){
            // Gradients match through ColorEntity.equals. A palette entry equal to gradientBlue
            // therefore marks the fixed gradient button rather than the more-gradients one.
            if(bgEntity.equals(gradientBlue) ){
                btnGradientBlue.findViewById(R.id.iv_gradient_blue_select).setVisibility(View.VISIBLE);
                return;
            }
            for (ColorEntity colorEntity : colorEntities) {
                if(colorEntity.equals(bgEntity) ){
                    btnMoreGradientColor.findViewById(R.id.iv_gradient_more_select).setVisibility(View.VISIBLE);
                    return;
                }
            }
        }
    }

    @Override
    public void refreshData() {

    }

    /**
     * Forwards to whichever palette views exist; a view that has not been opened yet is still null
     * and is skipped.
     */
    public void notifyDataSetChanged() {
        if(mEditBgColorView != null){
            mEditBgColorView.notifyDataSetChanged();
        }
        if(mEditGradientColorView != null){
            mEditGradientColorView.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onBackPressed() {
        // When the panel's hide() reports true, the back press is consumed here and the base
        // pager's handling is skipped.
        if(colorTwoLevelView != null && colorTwoLevelView.hide()){
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.fl_color_white){
            setSelectView(btnWhite);
            activity.customBgView.setColorBg(white);
            return;
        }
        if(id == R.id.fl_color_red){
            setSelectView(btnRed);
            activity.customBgView.setColorBg(red);
            return;
        }
        if(id == R.id.fl_color_gray){
            setSelectView(btnGray);
            activity.customBgView.setColorBg(gray);
            return;
        }
        if(id == R.id.fl_color_blue){
            setSelectView(btnBlue);
            activity.customBgView.setColorBg(blue);
            return;
        }
        if(id == R.id.fl_gradient_blue){
            setSelectView(btnGradientBlue);
            activity.customBgView.setGradientBg(gradientBlue);
            return;
        }
        if(id == R.id.fl_color_more){
                // The palette view is built on the first click, receiving this pager and
                // btnMoreColor. Later clicks only reattach the same instance.
                if(mEditBgColorView == null){
                mEditBgColorView=new EditBgColorView(activity,pureColorEntities,this,btnMoreColor);
            }
            mEditBgColorView.attach(colorTwoLevelView);
            return;
        }
        if(id == R.id.fl_gradient_more){
                // Same lazy creation as the solid palette, with the gradient entries and
                // btnMoreGradientColor.
                if(mEditGradientColorView == null){
                mEditGradientColorView=new EditGradientColorView(activity,colorEntities,this,btnMoreGradientColor);
            }
            mEditGradientColorView.attach(colorTwoLevelView);
            return;
        }
    }

    /**
     * Every direct child of rootView must be a FrameLayout whose last child is its select mark,
     * because each child is cast and its last child is toggled.
     */
    public void setSelectView(View view) {
        for(int i = 0; i < rootView.getChildCount(); i++){
            FrameLayout childLayout = (FrameLayout) rootView.getChildAt(i);
            View imageView = childLayout.getChildAt(childLayout.getChildCount()-1);
            if(childLayout == view){
                imageView.setVisibility(View.VISIBLE);
            }else{
                // Unselected items also lose any foreground drawable, while the selected item
                // keeps its own.
                childLayout.setForeground(null);
                imageView.setVisibility(View.GONE);
            }
        }
    }
}
