package dpi;

/**
 * The dpi choices of the ID-photo screens, lowest first; the first is the default. The screens
 * read the one list under several names.
 */
public final class DpiOptions {
    public static final int[] DPI_VALUES = {300, 350, 400, 500, 600};
    public static final int[] VALUES = DPI_VALUES;
    public static final int[] values = DPI_VALUES;
    public static final int[] dpis = DPI_VALUES;

    private DpiOptions() {
    }
}
