/*
 * Static helpers that restyle editor views: they fade and disable rows, tint an icon-and-label
 * pair for a selected or unselected state, fill a menu row from resource ids, center a narrow bar
 * once its width is known, stop tab long-press tooltips, and copy a laid-out view into a bitmap.
 * Each method acts at once on the views it is given and keeps no state between calls.
 */
package com.prisario.photoeditor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;
import com.prisario.idphoto.view.BottomMenu;
import com.lb.library.DeviceUtils;

import photo.editor.background.eraser.R;

public class ViewUtils {

    // 设置layout enabled显示状态
    public static void setLayoutEnabled(LinearLayout linearLayout, boolean enabled) {
        linearLayout.setEnabled(enabled);
        // Alpha 0.4 fades a disabled row, and enabling it restores full opacity.
        linearLayout.setAlpha(enabled ? 1f : 0.4f);
    }

    // 设置相应layout的selected显示状态
    public static void setItemSelected(Context context, LinearLayout layout, boolean isSelected) {
        // Unselected uses -1 as the color. The layout must hold an ImageView at child 0 and a
        // TextView at child 1, or the casts below throw.
        int color = isSelected ? ContextCompat.getColor(context, R.color.colorPrimary) : -1;
        ImageView image = (ImageView) layout.getChildAt(0);
        TextView name = (TextView) layout.getChildAt(1);
        // A multiply of 0 drops the icon's own colors and the add color replaces them, so the icon
        // becomes a flat shape in that color.
        image.setColorFilter(new LightingColorFilter(0, color));
        name.setTextColor(color);
    }

    /**
     * Same child layout as setItemSelected, but SRC_IN keeps the icon's alpha and paints it in the
     * primary color when selected and in white_primary otherwise.
     */
    public static void setMenuSelected(Context context, BottomMenu menu, boolean isSelected) {
        ImageView image = (ImageView) menu.getChildAt(0);
        TextView name = (TextView) menu.getChildAt(1);
        int color = ContextCompat.getColor(context, R.color.colorPrimary);
        int color2 = ContextCompat.getColor(context, R.color.white_primary);
        if (isSelected) {
            image.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            name.setTextColor(color);
        } else {
            image.setColorFilter(color2, PorterDuff.Mode.SRC_IN);
            name.setTextColor(color2);
        }
    }

    // 宽度小于屏幕宽度时水平居中
    public static void centerLayoutIfNarrow(final Context context, final LinearLayout layout) {
        if (layout == null) {
            return;
        }
        // Posted so the check runs after layout, when getWidth is no longer 0. The parent must be
        // a FrameLayout for the cast to work, and wider layouts keep their gravity.
        layout.post(new Runnable() {
            @Override
            public void run() {
                if (layout.getWidth() < DeviceUtils.getScreenWidth(context)) {
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layout.getLayoutParams();
                    lp.gravity = Gravity.CENTER_HORIZONTAL;
                    layout.setLayoutParams(lp);
                }
            }
        });
    }

    public static void disableTabTooltips(TabLayout tabLayout) {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.view.setLongClickable(false);
                // setTooltipText exists from API 26, so below that only long-click is turned off.
                if (Build.VERSION.SDK_INT >= 26) {
                    tab.view.setTooltipText(null);
                }
            }
        }
    }

    public static void setIconAndName(LinearLayout menuLayout, int iconRes, int nameRes) {
        setIconNameAndClick(menuLayout, iconRes, nameRes, null);
    }

    public static void setIconNameAndClick(LinearLayout menuLayout, int iconRes, int nameRes, View.OnClickListener listener) {
        AppCompatImageView imgIcon = menuLayout.findViewById(R.id.btn_icon);
        TextView txtName = menuLayout.findViewById(R.id.btn_name);
        imgIcon.setImageResource(iconRes);
        txtName.setText(nameRes);
        // A null listener leaves any click listener already on the row in place, which
        // setIconAndName relies on.
        if (listener != null) {
            menuLayout.setOnClickListener(listener);
        }
    }

    public static Bitmap createViewBitmap(View view) {
        // A null view or one with a zero side gives null. ARGB_8888 keeps the view's transparent
        // areas.
        if (view != null && view.getWidth() != 0 && view.getHeight() != 0) {
            Bitmap viewBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(viewBitmap));
            return viewBitmap;
        }
        return null;
    }
}
