package outline;

/**
 * One outline style of the outline menu: a type (1 solid, 2 glow, 3 soft, 4 double line) and the
 * thumbnail shown for it.
 */
public class OutlineEntity {
    private final int type;
    private final int thumb;

    public OutlineEntity(int type, int thumb) {
        this.type = type;
        this.thumb = thumb;
    }

    public int getType() {
        return type;
    }

    public int getThumb() {
        return thumb;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof OutlineEntity)) return false;
        return type == ((OutlineEntity) o).type;
    }

    @Override
    public int hashCode() {
        return type;
    }
}
