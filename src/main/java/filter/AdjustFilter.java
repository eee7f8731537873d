package filter;

/**
 * The adjust page's filter (borrowed minimal form: its owner writes the filter).
 */
public class AdjustFilter {
}
