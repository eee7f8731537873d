package model;

/** A background filter offered beside the colours (type 0, 1 or 2), with its icon and name. */
public class FilterItem {
    private final int type;
    private final int iconId;
    private final int nameId;

    public FilterItem(int type, int iconId, int nameId) {
        this.type = type;
        this.iconId = iconId;
        this.nameId = nameId;
    }

    public int getType() {
        return type;
    }

    public int getIconId() {
        return iconId;
    }

    public int getNameId() {
        return nameId;
    }
}
