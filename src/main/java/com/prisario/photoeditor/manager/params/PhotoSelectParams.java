package com.prisario.photoeditor.manager.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.photoeditor.manager.IPhotoSelectCallback;

/**
 * Settings of one photo-picker session. selectType says what the pick is for (0 editor, 1
 * collage, 2 freestyle, 3 stitch, 4 multi-fit, 6 hand the photo back, 11 cutout); the callback
 * reads it. pictureType restricts what can be picked (0 any picture). Type -1 carries preset
 * content for the screen that opens next (editor resource, or template and collage settings).
 */
public class PhotoSelectParams implements Parcelable {

    public static final String TAG = "PhotoSelectParams";

    private int selectType;
    private int maxCount = 1;
    private boolean openDirectly;
    private boolean showCamera = true;
    private boolean closeOnSelect;
    private int pictureType;
    private Parcelable editorResource;
    private Parcelable template;
    private int templateType;
    private Parcelable collageLayout;
    private Parcelable collageBackground;
    private float collageRatio;
    /** The callback a caller hands over with the params; it travels in the picker's intent. */
    private IPhotoSelectCallback listener;

    public PhotoSelectParams() {
    }

    protected PhotoSelectParams(Parcel in) {
        selectType = in.readInt();
        maxCount = in.readInt();
        openDirectly = in.readByte() != 0;
        showCamera = in.readByte() != 0;
        closeOnSelect = in.readByte() != 0;
        pictureType = in.readInt();
        editorResource = in.readParcelable(PhotoSelectParams.class.getClassLoader());
        template = in.readParcelable(PhotoSelectParams.class.getClassLoader());
        templateType = in.readInt();
        collageLayout = in.readParcelable(PhotoSelectParams.class.getClassLoader());
        collageBackground = in.readParcelable(PhotoSelectParams.class.getClassLoader());
        collageRatio = in.readFloat();
    }

    public int getSelectType() {
        return selectType;
    }

    public PhotoSelectParams setSelectType(int selectType) {
        this.selectType = selectType;
        return this;
    }

    /** Same as setSelectType (the photo editor's name). */
    public PhotoSelectParams setMode(int mode) {
        return setSelectType(mode);
    }

    /** Same as setSelectType (the sticker pages' name). */
    public PhotoSelectParams setRequestType(int type) {
        return setSelectType(type);
    }

    /** Same as setMaxCount. */
    public PhotoSelectParams setSelectCount(int count) {
        return setMaxCount(count);
    }

    /** Same as setOpenDirectly. */
    public PhotoSelectParams setDirectReturn(boolean directReturn) {
        return setOpenDirectly(directReturn);
    }

    /** Same as setMaxCount (the fit screen's name). */
    public PhotoSelectParams setSelectMode(int count) {
        return setMaxCount(count);
    }

    /** Same as setSelectType (the fit screen's name). */
    public PhotoSelectParams setPurpose(int purpose) {
        return setSelectType(purpose);
    }

    public IPhotoSelectCallback getListener() {
        return listener;
    }

    public PhotoSelectParams setListener(IPhotoSelectCallback listener) {
        this.listener = listener;
        return this;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public PhotoSelectParams setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    /** Single pick that goes on at once, without a confirm step. */
    public boolean isOpenDirectly() {
        return openDirectly;
    }

    public PhotoSelectParams setOpenDirectly(boolean openDirectly) {
        this.openDirectly = openDirectly;
        return this;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public PhotoSelectParams setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
        return this;
    }

    public boolean isCloseOnSelect() {
        return closeOnSelect;
    }

    public PhotoSelectParams setCloseOnSelect(boolean closeOnSelect) {
        this.closeOnSelect = closeOnSelect;
        return this;
    }

    public int getPictureType() {
        return pictureType;
    }

    public PhotoSelectParams setPictureType(int pictureType) {
        this.pictureType = pictureType;
        return this;
    }

    public Parcelable getEditorResource() {
        return editorResource;
    }

    public Parcelable getTemplate() {
        return template;
    }

    public int getTemplateType() {
        return templateType;
    }

    public Parcelable getCollageLayout() {
        return collageLayout;
    }

    public Parcelable getCollageBackground() {
        return collageBackground;
    }

    public float getCollageRatio() {
        return collageRatio;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(selectType);
        dest.writeInt(maxCount);
        dest.writeByte((byte) (openDirectly ? 1 : 0));
        dest.writeByte((byte) (showCamera ? 1 : 0));
        dest.writeByte((byte) (closeOnSelect ? 1 : 0));
        dest.writeInt(pictureType);
        dest.writeParcelable(editorResource, flags);
        dest.writeParcelable(template, flags);
        dest.writeInt(templateType);
        dest.writeParcelable(collageLayout, flags);
        dest.writeParcelable(collageBackground, flags);
        dest.writeFloat(collageRatio);
    }

    public static final Creator<PhotoSelectParams> CREATOR = new Creator<PhotoSelectParams>() {
        @Override
        public PhotoSelectParams createFromParcel(Parcel in) {
            return new PhotoSelectParams(in);
        }

        @Override
        public PhotoSelectParams[] newArray(int size) {
            return new PhotoSelectParams[size];
        }
    };
}
