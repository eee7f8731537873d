package idtype;

/**
 * Kind of an ID-photo size. Entities store the ordinal and the main screen keys its tabs by it,
 * so the order is fixed.
 */
public enum IDPhotoType {
    COMMON, VISA, PASSPORT, ID_CARD, SOCIAL, OTHER
}
