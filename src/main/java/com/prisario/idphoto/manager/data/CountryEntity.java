/*
 * Holds a country string with name and icon resource ids, parcelled field by field. Equality and
 * hash use only country, so nameId and iconId never affect them.
 */
package com.prisario.idphoto.manager.data;

import android.os.Parcel;
import android.os.Parcelable;

public class CountryEntity implements Parcelable {

    public String country;
    public int nameId;
    public int iconId;

    /**
     * Fills country with the empty string, so any two entities built this way are equal whatever
     * their ids.
     */
    public CountryEntity(int nameId, int iconId) {
        this("", nameId, iconId);
    }

    public String getCountry() {
        return this.country;
    }

    public int getIconId() {
        return this.iconId;
    }

    public int getNameId() {
        return this.nameId;
    }

    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;
        CountryEntity entity = (CountryEntity) object;
        // A null country on either side gives false, so two distinct entities with null country
        // are unequal, though an entity still equals itself.
        return entity.country != null && this.country != null && entity.country.equals(this.country);
    }

    @Override
    public int hashCode() {
        // Hash 0 for a null country stays consistent with equals, which never pairs a null country
        // with another object.
        return this.country != null ? this.country.hashCode() : 0;
    }

    public String toString() {
        return "CountryEntity{country='" + this.country + '\'' + ", nameId=" + this.nameId + ", iconId=" + this.iconId + '}';
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.country);
        parcel.writeInt(this.nameId);
        parcel.writeInt(this.iconId);
    }

    public CountryEntity(String country, int nameId, int iconId) {
        this.country = country;
        this.nameId = nameId;
        this.iconId = iconId;
    }

    public int describeContents() {
        return 0;
    }

    public static final Creator<CountryEntity> CREATOR = new Creator() {
        @Override
        public CountryEntity createFromParcel(Parcel in) {
            return new CountryEntity(in);
        }

        @Override
        public CountryEntity[] newArray(int size) {
            return new CountryEntity[size];
        }
    };

    /**
     * Reads country, nameId and iconId in the order writeToParcel writes them; the two methods
     * must change together.
     */
    public CountryEntity(Parcel parcel) {
        this.country = parcel.readString();
        this.nameId = parcel.readInt();
        this.iconId = parcel.readInt();
    }
}
