/*
 * Shows the spec of one ID photo entity: its type icon and name, a background colour swatch, a row
 * of DPI choices, and the resulting size in physical units and pixels. It then starts a gallery
 * pick or the camera with a copy of the entity carrying the chosen DPI. The fields dpi, width,
 * height, sizeWidth and sizeHeight are shared state. calculateSize fills the last four from dpi
 * and the entity, and setSizeText and setSizePixel only display them, so they must run after it.
 * Picking a DPI repeats that sequence through selectDpiItem.
 */
package com.prisario.idphoto.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.prisario.idphoto.activity.IDPhotoMainActivity;
import com.prisario.idphoto.activity.PhotoSelectActivity;
import com.prisario.idphoto.manager.data.IDPhotoEntity;
import com.prisario.idphoto.manager.params.PhotoSelectParams;
import com.prisario.idphoto.ui.IDPhotoGridSelectListener;
import com.prisario.idphoto.utils.IDPhotoTypeNames;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.lb.library.DrawableUtil;
import com.lb.library.DisplayUtils;

import skin.SkinTheme;

import theme.ThemeColors;

import resource.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import resource.StringRes;

import dpi.DpiOptions;

import idtype.IDPhotoType;

import util.FloatMath;
import util.RoundedBitmapUtil;

public class TakePhotoFragment extends BaseFragment implements View.OnClickListener {

    private static final String KEY_DATA = "TakePhotoFragment_KEY_DATA";

    /**
     * Starts as the entity's own DPI and changes only through selectDpiItem; it is never written
     * back to idPhotoEntity.
     */
    private int dpi;
    private int width;
    private int height;
    private LinearLayout dpiLayout;
    private BaseActivity activity;
    private IDPhotoEntity idPhotoEntity;
    /**
     * Physical size shown to the user: inches for size type 0, millimetres for every other type,
     * pixel mode included.
     */
    private float sizeWidth;
    private float sizeHeight;
    private AppCompatTextView sizeText;
    private AppCompatTextView sizePixel;

    private View takePhotoFromGallery;
    private int selectedColor;

    /**
     * The entity goes in as a Parcelable, so it survives fragment recreation with the arguments;
     * onBindView reads it back under KEY_DATA.
     */
    public static TakePhotoFragment create(IDPhotoEntity idPhotoEntity) {
        TakePhotoFragment photoFragment = new TakePhotoFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_DATA, idPhotoEntity);
        photoFragment.setArguments(bundle);
        return photoFragment;
    }

    @Override
    public int getViewLayoutId() {
        return LayoutRes.fragment_take_photo;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        activity = (BaseActivity) context;
    }

    @Override
    public void onBindView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        // With no arguments or no stored entity, the method returns before any listener, swatch or
        // size is set, and the inflated layout is left without handlers.
        if (getArguments() != null) {
            idPhotoEntity = getArguments().getParcelable(KEY_DATA);
        }
        if (idPhotoEntity == null) {
            return;
        }

        // Consumes touches reaching the root so they do not fall through to views behind this
        // panel.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        view.findViewById(IdRes.take_photo_back).setOnClickListener(this);
        view.findViewById(IdRes.take_photo_content).setBackground(createBackgroundDrawable());
        view.findViewById(IdRes.take_photo_cancel).setOnClickListener(this);

        setType((AppCompatImageView) view.findViewById(IdRes.take_photo_type_icon), (AppCompatTextView) view.findViewById(IdRes.take_photo_type_name));

        sizeText = view.findViewById(IdRes.take_photo_size_text);
        sizePixel = view.findViewById(IdRes.take_photo_size_pixel);

        AppCompatTextView bgColor = view.findViewById(IdRes.take_photo_bg_color);
        dpi = idPhotoEntity.getDpi();
        int color = idPhotoEntity.getBgColor();
        int size = DisplayUtils.dp2px(getContext(), 18);
        GradientDrawable drawable = new GradientDrawable();
        // setCompoundDrawablesRelative below uses the bounds a drawable already has, so they are
        // set here to an 18dp square.
        drawable.setBounds(0, 0, size, size);
        drawable.setShape(GradientDrawable.OVAL);
        // A white fill gets a 1px gray outline so the swatch stays visible on the white panel used
        // in the light theme.
        if (color == Color.WHITE) {
            drawable.setStroke(1, Color.GRAY);
        }
        drawable.setColor(color);
        bgColor.setCompoundDrawablesRelative(null, null, drawable, null);

        dpiLayout = view.findViewById(IdRes.take_photo_dpi_layout);
        selectedColor = ThemeColors.getSelectedColor();
        // Every child must be an AppCompatTextView whose tag is a decimal DPI string; otherwise
        // the cast or parseInt throws. The child whose tag equals dpi is marked selected with
        // white text, and the rest get gray. The tags must match the DpiOptions.dpis entries that
        // onClick applies for the same children, or the highlight and the applied DPI disagree.
        for (int i = 0; i < dpiLayout.getChildCount(); i++) {
            AppCompatTextView dpiItemTextView = (AppCompatTextView) dpiLayout.getChildAt(i);
            int dpiItem = Integer.parseInt((String) dpiItemTextView.getTag());
            dpiItemTextView.setOnClickListener(this);
            dpiItemTextView.setSelected(dpi == dpiItem);
            dpiItemTextView.setTextColor(dpi == dpiItem ? Color.WHITE : Color.GRAY);
            Drawable normal = RoundedBitmapUtil.createRoundedColorDrawable(ThemeColors.isLight() ? 0xFFEEEEEE : 0x0DFFFFFF, DisplayUtils.dp2px(mActivity, 8));
            Drawable select = RoundedBitmapUtil.createRoundedColorDrawable(ThemeColors.getBorderColor(), DisplayUtils.dp2px(mActivity, 8));
            Drawable background = DrawableUtil.createSelector(normal, select, null);
            dpiItemTextView.setBackground(background);
        }

        // Must run before the two text setters, which only read the fields it fills; without it
        // width and height show as 0.
        calculateSize();

        setSizeText();
        setSizePixel();

        takePhotoFromGallery = view.findViewById(IdRes.take_photo_from_gallery);
        takePhotoFromGallery.setOnClickListener(this);

        view.findViewById(IdRes.take_photo_from_camera).setOnClickListener(this);
    }

    // Size type 0 is inches, 1 is millimetres, anything else is pixels
    private void calculateSize() {
        // Both sizes go through FloatMath.round(..., 1) first, so the pixel size derives from that
        // rounded value, not the entity's raw one. The (int) cast then truncates; for example,
        // 599.9 becomes 599.
        if (idPhotoEntity.getRequiredSizeType() == 0) {
            sizeWidth = FloatMath.round(idPhotoEntity.getInchWidth(), 1);
            sizeHeight = FloatMath.round(idPhotoEntity.getInchHeight(), 1);
            width = (int) FloatMath.inchToPixel(sizeWidth, dpi);
            height = (int) FloatMath.inchToPixel(sizeHeight, dpi);
        } else if (idPhotoEntity.getRequiredSizeType() == 1) {
            sizeWidth = FloatMath.round(idPhotoEntity.getMmWidth(), 1);
            sizeHeight = FloatMath.round(idPhotoEntity.getMmHeight(), 1);
            width = (int) FloatMath.mmToPixel(sizeWidth, dpi);
            height = (int) FloatMath.mmToPixel(sizeHeight, dpi);
        } else {
            // In pixel mode the pixel size is fixed. Changing the DPI changes only the derived
            // sizeWidth and sizeHeight, in millimetres as setSizeText shows them.
            width = (int) idPhotoEntity.getPixelWidth();
            height = (int) idPhotoEntity.getPixelHeight();
            // Unlike the other branches, these sizes are not rounded here; setSizeText rounds them
            // for display.
            sizeWidth = FloatMath.pixelToMm(width, dpi);
            sizeHeight = FloatMath.pixelToMm(height, dpi);
        }
    }

    /**
     * The radii array holds x,y pairs for top-left, top-right, bottom-right and bottom-left, so
     * only the two top corners are rounded by 24dp.
     */
    private Drawable createBackgroundDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(ThemeColors.isLight() ? 0xFFFFFFFF : ThemeColors.getBackgroundColor());
        int radius = DisplayUtils.dp2px(activity, 24);
        drawable.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        return drawable;
    }

    /**
     * Applies a new DPI in the same order as onBindView: it recomputes the sizes, redraws both
     * texts, then refreshes each DPI item's selection, text colour and background by comparing its
     * tag with the new value.
     */
    private void selectDpiItem(int dpi) {
        this.dpi = dpi;
        calculateSize();
        setSizeText();
        setSizePixel();
        if (dpiLayout != null) {
            for (int i = 0; i < dpiLayout.getChildCount(); i++) {
                AppCompatTextView dpiItemView = (AppCompatTextView) dpiLayout.getChildAt(i);
                int tempDpi = Integer.parseInt((String) dpiItemView.getTag());
                dpiItemView.setSelected(dpi == tempDpi);
                dpiItemView.setTextColor(dpi == tempDpi ? Color.WHITE : Color.GRAY);
                Drawable normal = RoundedBitmapUtil.createRoundedColorDrawable(ThemeColors.isLight() ? 0xFFEEEEEE : 0x0DFFFFFF, DisplayUtils.dp2px(mActivity, 8));
                Drawable select = RoundedBitmapUtil.createRoundedColorDrawable(ThemeColors.getBorderColor(), DisplayUtils.dp2px(mActivity, 8));
                Drawable background = DrawableUtil.createSelector(normal, select, null);
                dpiItemView.setBackground(background);
            }
        }
    }

    private void setSizePixel() {
        sizePixel.setText(mActivity.getString(StringRes.size_pixel_format, String.valueOf(width), String.valueOf(height)));
    }

    /**
     * Values are rounded again here because the pixel-mode sizes arrive unrounded from pixelToMm.
     */
    private void setSizeText() {
        if (idPhotoEntity.getRequiredSizeType() == 0) {
            sizeText.setText(mActivity.getString(StringRes.size_inch_format, "" + FloatMath.round(sizeWidth, 1), "" + FloatMath.round(sizeHeight, 1)));
        } else {
            sizeText.setText(mActivity.getString(StringRes.size_mm_format, "" + FloatMath.round(sizeWidth, 1), "" + FloatMath.round(sizeHeight, 1)));
        }
    }

    private void setType(ImageView imageType, TextView nameTv) {
        try {
            // The stored int is compared with enum ordinals, so it depends on the declaration
            // order of IDPhotoType. A value matching no branch leaves the icon as the layout set
            // it.
            int type = idPhotoEntity.getIdPhotoType();
            if (type == IDPhotoType.COMMON.ordinal()) {
                imageType.setImageResource(DrawableRes.ic_type_common);
            } else if (type == IDPhotoType.VISA.ordinal()) {
                imageType.setImageResource(DrawableRes.ic_type_visa);
            } else if (type == IDPhotoType.PASSPORT.ordinal()) {
                imageType.setImageResource(DrawableRes.ic_type_passport);
            } else if (type == IDPhotoType.ID_CARD.ordinal()) {
                imageType.setImageResource(DrawableRes.ic_type_id_card);
            } else if (type == IDPhotoType.SOCIAL.ordinal()) {
                // Social photos pick a per-network icon by exact title id string; any other title
                // id gets the generic social icon.
                if ("idPhotos_social_instagram".equals(idPhotoEntity.getTitleId())) {
                    imageType.setImageResource(DrawableRes.ic_social_instagram);
                } else if ("idPhotos_social_facebook".equals(idPhotoEntity.getTitleId())) {
                    imageType.setImageResource(DrawableRes.ic_social_facebook);
                } else if ("idPhotos_social_twitter".equals(idPhotoEntity.getTitleId())) {
                    imageType.setImageResource(DrawableRes.ic_social_twitter);
                } else if ("idPhotos_social_wechat".equals(idPhotoEntity.getTitleId())) {
                    imageType.setImageResource(DrawableRes.ic_social_wechat);
                } else if ("idPhotos_social_tiktok".equals(idPhotoEntity.getTitleId())) {
                    imageType.setImageResource(DrawableRes.ic_social_tiktok);
                } else if ("idPhotos_social_linkedin".equals(idPhotoEntity.getTitleId())) {
                    imageType.setImageResource(DrawableRes.ic_social_linkedin);
                } else {
                    imageType.setImageResource(DrawableRes.ic_type_social);
                }
            } else if (type == IDPhotoType.OTHER.ordinal()) {
                imageType.setImageResource(DrawableRes.ic_type_other);
            }
            nameTv.setText(IDPhotoTypeNames.getName(getContext(), idPhotoEntity.getTitleId()));
        } catch (Exception e) {
            nameTv.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.take_photo_back || id == IdRes.take_photo_cancel) {
            mActivity.onBackPressed();
        } else if (id == IdRes.take_photo_dpi_0) {
            selectDpiItem(DpiOptions.dpis[0]);
        } else if (id == IdRes.take_photo_dpi_1) {
            selectDpiItem(DpiOptions.dpis[1]);
        } else if (id == IdRes.take_photo_dpi_2) {
            selectDpiItem(DpiOptions.dpis[2]);
        } else if (id == IdRes.take_photo_dpi_3) {
            selectDpiItem(DpiOptions.dpis[3]);
        } else if (id == IdRes.take_photo_dpi_4) {
            selectDpiItem(DpiOptions.dpis[4]);
        } else if (id == IdRes.take_photo_from_gallery) {
            // onBackPressed runs before the picker opens. Only an IDPhotoMainActivity host gets a
            // copy carrying the chosen DPI; for any other host, copy stays null and that null goes
            // to the listener. idPhotoEntity itself keeps its original DPI.
            mActivity.onBackPressed();
            IDPhotoEntity copy = null;
            if (activity instanceof IDPhotoMainActivity) {
                copy = idPhotoEntity.copy();
                copy.setDpi(dpi);
            }
            PhotoSelectActivity.openActivity(activity, 49, new PhotoSelectParams().setPosition(1).setMaxCount(6).setListener(new IDPhotoGridSelectListener().setEntity(copy).setRetryEnabled(true)));
        } else if (id == IdRes.take_photo_from_camera) {
            mActivity.onBackPressed();
            // The copy with the chosen DPI is set as the host's current entity before
            // openCustomCamera is called. A host of any other type gets only the onBackPressed
            // call.
            if (activity instanceof IDPhotoMainActivity) {
                IDPhotoEntity copy = idPhotoEntity.copy();
                copy.setDpi(dpi);
                ((IDPhotoMainActivity) activity).setCurrentIDPhotoEntity(copy);
                ((IDPhotoMainActivity) activity).openCustomCamera();
            }
        }
    }

    @Override
    public void onThemeChanged(SkinTheme themeChangedEvent) {
        super.onThemeChanged(themeChangedEvent);
        // Only the gallery button's background is rebuilt here, as a 36dp rounded fill in the new
        // theme's neutral colour.
        Drawable normal = RoundedBitmapUtil.createRoundedColorDrawable(ThemeColors.isLight() ? 0xFFF2F2F2 : 0x0DFFFFFF, DisplayUtils.dp2px(mActivity, 36));
        Drawable pressed = DrawableUtil.createSelector(normal, null, null);
        takePhotoFromGallery.setBackground(pressed);
    }
}
