package filter;

/**
 * A picture filter chosen on a filter page (borrowed minimal form: its owner writes the filter).
 */
public class ImageFilter {
}
