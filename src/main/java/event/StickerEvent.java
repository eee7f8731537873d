package event;

/**
 * A sticker picked in a sticker list: type 0 custom, 1 built-in (added to the recent stickers),
 * 2 downloaded. It is a StickerSelectEvent, so the bus delivers it to the StickerSelectEvent
 * subscribers (event inheritance).
 */
public class StickerEvent extends StickerSelectEvent {

    public StickerEvent(int type, String path) {
        super(type, path);
    }
}
