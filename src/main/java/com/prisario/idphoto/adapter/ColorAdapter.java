/*
 * Shows colour swatches and marks a swatch with a check when its colour equals the listener's
 * selected colour; taps are reported as the chosen colour value. The listener holds the selection,
 * and holders only compare against it when they redraw. Locked swatches show a label and open the
 * purchase screen while a purchase is required. The shape value sets both the swatch button shape
 * and the stroke corner radius.
 */
package com.prisario.idphoto.adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BaseRecyclerAdapter;
import com.prisario.photoeditor.base.BaseHolder;
import com.prisario.photoeditor.view.ColorButton;
import com.prisario.purchase.activity.ActivityBillingPurchase;
import com.lb.library.DisplayUtils;

import java.util.List;

import com.prisario.photoeditor.utils.color.ColorEntity;
import res.ColorRes;
import res.IdRes;
import res.LayoutRes;
import theme.ThemeColors;

public class ColorAdapter extends BaseRecyclerAdapter {
    public final ColorSelectListener listener;
    public final GradientDrawable strokeDrawable;
    /**
     * Tint for the check mark on swatches of type 1; other types use the theme icon colour.
     */
    public int checkColor;
    public List<ColorEntity> items;
    /**
     * Passed to each ColorButton. A value of 1 also sets the stroke corner radius to 20dp, and any
     * other value uses 4dp.
     */
    public int shape;

    public ColorAdapter(BaseActivity activity, List<ColorEntity> items, final ColorSelectListener listener) {
        // The shorter constructor uses shape 0.
        this(activity, 0, items, listener);
    }

    public ColorAdapter(BaseActivity activity, int shape, List<ColorEntity> items, final ColorSelectListener listener) {
        super(activity);
        this.shape = shape;
        this.items = items;
        this.listener = listener;
        strokeDrawable = new GradientDrawable();
        // For example, shape 1 gives 20dp corners and shape 0 gives 4dp.
        int corners = DisplayUtils.dp2px(activity, shape == 1 ? 20 : 4);
        strokeDrawable.setStroke(DisplayUtils.dp2px(activity, 2), ContextCompat.getColor(activity, ColorRes.theme_color));
        strokeDrawable.setCornerRadius(corners);
        // Starts from the theme colour resource; onThemeChanged later replaces it with
        // ThemeColors.getThemeColor().
        checkColor = activity.getResources().getColor(ColorRes.theme_color);
    }

    @Override
    public int getLayoutRes(int viewType) {
        return LayoutRes.item_color;
    }

    @Override
    public void onThemeChanged() {
        // After a theme change both values come from ThemeColors rather than from the colour
        // resource used at construction.
        checkColor = ThemeColors.getThemeColor();
        strokeDrawable.setStroke(DisplayUtils.dp2px(activity, 2), ThemeColors.getThemeColor());
        super.onThemeChanged();
    }

    @Override
    public BaseHolder createViewHolder(View itemView, int viewType) {
        return new ColorHolder(itemView, (BaseActivity) activity);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void bindItem(BaseHolder holder, int index) {
        holder.bind(index, null);
    }

    public void notifyChanged() {
        refreshItems();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseHolder) holder, position);
    }

    public interface ColorSelectListener {
        void onColorClick(int index, int color);

        int getSelectedColor();
    }

    public class ColorHolder extends BaseHolder implements View.OnClickListener {
        private final ColorButton colorButton;
        private final ImageView ivCheck;
        private final View vipLabel;
        private ColorEntity entity;
        private boolean lock;

        public ColorHolder(View itemView, BaseActivity activity) {
            super(itemView, activity);
            this.colorButton = itemView.findViewById(IdRes.color_button);
            colorButton.setShape(shape);
            this.ivCheck = itemView.findViewById(IdRes.iv_check);
            this.vipLabel = itemView.findViewById(IdRes.vip_label);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(int position, Object data) {
            this.entity = items.get(position);
            // A null entry skips the colour and the refresh step, since refresh reads entity
            // without a null check.
            if (entity != null) {
                // ColorEntity keeps the lock as a boolean (the colour entity this adapter was written for held an int).
                this.lock = entity.getLock();
                colorButton.setColor(entity.getColor(), false);
                refresh(position);
            }
            refreshTheme(position);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // The lock test comes before the null check, so a locked swatch opens the purchase
            // screen even when its entry is null.
            if (lock && com.prisario.photoeditor.utils.AppSettings.needPurchase) {
                ActivityBillingPurchase.open(activity);
                return;
            }
            if (entity != null) {
                // The listener gets the raw colour int rather than the entity.
                listener.onColorClick(position, entity.getColor());
            }
        }

        @Override
        public void refresh(int position) {
            // Selection is matched by colour value, so two entries with the same colour would both
            // show the check.
            boolean select = listener.getSelectedColor() == entity.getColor();
            ivCheck.setColorFilter(entity.getType() == 1 ? checkColor : ThemeColors.getIconColor());
            ivCheck.setVisibility(select ? View.VISIBLE : View.GONE);
            vipLabel.setVisibility(lock ? View.VISIBLE : View.GONE);
        }

        @Override
        public void refreshTheme(int position) {
            super.refreshTheme(position);
            // Only the check tint depends on the theme; visibility is left to refresh.
            if (entity != null) {
                ivCheck.setColorFilter(entity.getType() == 1 ? checkColor : ThemeColors.getIconColor());
            }
        }
    }


}
