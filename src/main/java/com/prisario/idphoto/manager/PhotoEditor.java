package com.prisario.idphoto.manager;

import android.view.View;

import com.prisario.appwall.GiftEntity;

import gift.GiftManager;

/**
 * Gift entries of the ID-photo screens: a tap on an entry hands its gift to GiftManager.
 */
public class PhotoEditor {

    public static void bindGift(View view, final GiftEntity giftEntity) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GiftManager.getInstance().handleGiftClick(giftEntity);
            }
        });
    }
}
