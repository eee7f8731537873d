package giftdialog;

import com.prisario.appwall.GiftEntity;

/**
 * What a gift dialog shows: the gift (app) it offers.
 */
public class GiftDialogOptions {

    private final GiftEntity giftEntity;

    public GiftDialogOptions(GiftEntity giftEntity) {
        this.giftEntity = giftEntity;
    }

    public GiftEntity getGiftEntity() {
        return giftEntity;
    }
}
