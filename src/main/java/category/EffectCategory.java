package category;

/** A page of a tool menu: its kind (for the mirror menu 0 = 2D, 1 = 3D) and its title. */
public class EffectCategory {
    private final int type;
    private final int titleRes;

    public EffectCategory(int type, int titleRes) {
        this.type = type;
        this.titleRes = titleRes;
    }

    public int getType() {
        return type;
    }

    public int getTitleRes() {
        return titleRes;
    }
}
