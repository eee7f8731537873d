package giftmodel;

/**
 * One entry of the gift dialog's show settings (GiftVersion's classify list).
 */
public class ClassifyInterval {
}
