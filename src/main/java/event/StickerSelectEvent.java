package event;

/**
 * A sticker was picked. The type tells where it comes from (1 marks one that is added to the
 * recent stickers); the path is the sticker's file.
 */
public class StickerSelectEvent {
    private final int type;
    private final String path;

    public StickerSelectEvent(int type, String path) {
        this.type = type;
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public String getPath() {
        return path;
    }
}
