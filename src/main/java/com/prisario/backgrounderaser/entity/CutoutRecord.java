/*
 * Holds one cutout result, meaning the source image path, the cutout image path and, for shape
 * cutouts, the shape and its matrix values, and passes it between Android components as a
 * Parcelable. The Parcel constructor, readFromParcel and writeToParcel all use one field order:
 * two strings, a byte for the flag, the shape parcelable, then the float array. copy() does not
 * use the parcel code and goes through JSON instead.
 */
package com.prisario.backgrounderaser.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.photoeditor.view.cutout.shape.ShapeEntity;

import util.JsonUtil;

/*
 * 抠图记录
 */
public class CutoutRecord implements Parcelable {

    private String originalPath;          //原始图片路径
    private String cutoutPath;            //抠图图片路径
    private boolean isShapeCutout;   // 是否形状抠图
    private ShapeEntity shapeEntity;
    /**
     * Stored as a plain float array so it can be parcelled; a null array is written as null by
     * writeFloatArray and comes back as null from createFloatArray.
     */
    private float[] shapeMatrixValues;

    public CutoutRecord() {
    }

    public CutoutRecord(Parcel in) {
        originalPath = in.readString();
        cutoutPath = in.readString();
        isShapeCutout = in.readByte() != 0;
        shapeEntity = in.readParcelable(ShapeEntity.class.getClassLoader());
        shapeMatrixValues = in.createFloatArray();
    }

    public static final Creator<CutoutRecord> CREATOR = new Creator<CutoutRecord>() {
        @Override
        public CutoutRecord createFromParcel(Parcel in) {
            return new CutoutRecord(in);
        }

        @Override
        public CutoutRecord[] newArray(int size) {
            return new CutoutRecord[size];
        }
    };

    /**
     * Makes the copy by turning this record into JSON text with JsonUtil and parsing that text
     * back as a CutoutRecord. Which fields carry over therefore depends on what JsonUtil writes
     * and reads, not on the parcel methods.
     */
    public CutoutRecord copy() {
        String json = JsonUtil.toJson(this);
        return (CutoutRecord) JsonUtil.fromJson(json, CutoutRecord.class);
    }

    public String getCutoutPath() {
        return cutoutPath;
    }

    /**
     * 有图层数据的路径
     */
    public String getImageParamsPath() {
        // Falls back to the original path while no cutout path is set: with cutoutPath null and
        // originalPath "a.jpg", the result is "a.jpg". An empty cutoutPath is not null, so it is
        // returned as it is.
        return cutoutPath == null ? originalPath : cutoutPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public ShapeEntity getShapeEntity() {
        return shapeEntity;
    }

    public float[] getShapeMatrixValues() {
        return shapeMatrixValues;
    }

    public boolean isShapeCutout() {
        return isShapeCutout;
    }

    /**
     * Fills an existing record with the same reads, in the same order, as the Parcel constructor;
     * both must change together with writeToParcel.
     */
    public void readFromParcel(Parcel in) {
        originalPath = in.readString();
        cutoutPath = in.readString();
        isShapeCutout = in.readByte() != 0;
        shapeEntity = in.readParcelable(ShapeEntity.class.getClassLoader());
        shapeMatrixValues = in.createFloatArray();
    }

    public void setCutoutPath(String cutoutPath) {
        this.cutoutPath = cutoutPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public void setShapeCutout(boolean shapeCutout) {
        isShapeCutout = shapeCutout;
    }

    public void setShapeEntity(ShapeEntity shapeEntity) {
        this.shapeEntity = shapeEntity;
    }

    public void setShapeMatrixValues(float[] shapeMatrixValues) {
        this.shapeMatrixValues = shapeMatrixValues;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(originalPath);
        dest.writeString(cutoutPath);
        // The flag is sent as one byte, 1 or 0; the readers treat any nonzero byte as true.
        dest.writeByte((byte) (isShapeCutout ? 1 : 0));
        dest.writeParcelable(shapeEntity, flags);
        dest.writeFloatArray(shapeMatrixValues);
    }
}
