/*
 * Describes one ID photo specification (country, title, background colour, unit, size, dpi and
 * type) and carries it through a Parcel. The int-title constructor resolves resource ids through
 * AppHolder and fills only the chosen unit. The String-title constructor takes a colour value and
 * derives pixels or millimetres through UnitConverter, and the no-arg one sets only the dpi.
 * copy() writes to a pooled Parcel and reads it back, so it copies exactly the parcelled fields,
 * including a separate CountryEntity. Unit setters never reconvert, so the three size pairs agree
 * only while callers keep them in step.
 */
package com.prisario.idphoto.manager.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.idphoto.utils.IDPhotoTypeNames;
import com.lb.library.AppHolder;

import dpi.DpiOptions;

import unit.UnitConverter;

public class IDPhotoEntity implements Parcelable {
    public int entityId; // 证件照id
    public CountryEntity countryEntity; // 国家相关信息实体
    public String titleId; // title id
    public int bgColor; // 背景颜色
    public int requiredSizeType; // 规格类型 0:英寸 1:毫米 2:像素
    public float inchWidth;
    public float inchHeight; // 证件照尺寸 inch为单位
    public float mmWidth;
    public float mmHeight; // 证件照尺寸 mm为单位
    public float pixelWidth;
    public float pixelHeight; // 证件照尺寸 pixel为单位
    public int dpi; // dpi
    public int idPhotoType; // 证件照类型

    public IDPhotoEntity() {
        // The first entry of DpiOptions.DPI_VALUES becomes the dpi; country and title stay null
        // and every size stays 0.
        this.dpi = DpiOptions.DPI_VALUES[0];
    }

    public IDPhotoEntity(CountryEntity entity, int titleId, int bgColor,
                         int requiredSizeType, int idPhotoType,
                         float sizeA, float sizeB) {
        // Delegates with a dpi of 300.
        this(entity, titleId, bgColor, requiredSizeType, idPhotoType, sizeA, sizeB, 300);
    }

    /**
     * bgColor and titleId are resource ids here, resolved through AppHolder, so AppHolder must
     * be initialised first. Only the fields of the chosen unit are set. The other units stay 0 and
     * no conversion is done.
     */
    public IDPhotoEntity(CountryEntity entity, int titleId, int bgColor,
                         int requiredSizeType, int idPhotoType,
                         float sizeA, float sizeB, int dpi) {
        this.countryEntity = entity;
        // Context.getColor throws Resources.NotFoundException when bgColor is not a colour
        // resource id.
        this.bgColor = AppHolder.getInstance().getContext().getColor(bgColor); // 背景颜色资源id转化为颜色值
        this.requiredSizeType = requiredSizeType; // 处于何种样式的规格

        this.idPhotoType = idPhotoType;
        if (requiredSizeType == 0) { // 0:英寸 1:毫米 2:像素
            this.inchWidth = sizeA;
            this.inchHeight = sizeB;
        } else if (requiredSizeType == 1) {
            this.mmWidth = sizeA;
            this.mmHeight = sizeB;
        } else {
            this.pixelWidth = sizeA;
            this.pixelHeight = sizeB;
        }
        this.dpi = dpi;
        this.titleId = IDPhotoTypeNames.getName(AppHolder.getInstance().getContext(), titleId);
    }

    public IDPhotoEntity(CountryEntity entity, String titleId, int bgColor,
                         int requiredSizeType, int idPhotoType,
                         float sizeA, float sizeB, int dpi) {
        this.countryEntity = entity;
        // Here bgColor is already a colour value and is stored unchanged, unlike the resource id
        // the int-title constructor resolves.
        this.bgColor = bgColor;
        this.requiredSizeType = requiredSizeType;
        this.idPhotoType = idPhotoType;

        // Type 0 derives pixels from inches and type 1 from millimetres, leaving the other
        // physical unit at 0. Any other value, such as 2, treats the sizes as pixels, derives
        // millimetres and leaves inches at 0.
        if (requiredSizeType == 0) {
            this.inchWidth = sizeA;
            this.inchHeight = sizeB;
            this.pixelWidth = UnitConverter.inchToPixel(inchWidth, dpi);
            this.pixelHeight = UnitConverter.inchToPixel(inchHeight, dpi);
        } else if (requiredSizeType == 1) {
            this.mmWidth = sizeA;
            this.mmHeight = sizeB;
            this.pixelWidth = UnitConverter.mmToPixel(mmWidth, dpi);
            this.pixelHeight = UnitConverter.mmToPixel(mmHeight, dpi);
        } else {
            this.pixelWidth = sizeA;
            this.pixelHeight = sizeB;
            this.mmWidth = UnitConverter.pixelToMm(pixelWidth, dpi);
            this.mmHeight = UnitConverter.pixelToMm(pixelHeight, dpi);
        }
        // The conversions above use the dpi parameter, so setting the field afterwards does not
        // change them.
        this.dpi = dpi;
        this.titleId = titleId;
    }

    public void setTitleId(String id) {
        this.titleId = id;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int color) {
        this.bgColor = color;
    }

    /**
     * 毫米
     */
    public void setMmWidth(float w) {
        // Does not touch pixels or inches; callers that read the pixel size after changing
        // millimetres must set it too.
        this.mmWidth = w;
    }

    public void setMmHeight(float h) {
        this.mmHeight = h;
    }

    /**
     * 英寸
     */
    public void setInchWidth(float w) {
        this.inchWidth = w;
    }

    public void setInchHeight(float h) {
        this.inchHeight = h;
    }

    public void setPixelWidth(float w) {
        this.pixelWidth = w;
    }

    public void setPixelHeight(float h) {
        this.pixelHeight = h;
    }

    public void setDpi(int dpi) {
        this.dpi = dpi;
    }

    public void setRequiredSizeType(int type) {
        this.requiredSizeType = type;
    }

    public void setEntityId(int id) {
        this.entityId = id;
    }

    public String getCountryName() {
        // Returns "" only for a missing entity; an entity whose country is null yields null.
        if (countryEntity == null) {
            return "";
        }
        return countryEntity.getCountry();
    }

    public CountryEntity getCountryEntity() {
        return this.countryEntity;
    }

    public float getMmWidth() {
        return mmWidth;
    }

    public float getInchHeight() {
        return inchHeight;
    }

    public float getMmHeight() {
        return mmHeight;
    }

    public float getInchWidth() {
        return inchWidth;
    }

    public float getPixelWidth() {
        return pixelWidth;
    }

    public float getPixelHeight() {
        return pixelHeight;
    }

    public int getDpi() {
        return dpi;
    }

    public int getRequiredSizeType() {
        return requiredSizeType;
    }

    public int getEntityId() {
        return entityId;
    }

    public int getIdPhotoType() {
        return idPhotoType;
    }

    public String getTitleId() {
        return titleId;
    }

    public IDPhotoEntity copy() {
        Parcel parcel = Parcel.obtain();
        // Because the copy goes through writeToParcel and the Parcel constructor, a field is
        // copied only if both parcel it; all 13 fields are parcelled here.
        writeToParcel(parcel, 0);

        parcel.setDataPosition(0); // 重置Parcel的读写位置
        IDPhotoEntity info = IDPhotoEntity.CREATOR.createFromParcel(parcel);
        // Recycling returns the Parcel to the pool, so it must not be used after this line.
        parcel.recycle(); // 确保释放资源
        return info;
    }

    @Override
    public String toString() {
        return "IDPhotoEntity{" +
                "id=" + entityId +
                ", countryEntity=" + countryEntity +
                ", titleId='" + titleId + '\'' +
                ", bgColor=" + bgColor +
                ", requiredSizeType=" + requiredSizeType +
                ", inchWidth=" + inchWidth +
                ", inchHeight=" + inchHeight +
                ", mmWidth=" + mmWidth +
                ", mmHeight=" + mmHeight +
                ", pixelWidth=" + pixelWidth +
                ", pixelHeight=" + pixelHeight +
                ", dpi=" + dpi +
                ", idPhotoType=" + idPhotoType +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        IDPhotoEntity that = (IDPhotoEntity) o;
        // A null country on the other side gives false, even when both are null. entityId, titleId
        // and bgColor are ignored, and == on floats treats NaN as unequal and 0.0 as equal to
        // -0.0.
        return that.getCountryEntity() != null && that.getCountryEntity().equals(countryEntity)
                && that.requiredSizeType == requiredSizeType
                && that.idPhotoType == idPhotoType
                && that.dpi == dpi
                && (that.inchWidth == inchWidth && that.inchHeight == inchHeight) && (that.mmWidth == mmWidth && that.mmHeight == mmHeight) && (that.pixelWidth == pixelWidth && that.pixelHeight == pixelHeight);
    }

    public static final Creator<IDPhotoEntity> CREATOR = new Creator<IDPhotoEntity>() {
        @Override
        public IDPhotoEntity createFromParcel(Parcel source) {
            return new IDPhotoEntity(source);
        }

        @Override
        public IDPhotoEntity[] newArray(int size) {
            return new IDPhotoEntity[size];
        }
    };

    public IDPhotoEntity(Parcel parcel) {
        this.entityId = parcel.readInt();
        // readParcelable with CountryEntity's class loader restores a new entity or null, read at
        // the position where writeToParcel put it.
        this.countryEntity = parcel.readParcelable(CountryEntity.class.getClassLoader());
        this.titleId = parcel.readString();
        this.bgColor = parcel.readInt();
        this.requiredSizeType = parcel.readInt();
        this.inchWidth = parcel.readFloat();
        this.inchHeight = parcel.readFloat();
        this.mmWidth = parcel.readFloat();
        this.mmHeight = parcel.readFloat();
        this.pixelWidth = parcel.readFloat();
        this.pixelHeight = parcel.readFloat();
        this.dpi = parcel.readInt();
        this.idPhotoType = parcel.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Writes 13 values; the order must match the Parcel constructor, which copy() also depends
        // on.
        parcel.writeInt(this.entityId);
        parcel.writeParcelable(this.countryEntity, flags);
        parcel.writeString(this.titleId);
        parcel.writeInt(this.bgColor);
        parcel.writeInt(this.requiredSizeType);
        parcel.writeFloat(this.inchWidth);
        parcel.writeFloat(this.inchHeight);
        parcel.writeFloat(this.mmWidth);
        parcel.writeFloat(this.mmHeight);
        parcel.writeFloat(this.pixelWidth);
        parcel.writeFloat(this.pixelHeight);
        parcel.writeInt(this.dpi);
        parcel.writeInt(this.idPhotoType);
    }

    // The background screen's names: unit = requiredSizeType, px = pixel, specification = titleId.
    public int getUnit() {
        return requiredSizeType;
    }

    public void setUnit(int unit) {
        // Only the unit code changes; stored sizes are not converted.
        this.requiredSizeType = unit;
    }

    public float getPxWidth() {
        return pixelWidth;
    }

    public void setPxWidth(float width) {
        // Same field as setPixelWidth; inches and millimetres are not updated.
        this.pixelWidth = width;
    }

    public float getPxHeight() {
        return pixelHeight;
    }

    public void setPxHeight(float height) {
        this.pixelHeight = height;
    }

    public String getSpecification() {
        // Same titleId as getTitleId and setTitleId.
        return titleId;
    }

    public void setSpecification(String specification) {
        this.titleId = specification;
    }
}
