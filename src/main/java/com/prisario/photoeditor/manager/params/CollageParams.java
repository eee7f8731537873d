/*
 * Carries everything one collage session needs from the screen that starts it: the photos, the
 * preset layout, background, ratio and template, the font, frame and effect chosen earlier, and
 * the callbacks for saving, sharing and going home. Callers build it with chained setters. It
 * crosses screens as a Parcel, and the receiving screen rebuilds it through CREATOR and reads the
 * getters. The field order in the Parcel constructor and in writeToParcel must match.
 */
package com.prisario.photoeditor.manager.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.IGoHomeDelegate;
import com.prisario.photoeditor.manager.IGoShareDelegate;
import com.prisario.photoeditor.manager.IPhotoSaveListener;
import com.prisario.photoeditor.view.collage.template.Template;

import java.util.List;

/**
 * Photos and preset layout of one collage session, with the save and navigation
 * callbacks. The callbacks travel in the parcel, so each is Parcelable.
 */
public class CollageParams implements Parcelable {

    public static final String KEY_PARAMS = "CollageParams";

    private List<Photo> photos;
    /**
     * Layout, background and template are held as plain Parcelable, so any parcelable object fits;
     * only getTemplate checks the type.
     */
    private Parcelable collageLayout;
    private Parcelable collageBackground;
    /**
     * This is a primitive, so it stays 0 when never set.
     */
    private float collageRatio;
    private int templateType;
    private Parcelable template;
    private IPhotoSaveListener saveListener;
    private IGoShareDelegate shareDelegate;
    private IGoHomeDelegate homeDelegate;
    /** Set by the photo editor's picker callback: a text font, a frame, and an effect (mode and
     *  path) to open the collage with. */
    private FontEntity fontEntity;
    private FrameBean.Frame frame;
    private int mode;
    private String effectPath;
    /** Presets of a screen that opens the collage on a resource group (resourceType 0
     *  background, 1 sticker), where to save and the share option. */
    private int resourceType;
    private String useGroupName;
    private String savePath;
    private int shareOption;

    public CollageParams() {
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    protected CollageParams(Parcel in) {
        // Reads in the exact order writeToParcel writes. Moving or adding a field here without the
        // same change there shifts every later value. A null photo list comes back as null.
        photos = in.createTypedArrayList(Photo.CREATOR);
        // The class loader lets the Parcel find the concrete class of each nested object, and a
        // null written there reads back as null.
        collageLayout = in.readParcelable(CollageParams.class.getClassLoader());
        collageBackground = in.readParcelable(CollageParams.class.getClassLoader());
        collageRatio = in.readFloat();
        templateType = in.readInt();
        template = in.readParcelable(CollageParams.class.getClassLoader());
        // The callbacks are rebuilt as new objects from their own CREATORs, so any state they hold
        // survives only as far as they write it.
        saveListener = in.readParcelable(IPhotoSaveListener.class.getClassLoader());
        shareDelegate = in.readParcelable(IGoShareDelegate.class.getClassLoader());
        homeDelegate = in.readParcelable(IGoHomeDelegate.class.getClassLoader());
        fontEntity = in.readParcelable(FontEntity.class.getClassLoader());
        frame = in.readParcelable(FrameBean.Frame.class.getClassLoader());
        mode = in.readInt();
        effectPath = in.readString();
        resourceType = in.readInt();
        useGroupName = in.readString();
        savePath = in.readString();
        shareOption = in.readInt();
    }

    /** The collage layout to start with; null when none (or not a collage layout) was given. */
    public Template getTemplate() {
        // A stored template of another class gives null here instead of a ClassCastException.
        return template instanceof Template ? (Template) template : null;
    }

    public FontEntity getFontEntity() {
        return fontEntity;
    }

    public FrameBean.Frame getFrame() {
        return frame;
    }

    public int getResourceType() {
        return resourceType;
    }

    public String getUseGroupName() {
        return useGroupName;
    }

    public String getSavePath() {
        return savePath;
    }

    public int getShareOption() {
        return shareOption;
    }

    public IPhotoSaveListener getSaveListener() {
        return saveListener;
    }

    public IGoShareDelegate getGoShareDelegate() {
        return shareDelegate;
    }

    public IGoHomeDelegate getGoHomeDelegate() {
        return homeDelegate;
    }

    /**
     * Each setter returns this, so a caller can chain them, e.g. new
     * CollageParams().setPhotos(list).setTemplate(t).setPhotoSaveListener(l).
     */
    public CollageParams setPhotos(List<Photo> photos) {
        // The list is kept as given, not copied, so any changes the caller makes before parceling
        // end up in the parcel.
        this.photos = photos;
        return this;
    }

    public CollageParams setCollageLayout(Parcelable collageLayout) {
        this.collageLayout = collageLayout;
        return this;
    }

    public CollageParams setCollageBackground(Parcelable collageBackground) {
        this.collageBackground = collageBackground;
        return this;
    }

    public CollageParams setCollageRatio(float collageRatio) {
        this.collageRatio = collageRatio;
        return this;
    }

    public CollageParams setTemplateType(int templateType) {
        this.templateType = templateType;
        return this;
    }

    public CollageParams setTemplate(Parcelable template) {
        this.template = template;
        return this;
    }

    public CollageParams setPhotoSaveListener(IPhotoSaveListener saveListener) {
        this.saveListener = saveListener;
        return this;
    }

    public CollageParams setGoShareDelegate(IGoShareDelegate shareDelegate) {
        this.shareDelegate = shareDelegate;
        return this;
    }

    public CollageParams setGoHomeDelegate(IGoHomeDelegate homeDelegate) {
        this.homeDelegate = homeDelegate;
        return this;
    }

    public CollageParams setFontEntity(FontEntity fontEntity) {
        this.fontEntity = fontEntity;
        return this;
    }

    public CollageParams setFrame(FrameBean.Frame frame) {
        this.frame = frame;
        return this;
    }

    public CollageParams setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public CollageParams setEffectPath(String effectPath) {
        this.effectPath = effectPath;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes each photo through its own writeToParcel, and a null list is
        // written as a null marker.
        dest.writeTypedList(photos);
        dest.writeParcelable(collageLayout, flags);
        dest.writeParcelable(collageBackground, flags);
        dest.writeFloat(collageRatio);
        dest.writeInt(templateType);
        dest.writeParcelable(template, flags);
        // writeParcelable records each callback's class name ahead of its data, which is how the
        // reader knows which implementation to rebuild.
        dest.writeParcelable(saveListener, flags);
        dest.writeParcelable(shareDelegate, flags);
        dest.writeParcelable(homeDelegate, flags);
        dest.writeParcelable(fontEntity, flags);
        dest.writeParcelable(frame, flags);
        dest.writeInt(mode);
        dest.writeString(effectPath);
        dest.writeInt(resourceType);
        dest.writeString(useGroupName);
        dest.writeString(savePath);
        dest.writeInt(shareOption);
    }

    /**
     * The Android framework uses this to rebuild the params from a Parcel; newArray serves typed
     * arrays.
     */
    public static final Creator<CollageParams> CREATOR = new Creator<CollageParams>() {
        @Override
        public CollageParams createFromParcel(Parcel in) {
            return new CollageParams(in);
        }

        @Override
        public CollageParams[] newArray(int size) {
            return new CollageParams[size];
        }
    };
}
