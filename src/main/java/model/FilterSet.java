package model;

/**
 * A set of filters as the filter list's first level shows it: its name, a one-letter tag, its
 * picture and its colour.
 */
public class FilterSet {

    private final int name;
    private final String tag;
    private final int thumb;
    private final int color;

    public FilterSet(int name, String tag, int thumb, int color) {
        this.name = name;
        this.tag = tag;
        this.thumb = thumb;
        this.color = color;
    }

    public int getName() {
        return name;
    }

    public String getTag() {
        return tag;
    }

    public int getThumb() {
        return thumb;
    }

    public int getColor() {
        return color;
    }
}
