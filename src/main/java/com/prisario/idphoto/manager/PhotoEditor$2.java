package com.prisario.idphoto.manager;

import android.view.View;

import com.prisario.appwall.GiftEntity;

import gift.GiftManager;

/**
 * Click listener that passes the captured gift entry to GiftManager.
 */
class PhotoEditor$2 implements View.OnClickListener {
    final GiftEntity val$giftEntity;

    public PhotoEditor$2(GiftEntity giftEntity) {
        this.val$giftEntity = giftEntity;
    }

    @Override
    public void onClick(View v) {
        GiftManager.getInstance().handleGiftClick(val$giftEntity);
    }
}
