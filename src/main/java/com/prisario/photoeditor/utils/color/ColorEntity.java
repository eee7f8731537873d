/*
 * Describes one fill used by the colour lists, either a single solid colour or a multi-colour
 * linear gradient with a direction, and turns it into a Shader for drawing. All colours live in
 * one int array whose first entry is the solid colour or the gradient's start; the colour setters
 * grow that array as needed. Entries pass between components as a Parcelable, and equals with
 * hashCode lets lists find an entry by value.
 */
package com.prisario.photoeditor.utils.color;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * A fill: type 0 is one solid color, type 1 a linear gradient over {@link #getColors()}.
 * new ColorEntity(0, 0) is the "none" entry of the color lists.
 */
public class ColorEntity implements Parcelable {

    public static final int TYPE_SOLID = 0;
    public static final int TYPE_GRADIENT = 1;

    private int type;
    private int[] colors;
    /**
     * Stored, compared nowhere and parcelled, but createShader builds only linear gradients
     * regardless of this value.
     */
    private int gradientType = GradientDrawable.LINEAR_GRADIENT;
    private GradientDrawable.Orientation orientation = GradientDrawable.Orientation.LEFT_RIGHT;
    private boolean lock;
    private int iconColor1;

    public ColorEntity() {
        this(TYPE_SOLID, 0);
    }

    public ColorEntity(int type, int color) {
        this.type = type;
        this.colors = new int[]{color};
    }

    public ColorEntity(int[] colors, GradientDrawable.Orientation orientation) {
        this.type = TYPE_GRADIENT;
        // Cloned so later writes to the caller's array do not change this entry.
        this.colors = colors.clone();
        this.orientation = orientation;
    }

    protected ColorEntity(Parcel in) {
        type = in.readInt();
        colors = in.createIntArray();
        gradientType = in.readInt();
        // Fields are read in exactly the order writeToParcel writes them; the orientation travels
        // as its enum ordinal, so both sides rely on the same Orientation constant order.
        orientation = GradientDrawable.Orientation.values()[in.readInt()];
        lock = in.readByte() != 0;
    }

    public static final Creator<ColorEntity> CREATOR = new Creator<ColorEntity>() {
        @Override
        public ColorEntity createFromParcel(Parcel in) {
            return new ColorEntity(in);
        }

        @Override
        public ColorEntity[] newArray(int size) {
            return new ColorEntity[size];
        }
    };

    public int getType() {
        return type;
    }

    /**
     * The first color; for a gradient its start color.
     */
    public int getColor() {
        // An empty colour array yields 0 instead of throwing.
        return colors.length > 0 ? colors[0] : 0;
    }

    public int getColor0() {
        return getColor();
    }

    public int[] getColors() {
        return colors;
    }

    public int getGradientType() {
        return gradientType;
    }

    public GradientDrawable.Orientation getOrientation() {
        return orientation;
    }

    // Setters the ID photo's gradient presets build an entry with.
    public void setType(int type) {
        this.type = type;
    }

    /** Direction by index (see GradientUtils.getOrientation). */
    public void setOrientation(int orientation) {
        this.orientation = com.prisario.photoeditor.utils.GradientUtils.getOrientation(orientation);
    }

    public void setGradientType(int gradientType) {
        this.gradientType = gradientType;
    }

    public void setColor0(int color) {
        setColorAt(0, color);
    }

    public void setColor1(int color) {
        setColorAt(1, color);
    }

    private void setColorAt(int index, int color) {
        // Grows the array by copying; any new slots below index start at 0. Example: a solid entry
        // holding {red} given setColor1(blue) becomes {red, blue}.
        if (colors.length <= index) {
            colors = Arrays.copyOf(colors, index + 1);
        }
        colors[index] = color;
    }

    /** Colour of the entry's icon mark; kept with the entry. */
    public void setIconColor1(int iconColor1) {
        this.iconColor1 = iconColor1;
    }

    public boolean getLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    public boolean isNone() {
        // Colour value 0 is fully transparent, so a solid entry of 0 draws nothing.
        return type == TYPE_SOLID && getColor() == 0;
    }

    /**
     * A shader filling a width x height box, or null for a solid color.
     */
    public Shader createShader(float width, float height) {
        // A LinearGradient built from a colour array needs at least two colours, so a one-colour
        // gradient is handled like a solid and gets no shader.
        if (type != TYPE_GRADIENT || colors.length < 2) {
            return null;
        }
        // The starting values are the LEFT_RIGHT line, which the default branch keeps. Example for
        // 100 x 50: TOP_BOTTOM runs from (0,0) to (0,50), BR_TL from (100,50) to (0,0).
        float x0 = 0, y0 = 0, x1 = width, y1 = 0;
        switch (orientation) {
            case TOP_BOTTOM: x1 = 0; y1 = height; break;
            case BOTTOM_TOP: y0 = height; x1 = 0; y1 = 0; break;
            case RIGHT_LEFT: x0 = width; x1 = 0; break;
            case TL_BR: x1 = width; y1 = height; break;
            case BR_TL: x0 = width; y0 = height; x1 = 0; y1 = 0; break;
            case TR_BL: x0 = width; x1 = 0; y1 = height; break;
            case BL_TR: y0 = height; x1 = width; y1 = 0; break;
            default: break;
        }
        // Null positions spread the colours evenly along the line; CLAMP extends the end colours
        // past it.
        return new LinearGradient(x0, y0, x1, y1, colors, null, Shader.TileMode.CLAMP);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ColorEntity)) return false;
        ColorEntity that = (ColorEntity) o;
        // Solid entries ignore orientation; gradient type, lock and icon colour are never
        // compared.
        return type == that.type && Arrays.equals(colors, that.colors) && (type == TYPE_SOLID || orientation == that.orientation);
    }

    @Override
    public int hashCode() {
        // Built only from fields that equals always compares, so equal entries hash alike.
        return 31 * type + Arrays.hashCode(colors);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeIntArray(colors);
        dest.writeInt(gradientType);
        dest.writeInt(orientation.ordinal());
        dest.writeByte((byte) (lock ? 1 : 0));
    }
}
