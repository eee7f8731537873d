package com.prisario.photoeditor.view.cutout.shape;

/**
 * A group of cutout shapes shown as one tab. Types start at 1; 0 stands for "no shape".
 */
public class ShapeTypeEntity {
    private final int type;
    private final String name;

    public ShapeTypeEntity(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return type == ((ShapeTypeEntity) o).type;
    }

    @Override
    public int hashCode() {
        return type;
    }
}
