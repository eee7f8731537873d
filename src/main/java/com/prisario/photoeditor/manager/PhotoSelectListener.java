/*
 * Routes the photos returned by the picker to the next screen according to the picker type, and
 * travels between activities as a Parcelable that carries optional extras. Callers build it, set
 * extras such as font, frame, template, mode, effect path and image path, and pass it on;
 * writeToParcel and the Parcel constructor rebuild the same fields in the same order. For most
 * types onPhotoSelected builds a Runnable that opens an editor, collage, freestyle, stitch or
 * multi-fit screen through PhotoRepository with fresh save, share and home callbacks, and hands it
 * to RunnableUtils.execute. For cutout and for returning a single photo it acts at once.
 */
package com.prisario.photoeditor.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.prisario.backgrounderaser.activity.CutoutActivity;
import com.prisario.backgrounderaser.app.AppGoHomeDelegate;
import com.prisario.backgrounderaser.app.AppGoShareDelegate;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.params.CollageParams;
import com.prisario.photoeditor.manager.params.EditorParams;
import com.prisario.photoeditor.manager.params.FreestyleParams;
import com.prisario.photoeditor.manager.params.MultiFitParams;
import com.prisario.photoeditor.manager.params.StitchParams;
import com.prisario.photoeditor.utils.RunnableUtils;
import com.prisario.photoeditor.view.collage.template.Template;

import java.util.List;

import repository.PhotoRepository;

/**
 * Parcelable handler for the photo picker result. It opens the screen that matches the picker type
 * and carries the extras set by the caller.
 */
// The screens' params name the callbacks setPhotoSaveListener / setGoShareDelegate /
// setGoHomeDelegate (stitch: setSaveListener / setShareDelegate / setHomeDelegate); the share and
// home delegates are the app's.
public class PhotoSelectListener implements IPhotoSelectListener {

    /**
     * Extras carried across the parcel; all start as null or 0, and unset ones keep those defaults
     * after unparcelling.
     */
    private FrameBean.Frame frame;
    private FontEntity fontEntity;
    private Template template;
    private int mode;
    private String effectPath;
    private String imagePath;

    /**
     * Starts with no extras; callers use the setters before handing the listener on.
     */
    public PhotoSelectListener() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: three parcelables, the int, then two
     * strings. Changing one side without the other shifts every later field.
     */
    protected PhotoSelectListener(Parcel in) {
        fontEntity = in.readParcelable(FontEntity.class.getClassLoader());
        frame = in.readParcelable(FrameBean.Frame.class.getClassLoader());
        template = in.readParcelable(Template.class.getClassLoader());
        mode = in.readInt();
        effectPath = in.readString();
        imagePath = in.readString();
    }

    @Override
    public void onPhotoSelected(PhotoSelectActivity activity, boolean result, int type, List<Photo> photos) {
        // When result is false nothing opens.
        if (!result) {
            return;
        }
        // Types -1 to 4 only build the runnable here, and it runs through RunnableUtils.execute at
        // the end. Types 6 and 7 act and return directly, and any other type, 5 included, returns
        // with nothing done.
        Runnable runnable = null;
        if (type == -1) {
            // Type -1 chooses by extras: a non-empty imagePath wins. Otherwise a non-empty
            // effectPath with mode 2 opens the editor with that effect. Anything else, e.g.
            // effectPath set with mode 1, goes to the collage with every extra, null ones
            // included.
            runnable = new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(imagePath)) {
                        // Branches that use photos.get(0) need at least one photo; an empty list
                        // throws IndexOutOfBoundsException when the runnable runs.
                        PhotoRepository.openEditor(activity, 17, new EditorParams()
                                .setPhotoPath(photos.get(0).getData())
                                .setImagePath(imagePath)
                                .setPhotoSaveListener(new PhotoSaveListener())
                                .setGoShareDelegate(new AppGoShareDelegate())
                                .setGoHomeDelegate(new AppGoHomeDelegate()));
                    } else if (!TextUtils.isEmpty(effectPath) && mode == 2) {
                        PhotoRepository.openEditor(activity, 17, new EditorParams()
                                .setPhotoPath(photos.get(0).getData())
                                .setMode(mode)
                                .setEffectPath(effectPath)
                                .setPhotoSaveListener(new PhotoSaveListener())
                                .setGoShareDelegate(new AppGoShareDelegate())
                                .setGoHomeDelegate(new AppGoHomeDelegate()));
                    } else {
                        // Only this branch forwards font, frame and template; the editor branches
                        // drop them.
                        PhotoRepository.openCollage(activity, 18, new CollageParams()
                                .setPhotos(photos)
                                .setFontEntity(fontEntity)
                                .setFrame(frame)
                                .setTemplate(template)
                                .setMode(mode)
                                .setEffectPath(effectPath)
                                .setPhotoSaveListener(new PhotoSaveListener())
                                .setGoShareDelegate(new AppGoShareDelegate())
                                .setGoHomeDelegate(new AppGoHomeDelegate()));
                    }
                }
            };
        } else if (type == 0) {
            // Type 0 opens the editor with the first photo and no extras, using the same request
            // code 17 as the type -1 editor branches.
            runnable = new Runnable() {
                @Override
                public void run() {
                    PhotoRepository.openEditor(activity, 17, new EditorParams()
                            .setPhotoPath(photos.get(0).getData())
                            .setPhotoSaveListener(new PhotoSaveListener())
                            .setGoShareDelegate(new AppGoShareDelegate())
                            .setGoHomeDelegate(new AppGoHomeDelegate()));
                }
            };
        } else if (type == 1) {
            // Type 1 passes the whole list to the collage without the stored extras, unlike the
            // type -1 fallback.
            runnable = new Runnable() {
                @Override
                public void run() {
                    PhotoRepository.openCollage(activity, 18, new CollageParams()
                            .setPhotos(photos)
                            .setPhotoSaveListener(new PhotoSaveListener())
                            .setGoShareDelegate(new AppGoShareDelegate())
                            .setGoHomeDelegate(new AppGoHomeDelegate()));
                }
            };
        } else if (type == 2) {
            // Types 2, 3 and 4 each pass the full list, with request codes 19, 20 and 21
            // respectively.
            runnable = new Runnable() {
                @Override
                public void run() {
                    PhotoRepository.openFreestyle(activity, 19, new FreestyleParams()
                            .setPhotos(photos)
                            .setPhotoSaveListener(new PhotoSaveListener())
                            .setGoShareDelegate(new AppGoShareDelegate())
                            .setGoHomeDelegate(new AppGoHomeDelegate()));
                }
            };
        } else if (type == 3) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    PhotoRepository.openStitch(activity, 20, new StitchParams()
                            .setPhotos(photos)
                            .setSaveListener(new PhotoSaveListener())
                            .setShareDelegate(new AppGoShareDelegate())
                            .setHomeDelegate(new AppGoHomeDelegate()));
                }
            };
        } else if (type == 4) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    PhotoRepository.openMultiFit(activity, 21, new MultiFitParams()
                            .setPhotos(photos)
                            .setPhotoSaveListener(new PhotoSaveListener())
                            .setGoShareDelegate(new AppGoShareDelegate())
                            .setGoHomeDelegate(new AppGoHomeDelegate()));
                }
            };
        } else if (type == 6) {
            // Cutout opens at once with the first photo's data, without RunnableUtils and without
            // the stored extras.
            CutoutActivity.openActivity(activity, photos.get(0).getData());
            return;
        } else if (type == 7) {
            // Type 7 hands the first photo back under key_selected_photo with RESULT_OK and closes
            // the picker, so the activity that started the picker receives it as its result.
            Intent intent = new Intent();
            intent.putExtra("key_selected_photo", photos.get(0));
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
            return;
        } else {
            return;
        }
        // Reached only by types -1 to 4, so runnable is never null here.
        RunnableUtils.execute(activity, true, runnable);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags are 0.
        return 0;
    }

    public void setFontEntity(FontEntity fontEntity) {
        this.fontEntity = fontEntity;
    }

    public void setFrame(FrameBean.Frame frame) {
        this.frame = frame;
    }

    /**
     * Only setEffectPath and setMode return this for chaining; the other setters are void.
     */
    public PhotoSelectListener setEffectPath(String effectPath) {
        this.effectPath = effectPath;
        return this;
    }

    public PhotoSelectListener setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public void setTemplate(Template template) {
        this.template = template;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor; writeParcelable accepts null, and the reader
        // then gets null back.
        dest.writeParcelable(this.fontEntity, flags);
        dest.writeParcelable(this.frame, flags);
        dest.writeParcelable(this.template, flags);
        dest.writeInt(this.mode);
        dest.writeString(this.effectPath);
        dest.writeString(this.imagePath);
    }

    /**
     * Android looks up this public static CREATOR to rebuild the listener from a Parcel; newArray
     * only allocates an array of the given size.
     */
    public static final Parcelable.Creator<PhotoSelectListener> CREATOR = new Parcelable.Creator<PhotoSelectListener>() {
        @Override
        public PhotoSelectListener createFromParcel(Parcel in) {
            return new PhotoSelectListener(in);
        }

        @Override
        public PhotoSelectListener[] newArray(int size) {
            return new PhotoSelectListener[size];
        }
    };
}
