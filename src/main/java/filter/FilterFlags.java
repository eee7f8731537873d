package filter;

/**
 * The template list's sift flags, one bit each: the aspect ratios (1:1, 3:4, 4:3, 4:5, 5:4, 9:16,
 * 16:9, then every other ratio) and the photo counts (1 to 4, then 5 or more).
 */
public class FilterFlags {

    public static int[] getRatioFlags() {
        return new int[]{1, 2, 4, 8, 16, 32, 64, 128};
    }

    public static int[] getNumberFlags() {
        return new int[]{1, 2, 4, 8, 16};
    }
}
