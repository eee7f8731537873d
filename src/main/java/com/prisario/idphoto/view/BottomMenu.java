/*
 * Vertical, centred menu item that inflates an icon-and-label layout into itself and fills both
 * from the BottomMenuTheme attributes given in XML.
 */
package com.prisario.idphoto.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import resource.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import com.welmerix.common.StyleableAttrs;

public class BottomMenu extends LinearLayout {

	/**
	 * 底部 logo
	 */
	private ImageView ivIcon;
	/**
	 * 底部 标题
	 */
	private TextView tvName;

	public BottomMenu(Context context) {
		this(context, null);
	}

	public BottomMenu(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		setBackgroundResource(DrawableRes.shape_control);
		// Attaches the inflated children to this layout, so the lookups below search inside it.
		LayoutInflater.from(context).inflate(LayoutRes.view_bottom_manu, this);
		ivIcon = findViewById(IdRes.bottom_menu_iv);
		tvName = findViewById(IdRes.bottom_menu_tv);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                StyleableAttrs.BottomMenuTheme);
        // Without the icon attribute the ic_background drawable is used; a missing name leaves the
        // label empty.
        int resId = typedArray.getResourceId(StyleableAttrs.BottomMenuTheme_bottom_menu_src,
                DrawableRes.ic_background);
        String name = typedArray.getString(StyleableAttrs.BottomMenuTheme_bottom_menu_name);
        // Recycled once both values are read, before they are applied.
        typedArray.recycle();
        ivIcon.setImageResource(resId);
        tvName.setText(name);
	}

	public BottomMenu(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

}
