/*
 * Builds the exit-dialog row for one gift. onCreateView inflates the item layout, fills the icon,
 * title and description from the GiftEntity given to the constructor, and makes the row clickable.
 * A click hands that same entity to the GiftManager singleton to open it. The entity field is
 * final, so each layout instance shows one gift for its whole life.
 */
package com.prisario.adv.dialog.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.adv.LayoutIds;
import com.prisario.adv.ViewIds;
import com.prisario.appwall.GiftEntity;

import gift.GiftManager;
import glide.ImageLoader;

/**
 * 退出应用的赠送视图
 */
public class ExitAppGiftLayout extends BaseDialogLayout implements View.OnClickListener {
    private final GiftEntity mGiftEntity;

    public ExitAppGiftLayout(Context context, GiftEntity entity) {
        super(context);
        this.mGiftEntity = entity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, boolean isLandscape) {
        View view = inflater.inflate(LayoutIds.GIFT_EXIT_ITEM, null);
        ImageView imageView = (ImageView) view.findViewById(ViewIds.GIFT_ICON);
        TextView title = (TextView) view.findViewById(ViewIds.GIFT_TITLE);
        TextView desc = (TextView) view.findViewById(ViewIds.GIFT_DESC);
        ImageLoader.display(imageView, mGiftEntity.getIconPath());
        title.setText(mGiftEntity.getTitle());
        desc.setText(mGiftEntity.getDescription());
        // The listener is set on the row's root rather than on each child, so tapping the icon or
        // the text also reaches it unless a child takes the click itself.
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        GiftManager.getInstance().open(mGiftEntity);
    }
}
