package com.prisario.photoeditor.view.collage.template;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * One collage layout as read from assets/collage_templates.json: its photo count, the asset path of
 * its thumbnail, an optional shape path and one cell per photo. A cell is {left, top, right,
 * bottom} as fractions of the collage's inner area.
 */
public class Template implements Parcelable {
    private int amount;
    private String thumbPath;
    private String shapePath;
    private float[][] cells;

    public int getAmount() {
        return amount;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public String getShapePath() {
        return shapePath;
    }

    public float[][] getCells() {
        return cells;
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(amount);
        dest.writeString(thumbPath);
        dest.writeString(shapePath);
        dest.writeInt(cells.length);
        for (float[] cell : cells) {
            dest.writeFloatArray(cell);
        }
    }

    @Override
    public int describeContents() {
        return 0;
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
