package com.prisario.photoeditor.view.collage.template;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * A collage layout: how many photos it holds and its preview pictures (thumb and cell shape, asset
 * paths), and its cells: one per photo, {left, top, right, bottom} as fractions of the collage's
 * inner area.
 */
public class Template implements Parcelable {
    private int amount;
    private String thumbPath;
    private String shapePath;
    private float[][] cells;

    public Template() {
    }

    public Template(int amount, String thumbPath, String shapePath) {
        this.amount = amount;
        this.thumbPath = thumbPath;
        this.shapePath = shapePath;
    }

    protected Template(Parcel in) {
        amount = in.readInt();
        thumbPath = in.readString();
        shapePath = in.readString();
        cells = new float[in.readInt()][];
        for (int i = 0; i < cells.length; i++) {
            cells[i] = in.createFloatArray();
        }
    }

    public static final Creator<Template> CREATOR = new Creator<Template>() {
        @Override
        public Template createFromParcel(Parcel in) {
            return new Template(in);
        }

        @Override
        public Template[] newArray(int size) {
            return new Template[size];
        }
    };

    public int getAmount() {
        return amount;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public String getShapePath() {
        return shapePath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(amount);
        dest.writeString(thumbPath);
        dest.writeString(shapePath);
        dest.writeInt(cells == null ? 0 : cells.length);
        for (int i = 0; cells != null && i < cells.length; i++) {
            dest.writeFloatArray(cells[i]);
        }
    }

    public float[][] getCells() {
        return cells;
    }

    /** Templates are the same when their cells are; a parcelled copy equals its original. */
    @Override
    public boolean equals(Object o) {
        return o instanceof Template && Arrays.deepEquals(cells, ((Template) o).cells);
    }

    @Override
    public int hashCode() {
        return Arrays.deepHashCode(cells);
    }
}
