/*
 * Lists aspect-ratio choices in a RecyclerView and lets an outside listener decide which one is
 * selected. createRatioList builds the fixed set of RatioEntity items. filterRatios and
 * findRatioByPosition both start from a fresh list of that set. Each RatioHolder binds an icon and
 * name and asks OnRatioSelectListener whether its entity is selected to pick the text color. A
 * click reports the entity to the listener and rebinds every row so all selection marks are
 * recomputed.
 */
package com.prisario.backgrounderaser.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.base.BaseHolder;
import com.prisario.photoeditor.base.BaseRecyclerAdapter;
import com.prisario.photoeditor.entity.RatioEntity;
import com.lb.library.CollectionUtil;
import com.lb.library.DeviceUtils;

import res.ColorRes;
import res.DrawableIds;
import res.LayoutIds;
import res.StringIds;
import res.ViewIds;

import java.util.ArrayList;
import java.util.List;

public class CutoutRatioAdapter extends BaseRecyclerAdapter {
    /**
     * Raw list; bind casts every element to RatioEntity, so it must hold only RatioEntity objects.
     */
    public List ratioList;
    public AppCompatActivity activity;
    /**
     * Consulted on every bind and every click, so it must be non-null.
     */
    public OnRatioSelectListener listener;
    public int selectedColor;
    /**
     * Unlike selectedColor, this is a fixed ARGB literal set in the constructor, not a resource.
     */
    public int normalColor;

    public CutoutRatioAdapter(AppCompatActivity activity, List ratioList, OnRatioSelectListener listener) {
        super(activity);
        this.activity = activity;
        this.ratioList = ratioList;
        this.listener = listener;
        this.selectedColor = ContextCompat.getColor(activity, ColorRes.text_selected);
        this.normalColor = 0xff8e8e8e;
    }
    /**
     * Builds a new list on each call. The first constructor argument is the entity's position id,
     * read back by getPosition. It is not the list index: ids jump, for example 31 follows 8 and
     * 35 follows 14. The none, original and free entries use -2, -1 and 0 for both dimensions
     * instead of real proportions.
     */
    public static List createRatioList(Context context) {
        List list = new ArrayList<>();
        list.add(new RatioEntity(-1, context.getString(StringIds.ratio_none), DrawableIds.ic_ratio_none, -2f, -2f));
        list.add(new RatioEntity(0, context.getString(StringIds.ratio_square), DrawableIds.ic_ratio_square, 1f, 1f));
        list.add(new RatioEntity(1, context.getString(StringIds.ratio_original), DrawableIds.ic_ratio_original, -1f, -1f));
        list.add(new RatioEntity(2, context.getString(StringIds.ratio_free), DrawableIds.ic_ratio_free, 0f, 0f));
        list.add(new RatioEntity(3, "3:4", DrawableIds.ic_ratio_3_4, 3f, 4f));
        list.add(new RatioEntity(4, "4:3", DrawableIds.ic_ratio_4_3, 4f, 3f));
        list.add(new RatioEntity(5, "5:4", DrawableIds.ic_ratio_5_4, 5f, 4f));
        list.add(new RatioEntity(6, "IG 1:1", DrawableIds.ic_ratio_ig_1_1, 1f, 1f));
        list.add(new RatioEntity(7, "IG 4:5", DrawableIds.ic_ratio_ig_4_5, 4f, 5f));
        list.add(new RatioEntity(8, "Ins Story", DrawableIds.ic_ratio_ins_story, 76f, 135f));
        list.add(new RatioEntity(31, "WhatsApp", DrawableIds.ic_ratio_whatsapp, 1f, 1f));

        list.add(new RatioEntity(9, "Movie", DrawableIds.ic_ratio_movie, 40f, 17f));
        list.add(new RatioEntity(10, "1:2", DrawableIds.ic_ratio_1_2, 1f, 2f));
        list.add(new RatioEntity(11, "2:3", DrawableIds.ic_ratio_2_3, 2f, 3f));
        list.add(new RatioEntity(12, "3:2", DrawableIds.ic_ratio_3_2, 3f, 2f));
        list.add(new RatioEntity(13, "9:16", DrawableIds.ic_ratio_9_16, 9f, 16f));
        list.add(new RatioEntity(14, "16:9", DrawableIds.ic_ratio_16_9, 16f, 9f));
        list.add(new RatioEntity(35, "Business card", DrawableIds.ic_ratio_business_card, 8f, 5f));
        list.add(new RatioEntity(15, "Post", DrawableIds.ic_ratio_post_4_3, 4f, 3f));
        list.add(new RatioEntity(16, "Cover", DrawableIds.ic_ratio_cover_45_17, 45f, 17f));
        list.add(new RatioEntity(17, "Post", DrawableIds.ic_ratio_post_2_3, 2f, 3f));
        list.add(new RatioEntity(18, "A4", DrawableIds.ic_ratio_a4, 210f, 297f));
        list.add(new RatioEntity(19, "A5", DrawableIds.ic_ratio_a5, 148f, 210f));
        // The screen entry uses the device's screen width and height at call time, so its ratio
        // differs between devices and orientations.
        list.add(new RatioEntity(20, context.getString(StringIds.ratio_screen), DrawableIds.ic_ratio_screen, DeviceUtils.getScreenWidth(context, true), DeviceUtils.getScreenHeight(context, true)));

        list.add(new RatioEntity(37, "7:5", DrawableIds.ic_ratio_7_5, 7f, 5f));
        list.add(new RatioEntity(38, "6:4", DrawableIds.ic_ratio_6_4, 6f, 4f));
        list.add(new RatioEntity(39, "4:6", DrawableIds.ic_ratio_4_6, 4f, 6f));
        list.add(new RatioEntity(40, "5:3", DrawableIds.ic_ratio_5_3, 5f, 3f));
        list.add(new RatioEntity(41, "3:5", DrawableIds.ic_ratio_3_5, 3f, 5f));

        list.add(new RatioEntity(21, "Cover", DrawableIds.ic_ratio_cover_135_76, 135f, 76f));
        list.add(new RatioEntity(22, "Post", DrawableIds.ic_ratio_post_2_1, 2f, 1f));
        list.add(new RatioEntity(23, "Header", DrawableIds.ic_ratio_header, 3f, 1f));

        list.add(new RatioEntity(24, "Linkedin Banner", DrawableIds.ic_ratio_linkedin_banner, 4f, 1f));
        list.add(new RatioEntity(25, "Linkedin Profile", DrawableIds.ic_ratio_linkedin_profile, 1f, 1f));
        list.add(new RatioEntity(26, "Shopify landscape", DrawableIds.ic_ratio_shopify_landscape, 16f, 9f));
        list.add(new RatioEntity(27, "Shopify Portrait", DrawableIds.ic_ratio_shopify_portrait, 4f, 5f));

        list.add(new RatioEntity(32, "Poshmark", DrawableIds.ic_ratio_poshmark, 1f, 1f));
        list.add(new RatioEntity(33, "Shopee", DrawableIds.ic_ratio_shopee, 1f, 1f));

        list.add(new RatioEntity(34, "Etsy", DrawableIds.ic_ratio_etsy, 1f, 1f));
        list.add(new RatioEntity(36, "Depop", DrawableIds.ic_ratio_depop, 1f, 1f));
        list.add(new RatioEntity(28, "EBay", DrawableIds.ic_ratio_ebay, 1f, 1f));
        list.add(new RatioEntity(29, "Amazon", DrawableIds.ic_ratio_amazon, 1f, 1f));
        list.add(new RatioEntity(30, "Lazada", DrawableIds.ic_ratio_lazada, 1f, 1f));
        return list;
    }

    /**
     * Passes the list through CollectionUtil.filter with a test that matches only width -1f. In
     * createRatioList that is only the original entry, position 1. The same list object is
     * returned.
     */
    public static List filterRatios(Context context) {
        List list = createRatioList(context);
        CollectionUtil.filter(list, new CollectionUtil.Condition<RatioEntity>() {
            @Override
            public boolean test(RatioEntity ratioEntity) {
                return ratioEntity.getWidth() == -1f;
            }
        });
        return list;
    }

    /**
     * Linear search by position id, not by index. For an unknown id, such as 99, nothing matches
     * and list.get(6) is returned. Index 6 is the "5:4" entry, whose position id is 5.
     */
    public static RatioEntity findRatioByPosition(Context context, int position) {
        List list = createRatioList(context);
        for (Object obj : list) {
            RatioEntity ratioEntity = (RatioEntity) obj;
            if (ratioEntity.getPosition() == position) {
                return ratioEntity;
            }
        }
        return (RatioEntity) list.get(6);
    }

    /**
     * Every row shares one view type, the item_cutout_ratio layout id.
     */
    @Override
    public int getItemViewType(int position) {
        return LayoutIds.item_cutout_ratio;
    }

    @Override
    public int getItemCount() {
        return ratioList.size();
    }

    @Override
    public BaseHolder onCreateViewHolder(View rootView, int viewType) {
        return new RatioHolder(rootView, activity);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding goes through bindRatioHolder, which passes no extra data to the holder.
        bindRatioHolder((BaseHolder) holder, position);
    }

    public void bindRatioHolder(BaseHolder holder, int position) {
        holder.bind(position, null);
    }

    public interface OnRatioSelectListener {
        boolean isRatioSelected(RatioEntity ratioEntity);

        void onRatioClicked(RatioEntity ratioEntity);
    }

    public class RatioHolder extends BaseHolder implements View.OnClickListener {
        private RatioEntity ratioEntity;
        private ImageView ivIcon;
        private TextView tvName;

        /**
         * The whole row view is the click target; the holder handles clicks itself.
         */
        public RatioHolder(View itemView, AppCompatActivity activity) {
            super(itemView, activity);
            this.ivIcon = itemView.findViewById(ViewIds.iv_icon);
            this.tvName = itemView.findViewById(ViewIds.tv_name);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(int position, Object extra) {
            // The entity is kept so that later onClick and refresh calls act on the item last
            // bound to this holder.
            ratioEntity = (RatioEntity) CutoutRatioAdapter.this.ratioList.get(position);
            this.ivIcon.setImageResource(ratioEntity.getDrawableId());
            this.tvName.setText(ratioEntity.getRatioName());
            refresh(position);
        }

        @Override
        public void onClick(View v) {
            // Selecting one ratio can deselect another row anywhere in the list.
            // notifyDataSetChanged rebinds all rows so each refresh asks the listener again.
            CutoutRatioAdapter.this.listener.onRatioClicked(ratioEntity);
            CutoutRatioAdapter.this.notifyDataSetChanged();
        }

        @Override
        public void refresh(int position) {
            // The adapter stores no selection state; the listener's answer decides both the text
            // color and the icon state.
            boolean selected = CutoutRatioAdapter.this.listener.isRatioSelected(this.ratioEntity);
            this.tvName.setTextColor(selected ? CutoutRatioAdapter.this.selectedColor : CutoutRatioAdapter.this.normalColor);
            // The icon's selected state is kept in step with the text color chosen above.
            this.ivIcon.setSelected(selected);
        }
    }
}
