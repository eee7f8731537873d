/*
 * Carries one single-photo editor session from the screen that starts it: the photo path, an
 * optional preset resource and template, a picked image or effect, and the save, share and home
 * callbacks. Callers chain the setters, the params cross screens as a Parcel, and the editor reads
 * them back through the getters.
 */
package com.prisario.photoeditor.manager.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.photoeditor.manager.IGoHomeDelegate;
import com.prisario.photoeditor.manager.IGoShareDelegate;
import com.prisario.photoeditor.manager.IPhotoSaveListener;

/**
 * Photo and preset content of one single-photo editor session, with the save and
 * navigation callbacks. The callbacks travel in the parcel, so each is Parcelable.
 */
public class EditorParams implements Parcelable {

    public static final String TAG = "EditorParams";

    private String photoPath;
    /**
     * Held as plain Parcelable, and the getter hands it back the same way, leaving any type check
     * to the reader.
     */
    private Parcelable editorResource;
    private int templateType;
    private Parcelable template;
    private IPhotoSaveListener saveListener;
    private IGoShareDelegate shareDelegate;
    private IGoHomeDelegate homeDelegate;
    /** Set by the photo editor's picker callback: a picture to open with the photo, or an effect
     *  (mode 2 with the effect's path). */
    private String imagePath;
    private int mode;
    private String effectPath;

    public EditorParams() {
    }

    public String getPhotoPath() {
        return photoPath;
    }

    /** Same as setPhotoPath (the name the share entry uses). */
    public EditorParams setPath(String path) {
        // Delegates, so both names set the same field and return this for chaining.
        return setPhotoPath(path);
    }

    protected EditorParams(Parcel in) {
        // Same order as writeToParcel, field by field; a change on one side alone shifts every
        // later value. A null path reads back as null.
        photoPath = in.readString();
        // The class loader lets the Parcel find the concrete class of the nested object, and a
        // null round-trips as null.
        editorResource = in.readParcelable(EditorParams.class.getClassLoader());
        templateType = in.readInt();
        template = in.readParcelable(EditorParams.class.getClassLoader());
        // Each callback comes back as a new object, built by its own CREATOR from whatever it
        // wrote.
        saveListener = in.readParcelable(IPhotoSaveListener.class.getClassLoader());
        shareDelegate = in.readParcelable(IGoShareDelegate.class.getClassLoader());
        homeDelegate = in.readParcelable(IGoHomeDelegate.class.getClassLoader());
        imagePath = in.readString();
        mode = in.readInt();
        effectPath = in.readString();
    }

    /**
     * Setters return this, e.g. new
     * EditorParams().setPhotoPath(p).setPhotoSaveListener(l).setGoHomeDelegate(h).
     */
    public EditorParams setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
        return this;
    }

    public EditorParams setEditorResource(Parcelable editorResource) {
        this.editorResource = editorResource;
        return this;
    }

    public EditorParams setTemplateType(int templateType) {
        this.templateType = templateType;
        return this;
    }

    public EditorParams setTemplate(Parcelable template) {
        this.template = template;
        return this;
    }

    public EditorParams setPhotoSaveListener(IPhotoSaveListener saveListener) {
        this.saveListener = saveListener;
        return this;
    }

    public EditorParams setGoShareDelegate(IGoShareDelegate shareDelegate) {
        this.shareDelegate = shareDelegate;
        return this;
    }

    public EditorParams setGoHomeDelegate(IGoHomeDelegate homeDelegate) {
        this.homeDelegate = homeDelegate;
        return this;
    }

    public Parcelable getEditorResource() {
        return editorResource;
    }

    public int getTemplateType() {
        return templateType;
    }

    public Parcelable getTemplate() {
        return template;
    }

    public IPhotoSaveListener getPhotoSaveListener() {
        return saveListener;
    }

    public IGoShareDelegate getGoShareDelegate() {
        return shareDelegate;
    }

    public IGoHomeDelegate getGoHomeDelegate() {
        return homeDelegate;
    }

    public EditorParams setImagePath(String imagePath) {
        this.imagePath = imagePath;
        return this;
    }

    public EditorParams setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public EditorParams setEffectPath(String effectPath) {
        this.effectPath = effectPath;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(photoPath);
        dest.writeParcelable(editorResource, flags);
        dest.writeInt(templateType);
        dest.writeParcelable(template, flags);
        // writeParcelable stores the callback's class name ahead of its data, so the reader
        // rebuilds the same implementation.
        dest.writeParcelable(saveListener, flags);
        dest.writeParcelable(shareDelegate, flags);
        dest.writeParcelable(homeDelegate, flags);
        dest.writeString(imagePath);
        dest.writeInt(mode);
        dest.writeString(effectPath);
    }

    /**
     * The Android framework uses this to rebuild the params when the receiving screen reads them.
     */
    public static final Creator<EditorParams> CREATOR = new Creator<EditorParams>() {
        @Override
        public EditorParams createFromParcel(Parcel in) {
            return new EditorParams(in);
        }

        @Override
        public EditorParams[] newArray(int size) {
            return new EditorParams[size];
        }
    };
}
