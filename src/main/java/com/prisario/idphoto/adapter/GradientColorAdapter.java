/*
 * Shows gradient color swatches in a RecyclerView and lets the user pick one through a
 * ColorSelectListener, which holds the current selection. Each holder draws its ColorEntity on a
 * ColorGradientButton. It shows a check mark when the entity equals listener.getSelected() and a
 * label when the entry is locked. A click either opens the purchase screen or reports the position
 * and entity to the listener and then refreshes the rows. The shape given at construction sets
 * both every holder's button shape and the corner radius of the shared stroke drawable.
 */
package com.prisario.idphoto.adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.idphoto.R;
import com.prisario.idphoto.view.ColorGradientButton;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BaseRecyclerAdapter;
import com.prisario.photoeditor.base.BaseHolder;
import com.prisario.photoeditor.utils.AppSettings;
import com.prisario.photoeditor.utils.color.ColorEntity;
import com.prisario.purchase.activity.ActivityBillingPurchase;
import com.lb.library.DisplayUtils;

import java.util.List;

import theme.ThemeColors;

public class GradientColorAdapter extends BaseRecyclerAdapter {

    public List items;

    public ColorSelectListener listener;

    /**
     * A value of 1 gives the stroke drawable a 20 dp corner radius; any other value gives 4 dp.
     * The value is also passed to every holder's button.
     */
    public int shape;

    /**
     * Built once and shared by the adapter. Its 2 dp stroke starts in the disabled-text color, and
     * onThemeChanged recolors it to the theme color.
     */
    public final GradientDrawable strokeBackground;


    public GradientColorAdapter(BaseActivity activity,  List items, ColorSelectListener listener) {
        // A shape of 0 means the 4 dp corner radius.
        this(activity,0,items,listener);
    }

    public GradientColorAdapter(BaseActivity activity, int shape,  List items, ColorSelectListener listener) {
        super(activity);
        this.shape = shape;
        this.items = items;
        this.listener = listener;
        this.strokeBackground = new GradientDrawable();
        // For example, shape 1 gives a 20 dp radius, while shape 0 or 2 gives 4 dp, each converted
        // to pixels for this activity.
        int radius = DisplayUtils.dpToPx(activity,shape == 1 ? 20.0f : 4.0f );
        this.strokeBackground.setStroke(DisplayUtils.dpToPx(activity,2.0f), ContextCompat.getColor(activity,R.color.suc_color_text_disabled));
        this.strokeBackground.setCornerRadius(radius);
    }


    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.adapter_gradtent_color_item;
    }

    @Override
    public void onThemeChanged() {
        this.strokeBackground.setStroke(DisplayUtils.dpToPx(mActivity,2.0f), ThemeColors.getThemeColor());
        super.onThemeChanged();
    }

    @Override
    public BaseHolder onCreateViewHolder(View view, int viewType) {
        return new GradientColorHolder(view, (BaseActivity) mActivity);
    }

    @Override
    public int getItemCount() {
        // Items is not null-checked here, so the list must be supplied at construction.
        return items.size();
    }

    public interface ColorSelectListener {
         ColorEntity getSelected();

         void onSelect(int position,ColorEntity colorEntity);
    }

    public class GradientColorHolder extends BaseHolder implements View.OnClickListener {

        private final ImageView ivCheck;
        private  ColorGradientButton colorGradientButton;
        private ColorEntity colorEntity;
        private final View vipLabel;

        public GradientColorHolder(View itemView, BaseActivity mActivity) {
            super(itemView, mActivity);
            colorGradientButton = itemView.findViewById(R.id.color_adapter_icon);
            colorGradientButton.setShape(shape);
            ivCheck = itemView.findViewById(R.id.color_adapter_check_btn);
            vipLabel = itemView.findViewById(R.id.color_adapter_vip_label);
            itemView.setOnClickListener(this);
        }
        /**
         * Copied from the bound entity in bind. The label visibility in refresh and the purchase
         * check in onClick read this copy.
         */
        private boolean lock;

        @Override
        public void bind(int position, Object item) {
            // Keeps the entity on the holder, so onClick reports the entity last bound to this
            // view.
            colorEntity = (ColorEntity) items.get(position);
            lock = colorEntity.getLock(); // joined: ColorEntity keeps its lock as a boolean
            colorGradientButton.setGradientType(colorEntity.getGradientType());
            colorGradientButton.setOrientation(colorEntity.getOrientation());
            colorGradientButton.setColors(colorEntity.getColors());
            // Refresh and refreshTheme both set the check mark from the same equals test; refresh
            // also sets the label.
            refresh(position);
            refreshTheme(position);
        }

        @Override
        public void onClick(View v) {
            // When lock and AppSettings.needPurchase (the user has not paid) are both set, the
            // click opens the purchase screen and the selection stays as it was.
            if( lock && AppSettings.needPurchase){
                ActivityBillingPurchase.open(mActivity);
                return;
            }int pos = getAdapterPosition();
            listener.onSelect(pos,colorEntity);
            // Called after onSelect, so the rows are refreshed against the listener's updated
            // selection.
            refreshAll();
        }

        @Override
        public void refresh(int position) {
            // ColorEntity.equals decides the match, so an equal entity built elsewhere also counts
            // as selected.
            if (colorEntity.equals(listener.getSelected())) {
                ivCheck.setVisibility(View.VISIBLE);
            }else {
                ivCheck.setVisibility(View.GONE);
            }
            vipLabel.setVisibility(lock ?   View.VISIBLE : View.GONE);
        }

        @Override
        public void refreshTheme(int position) {
            super.refreshTheme(position);
            if (colorEntity.equals(listener.getSelected())) {
                ivCheck.setVisibility(View.VISIBLE);
            }else {
                ivCheck.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Lets code holding the adapter trigger refreshAll.
     */
    public void refreshItems(){
        refreshAll();
    }
    public void bindItem(BaseHolder holder, int position) {
        holder.bind(position, null);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseHolder) holder, position);
    }

}
