package event;

/**
 * The sticker groups changed (downloaded, removed or reordered). Posted on the app bus; carries no data.
 */
public class StickerUpdateEvent {
}
