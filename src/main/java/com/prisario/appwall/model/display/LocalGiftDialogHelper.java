/*
 * Shows a gift's poster as the body of a gift dialog. onCreateView loads the poster of the entity
 * held in the inherited options and sets this helper as the click listener on both the root view
 * and the image. Every click first dismisses all gift dialogs. The gift is then opened only for a
 * view whose id is not GIFT_ROOT, and only while some activity is on top.
 */
package com.prisario.appwall.model.display;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.prisario.adv.LayoutIds;
import com.prisario.adv.ViewIds;
import com.prisario.appwall.display.GiftDisplayDialog;
import com.lb.library.AppHolder;

import gift.GiftManager;
import giftdialog.GiftDialogOptions;
import glide.ImageLoader;

public class LocalGiftDialogHelper extends BaseGiftDialogHelper implements View.OnClickListener {

    public LocalGiftDialogHelper(Context context, GiftDialogOptions options) {
        super(context, options);
    }

    @Override
    public View onCreateView(boolean isLandscape) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View view = layoutInflater.inflate(LayoutIds.GIFT_DIALOG_ITEM, null);
        ImageView imageView = (ImageView) view.findViewById(ViewIds.GIFT_IMAGE);
        ImageLoader.display(imageView, mOptions.getGiftEntity().getPosterPath());
        view.setOnClickListener(this);
        imageView.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        GiftDisplayDialog.dismissAll();
        // A view with the GIFT_ROOT id only closes the dialogs; any other id, such as the poster
        // found by GIFT_IMAGE, also opens the gift. Opening is skipped when AppHolder reports no
        // top activity.
        if (v.getId() != ViewIds.GIFT_ROOT && AppHolder.getInstance().getTopActivity() != null) {
            GiftManager.getInstance().open(mOptions.getGiftEntity());
        }
    }
}
