package com.prisario.photoeditor.view.cutout.shape;

import android.graphics.Path;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One cutout shape. Only the id, type and name are stored (so it parcels and serialises as JSON);
 * the outline is built by {@link ShapeHelper#createPath(int)} in a 100 by 100 box.
 */
public class ShapeEntity implements Parcelable {
    private int id;
    private int shapeType;
    private String name;

    public ShapeEntity() {
    }

    public ShapeEntity(int id, int shapeType, String name) {
        this.id = id;
        this.shapeType = shapeType;
        this.name = name;
    }

    protected ShapeEntity(Parcel in) {
        id = in.readInt();
        shapeType = in.readInt();
        name = in.readString();
    }

    public static final Creator<ShapeEntity> CREATOR = new Creator<ShapeEntity>() {
        @Override
        public ShapeEntity createFromParcel(Parcel in) {
            return new ShapeEntity(in);
        }

        @Override
        public ShapeEntity[] newArray(int size) {
            return new ShapeEntity[size];
        }
    };

    public int getId() {
        return id;
    }

    public int getShapeType() {
        return shapeType;
    }

    public String getName() {
        return name;
    }

    /**
     * A new path of the outline inside the box (0, 0) - (100, 100).
     */
    public Path createPath() {
        return ShapeHelper.createPath(id);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return id == ((ShapeEntity) o).id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(shapeType);
        dest.writeString(name);
    }
}
