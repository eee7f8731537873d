/*
 * Holds one ID photo record: file paths, timestamps, its size in inches, millimetres and pixels at
 * a dpi, and background, rotation and editor settings, all carried through a Parcel. The size
 * constructor takes width and height in the unit chosen by type and fills the pixel or millimetre
 * fields through UnitConverter. The accessors near the end give several fields a second name, so
 * setters of both names write the same storage and overwrite one another. Equality and hash depend
 * only on filePath.
 */
package com.prisario.idphoto.manager.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

import unit.UnitConverter;

public class IDPhoto implements Parcelable {

    public long timestamp;
    public String filePath;
    public String thumbnailPath;
    public long createTime;
    public long updateTime;


    //证件照相关配置
    public float pixelWidth;
    public float pixelHeight;
    public int bgColor;
    public int rotation;
    public int dpi; // dpi
    public int photoType; // 0:英寸 1:毫米 2:像素

    public float inchWidth;
    public float inchHeight;
    public float mmWidth;
    public float mmHeight;
    public String originalPath;
    public String cutoutPath;
    public String processedPath;
    /**
     * Starts at -1 rather than 0. Because the same field backs getBorderColor, that is what the
     * border colour reads until a setter or parcel changes it.
     */
    public int sizeType = -1;
    public float offsetX;
    public float offsetY;
    public int layerIndex;
    public String extraInfo;

    /**
     * Type 0 reads width and height as inches and type 1 as millimetres, each deriving pixels and
     * leaving the other unit's fields at 0. Any other type, such as 2, takes them as pixels and
     * derives millimetres, leaving inches at 0. Path, time and editor fields keep their defaults,
     * except sizeType at -1.
     */
    public IDPhoto(int type, float width, float height, int dpi) {
        this.dpi = dpi;
        if (type == 0) {
            photoType = type;
            inchWidth = width;
            inchHeight = height;
            pixelWidth = UnitConverter.inchToPixel(inchWidth, dpi);
            pixelHeight = UnitConverter.inchToPixel(inchHeight, dpi);
        } else if (type == 1) {
            photoType = type;
            mmWidth = width;
            mmHeight = height;
            pixelWidth = UnitConverter.mmToPixel(mmWidth, dpi);
            pixelHeight = UnitConverter.mmToPixel(mmHeight, dpi);
        } else {
            // The type is stored as given even when it is not 2, so a caller passing 5 gets pixel
            // sizes with photoType 5.
            photoType = type;
            pixelWidth = width;
            pixelHeight = height;
            mmWidth = UnitConverter.pixelToMm(pixelWidth, dpi);
            mmHeight = UnitConverter.pixelToMm(pixelHeight, dpi);
        }
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public void setSizeType(int sizeType) {
        this.sizeType = sizeType;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public void setCutoutPath(String cutoutPath) {
        this.cutoutPath = cutoutPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getProcessedPath() {
        return processedPath;
    }

    public void setLayerIndex(int layerIndex) {
        this.layerIndex = layerIndex;
    }

    public void setPhotoType(int photoType) {
        this.photoType = photoType;
    }

    public void setProcessedPath(String processedPath) {
        this.processedPath = processedPath;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getCutoutPath() {
        return cutoutPath;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public int getSizeType() {
        return sizeType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        IDPhoto idPhoto = (IDPhoto) o;
        // Objects.equals makes two records with null filePath equal; no other field, size or
        // timestamp, takes part.
        return Objects.equals(filePath, idPhoto.filePath);
    }

    public float getOffsetX() {
        return offsetX;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getCreateTime() {
        return createTime;
    }

    @Override
    public int hashCode() {
        // Objects.hash wraps filePath in an array, giving 31 plus the path's hash, or 31 when it
        // is null, which is consistent with equals.
        return Objects.hash(filePath);
    }

    public int getDpi() {
        return dpi;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public float getInchHeight() {
        return inchHeight;
    }

    public float getInchWidth() {
        return inchWidth;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public float getMmHeight() {
        return mmHeight;
    }

    public float getMmWidth() {
        return mmWidth;
    }

    public int getRotation() {
        return rotation;
    }

    public int getBgColor() {
        return bgColor;
    }

    public int getLayerIndex() {
        return layerIndex;
    }

    public int getPhotoType() {
        return photoType;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public float getPixelHeight() {
        return pixelHeight;
    }

    public float getPixelWidth() {
        return pixelWidth;
    }


    public static final Creator<IDPhoto> CREATOR = new Creator<IDPhoto>() {
        @Override
        public IDPhoto createFromParcel(Parcel source) {
            return new IDPhoto(source);
        }

        @Override
        public IDPhoto[] newArray(int size) {
            return new IDPhoto[size];
        }
    };

    /**
     * Reads 23 values in exactly the order writeToParcel writes them; adding, removing or
     * reordering a field must be done in both, or every later value shifts.
     */
    public IDPhoto(Parcel parcel) {
        this.timestamp = parcel.readLong();
        this.filePath = parcel.readString();
        this.thumbnailPath = parcel.readString();
        this.createTime = parcel.readLong();
        this.updateTime = parcel.readLong();
        this.pixelWidth = parcel.readFloat();
        this.pixelHeight = parcel.readFloat();
        this.bgColor = parcel.readInt();
        this.rotation = parcel.readInt();
        this.dpi = parcel.readInt();
        this.photoType = parcel.readInt();
        this.inchWidth = parcel.readFloat();
        this.inchHeight = parcel.readFloat();
        this.mmWidth = parcel.readFloat();
        this.mmHeight = parcel.readFloat();
        this.originalPath = parcel.readString();
        this.cutoutPath = parcel.readString();
        this.processedPath = parcel.readString();
        this.sizeType = parcel.readInt();
        this.offsetX = parcel.readFloat();
        this.offsetY = parcel.readFloat();
        this.layerIndex = parcel.readInt();
        this.extraInfo = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The order must match the Parcel constructor, including the editor settings held in the
        // alias-named fields.
        parcel.writeLong(this.timestamp);
        parcel.writeString(this.filePath);
        parcel.writeString(this.thumbnailPath);
        parcel.writeLong(this.createTime);
        parcel.writeLong(this.updateTime);
        parcel.writeFloat(this.pixelWidth);
        parcel.writeFloat(this.pixelHeight);
        parcel.writeInt(this.bgColor);
        parcel.writeInt(this.rotation);
        parcel.writeInt(this.dpi);
        parcel.writeInt(this.photoType);
        parcel.writeFloat(this.inchWidth);
        parcel.writeFloat(this.inchHeight);
        parcel.writeFloat(this.mmWidth);
        parcel.writeFloat(this.mmHeight);
        parcel.writeString(this.originalPath);
        parcel.writeString(this.cutoutPath);
        parcel.writeString(this.processedPath);
        parcel.writeInt(this.sizeType);
        parcel.writeFloat(this.offsetX);
        parcel.writeFloat(this.offsetY);
        parcel.writeInt(this.layerIndex);
        parcel.writeString(this.extraInfo);
    }

    // The names the editor, save, background and annotation screens use for the same fields: the
    // title is processedPath, the unit photoType, the background (colour or gradient JSON)
    // originalPath, the border colour sizeType and its share of the shorter side offsetX, the
    // annotation cutoutPath and its text size (share of the width) offsetY, the origin layerIndex,
    // the subject picture without background thumbnailPath and the format (tag) extraInfo.

    public void setTitleId(String titleId) {
        // setTitleId and setSpecification both write processedPath, so the last call wins and
        // getProcessedPath returns that title.
        this.processedPath = titleId;
    }

    public String getSpecification() {
        return processedPath;
    }

    public void setSpecification(String specification) {
        this.processedPath = specification;
    }

    public int getUnit() {
        return photoType;
    }

    /**
     * Changes only photoType, the same field setPhotoType writes; no size is reconverted.
     */
    public void setUnit(int unit) {
        this.photoType = unit;
    }

    /**
     * Same value as getPixelWidth; pixel sizes have no setter and come only from the constructor
     * or a parcel.
     */
    public float getPxWidth() {
        return pixelWidth;
    }

    public float getPxHeight() {
        return pixelHeight;
    }

    public String getBgContent() {
        return originalPath;
    }

    public int getBorderColor() {
        return sizeType;
    }

    /**
     * Writes sizeType, so setSizeType and setBorderColor overwrite each other.
     */
    public void setBorderColor(int borderColor) {
        this.sizeType = borderColor;
    }

    public float getBorderPercent() {
        return offsetX;
    }

    public void setBorderPercent(float borderPercent) {
        // Shares offsetX with setOffsetX, so changing the offset changes the border share too.
        this.offsetX = borderPercent;
    }

    public String getAnnotation() {
        return cutoutPath;
    }

    public void setAnnotation(String annotation) {
        // Shares cutoutPath with setCutoutPath and getCutoutPath.
        this.cutoutPath = annotation;
    }

    public float getAnnotationSize() {
        return offsetY;
    }

    public void setAnnotationSize(float annotationSize) {
        // Shares offsetY with setOffsetY, so either call changes the other's value.
        this.offsetY = annotationSize;
    }

    public int getOriginType() {
        return layerIndex;
    }

    public void setOriginType(int originType) {
        // Shares layerIndex with setLayerIndex.
        this.layerIndex = originType;
    }

    public String getBitmapPath() {
        // Reads thumbnailPath, which is set only through setThumbnailPath or a parcel.
        return thumbnailPath;
    }

    public String getPhotoTag() {
        return extraInfo;
    }

    /**
     * Shares extraInfo with setExtraInfo and getExtraInfo.
     */
    public void setPhotoTag(String photoTag) {
        this.extraInfo = photoTag;
    }
}
