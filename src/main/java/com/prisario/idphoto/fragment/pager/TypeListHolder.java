/*
 * Binds one ID photo type row in a list. It picks an icon from the entity's type ordinal, and for
 * social types from its title id. It also shows the localized name, a printed size in inches or
 * millimetres with a pixel size, and a rounded, theme-coloured background. A row click is passed
 * to the OnItemClickListener together with the bound entity and adapter position. bind stores the
 * entity that onClick later reports, so a click before any bind, or after binding null, is
 * ignored.
 */
package com.prisario.idphoto.fragment.pager;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.idphoto.manager.data.IDPhotoEntity;
import com.prisario.idphoto.utils.IDPhotoTypeNames;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BaseHolder;
import com.lb.library.DisplayUtils;

import theme.ThemeColors;

import resource.DrawableRes;
import res.IdRes;
import resource.StringRes;

import listener.OnItemClickListener;

import idtype.IDPhotoType;

import util.FloatMath;

public class TypeListHolder extends BaseHolder implements View.OnClickListener {
    private ImageView pic;
    private TextView title;
    private TextView sizeText;
    private TextView sizePixel;
    private final OnItemClickListener mOnItemClickListener;
    /**
     * The entity from the last bind call. It stays null until the first bind and is read again by
     * onClick.
     */
    private IDPhotoEntity idPhotoEntity;


    public TypeListHolder(View view, BaseActivity activity, OnItemClickListener onItemClickListener) {
        super(view, activity);
        pic = view.findViewById(IdRes.type_pic);
        title = view.findViewById(IdRes.type_title);
        sizeText = view.findViewById(IdRes.type_size_text);
        sizePixel = view.findViewById(IdRes.type_size_pixel);
        view.setOnClickListener(this);
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public void bind(int position, Object item) {
        // The cast sits outside the try, so an item that is not an IDPhotoEntity throws here.
        idPhotoEntity = (IDPhotoEntity) item;
        if (idPhotoEntity != null) {
            // An exception while setting the icon or resolving the name blanks only the title. Any
            // icon already set stays, and the size section below still runs.
            try {
                int idPhotoType = idPhotoEntity.getIdPhotoType();
                // The stored type is compared with enum ordinals, so it must follow IDPhotoType's
                // declaration order. An ordinal matching no branch leaves whatever image the view
                // already held.
                if (idPhotoType == IDPhotoType.COMMON.ordinal()) {
                    pic.setImageResource(DrawableRes.type_common);
                } else if (idPhotoType == IDPhotoType.VISA.ordinal()) {
                    pic.setImageResource(DrawableRes.type_visa);
                } else if (idPhotoType == IDPhotoType.PASSPORT.ordinal()) {
                    pic.setImageResource(DrawableRes.type_passport);
                } else if (idPhotoType == IDPhotoType.ID_CARD.ordinal()) {
                    pic.setImageResource(DrawableRes.type_id_card);
                } else if (idPhotoType == IDPhotoType.SOCIAL.ordinal()) {
                    // Social entries choose their icon by an exact title id string. Any other id
                    // falls back to the generic social icon.
                    if ("idPhotos_social_instagram".equals(idPhotoEntity.getTitleId())) {
                        pic.setImageResource(DrawableRes.type_instagram);
                    } else if ("idPhotos_social_facebook".equals(idPhotoEntity.getTitleId())) {
                        pic.setImageResource(DrawableRes.type_facebook);
                    } else if ("idPhotos_social_twitter".equals(idPhotoEntity.getTitleId())) {
                        pic.setImageResource(DrawableRes.type_twitter);
                    } else if ("idPhotos_social_wechat".equals(idPhotoEntity.getTitleId())) {
                        pic.setImageResource(DrawableRes.type_wechat);
                    } else if ("idPhotos_social_tiktok".equals(idPhotoEntity.getTitleId())) {
                        pic.setImageResource(DrawableRes.type_tiktok);
                    } else if ("idPhotos_social_linkedin".equals(idPhotoEntity.getTitleId())) {
                        pic.setImageResource(DrawableRes.type_linkedin);
                    } else {
                        pic.setImageResource(DrawableRes.type_social);
                    }
                } else if (idPhotoType == IDPhotoType.OTHER.ordinal()) {
                    pic.setImageResource(DrawableRes.type_other);
                }
                title.setText(IDPhotoTypeNames.getName(mActivity, idPhotoEntity.getTitleId()));
            } catch (Exception e) {
                title.setText("");
            }

            int widthPixel, heightPixel;
            // Size type: 0 = inches, 1 = millimeters, otherwise pixels
            if (idPhotoEntity.getRequiredSizeType() == 0) {
                // The size text uses FloatMath.round on the inch values. The (int) casts drop any
                // fraction of the pixel sizes converted at the entity's dpi.
                sizeText.setText(mActivity.getString(StringRes.size_inch_format, "" + FloatMath.round(idPhotoEntity.getInchWidth(), 1), "" + FloatMath.round(idPhotoEntity.getInchHeight(), 1)));
                widthPixel = (int) FloatMath.inchToPixel(idPhotoEntity.getInchWidth(), idPhotoEntity.getDpi());
                heightPixel = (int) FloatMath.inchToPixel(idPhotoEntity.getInchHeight(), idPhotoEntity.getDpi());
            } else if (idPhotoEntity.getRequiredSizeType() == 1) {
                sizeText.setText(mActivity.getString(StringRes.size_mm_format, "" + FloatMath.round(idPhotoEntity.getMmWidth(), 1), "" + FloatMath.round(idPhotoEntity.getMmHeight(), 1)));
                widthPixel = (int) FloatMath.mmToPixel(idPhotoEntity.getMmWidth(), idPhotoEntity.getDpi());
                heightPixel = (int) FloatMath.mmToPixel(idPhotoEntity.getMmHeight(), idPhotoEntity.getDpi());

            } else {
                // For pixel-based entries the pixel sizes come from the entity. The millimetre
                // text is worked back from those pixels and the dpi, and unlike the other branches
                // it is not passed through FloatMath.round.
                widthPixel = (int) FloatMath.round(idPhotoEntity.getPixelWidth(), 0);
                heightPixel = (int) FloatMath.round(idPhotoEntity.getPixelHeight(), 0);
                sizeText.setText(mActivity.getString(StringRes.size_mm_format, "" + FloatMath.pixelToMm(widthPixel, idPhotoEntity.getDpi()), "" + FloatMath.pixelToMm(heightPixel, idPhotoEntity.getDpi())));
            }

            // The pixel line is filled in all three branches from widthPixel and heightPixel.
            sizePixel.setText(mActivity.getString(StringRes.size_pixel_format, "" + widthPixel, "" + heightPixel));
        }

        // These calls run even for a null item, so the row background is still applied.
        refresh(position);
        refreshTheme(position);
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null && idPhotoEntity != null) {
            mOnItemClickListener.onItemClick(idPhotoEntity, v, getAdapterPosition());
        }
    }

    @Override
    public void refresh(int position) {

    }

    @Override
    public void refreshTheme(int position) {
        super.refreshTheme(position);
        // A new drawable is built on each call. It uses the theme colour when a theme is active,
        // and otherwise white at alpha 0x0D (about 5% opacity). Its corner radius is 8dp converted
        // to pixels for the current display.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(ThemeColors.isUseTheme() ? ThemeColors.getThemeColor() : 0x0DFFFFFF);
        gradientDrawable.setCornerRadius(DisplayUtils.dpToPx(mActivity, 8.0F));
        itemView.setBackground(gradientDrawable);
    }
}
