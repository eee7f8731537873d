/*
 * Sends photos picked in PhotoSelectActivity to the next screen, chosen by
 * PhotoSelectParams.getSelectType(). Type -1 shows an ad and then picks the editor or the collage
 * from the editor resource and the template. Types 0 to 4 each build a Runnable that opens the
 * editor, collage, freestyle, stitch or multi-fit screen with request codes 17 to 21, and it runs
 * after AdHelper.showAdThenRun. Type 11 opens the cutout at once, and type 6 returns the first
 * photo to the caller. Every screen opened here gets a new PhotoSaveListener, AppGoShareDelegate
 * and AppGoHomeDelegate.
 */
package com.prisario.backgrounderaser.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.backgrounderaser.activity.CutoutActivity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.IPhotoSelectCallback;
import com.prisario.photoeditor.manager.PhotoSaveListener;
import com.prisario.photoeditor.manager.ConfigManager;
import com.prisario.photoeditor.manager.params.CollageParams;
import com.prisario.photoeditor.manager.params.EditorParams;
import com.prisario.photoeditor.manager.params.FreestyleParams;
import com.prisario.photoeditor.manager.params.MultiFitParams;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.manager.params.StitchParams;
import com.lb.library.CollectionUtil;

import java.util.List;

import ad.AdHelper;

public class AppPhotoSelectCallback implements IPhotoSelectCallback {
    @Override
    public void onPhotoSelected(final PhotoSelectActivity activity, final List photos, final PhotoSelectParams params) {
        // An empty list leaves here before any params are read, so each photos.get(0) below has an
        // element to read.
        if (CollectionUtil.isEmpty(photos)) {
            return;
        }
        // This branch makes its choice inside the ad callback and then returns, so it never
        // reaches the per-type runnables below.
        if (params.getSelectType() == -1) {
            AdHelper.showAdThenRun(activity, true, new Runnable() {
                @Override
                public void run() {
                    // An editor resource takes priority: only the first photo is opened, with that
                    // resource, and the collage and template settings are not passed.
                    if (params.getEditorResource() != null) {
                        ConfigManager.openEditor(activity, 17, new EditorParams()
                                .setPhotoPath(((Photo) photos.get(0)).getData())
                                .setEditorResource(params.getEditorResource())
                                .setPhotoSaveListener(new PhotoSaveListener())
                                .setGoShareDelegate(new AppGoShareDelegate())
                                .setGoHomeDelegate(new AppGoHomeDelegate())
                        );
                    } else if (params.getTemplate() == null) {
                        // With no resource and no template, all photos go to the collage with
                        // their layout, background, ratio and template type; setTemplate receives
                        // null here.
                        ConfigManager.openCollage(activity, 18, new CollageParams()
                                .setPhotos(photos)
                                .setCollageLayout(params.getCollageLayout())
                                .setCollageBackground(params.getCollageBackground())
                                .setCollageRatio(params.getCollageRatio())
                                .setTemplateType(params.getTemplateType())
                                .setTemplate(params.getTemplate())
                                .setPhotoSaveListener(new PhotoSaveListener())
                                .setGoShareDelegate(new AppGoShareDelegate())
                                .setGoHomeDelegate(new AppGoHomeDelegate())
                        );
                    } else {
                        // Only template type 2 is opened in the single-photo editor
                        if (params.getTemplateType() != 2) {
                            // Same collage call as above but carrying the non-null template; the
                            // return keeps the editor call below from also running.
                            ConfigManager.openCollage(activity, 18, new CollageParams()
                                    .setPhotos(photos)
                                    .setCollageLayout(params.getCollageLayout())
                                    .setCollageBackground(params.getCollageBackground())
                                    .setCollageRatio(params.getCollageRatio())
                                    .setTemplateType(params.getTemplateType())
                                    .setTemplate(params.getTemplate())
                                    .setPhotoSaveListener(new PhotoSaveListener())
                                    .setGoShareDelegate(new AppGoShareDelegate())
                                    .setGoHomeDelegate(new AppGoHomeDelegate())
                            );
                            return;
                        }
                        // Reached only for template type 2: the first photo alone is opened in the
                        // editor together with the template and its type.
                        ConfigManager.openEditor(activity, 17, new EditorParams()
                                .setPhotoPath(((Photo) photos.get(0)).getData())
                                .setTemplateType(params.getTemplateType())
                                .setTemplate(params.getTemplate())
                                .setPhotoSaveListener(new PhotoSaveListener())
                                .setGoShareDelegate(new AppGoShareDelegate())
                                .setGoHomeDelegate(new AppGoHomeDelegate())
                        );
                    }
                }
            });
            return;
        }
        // act stays null only on the final else, which returns before showAdThenRun, so a null
        // runnable is never passed on.
        Runnable act = null;
        // Example: select type 3 yields a runnable that opens the stitch screen with request code
        // 20; stitch params use setSaveListener, setShareDelegate and setHomeDelegate instead of
        // the Photo/Go-prefixed setters.
        if (params.getSelectType() == 0) {
            act = new Runnable() {
                @Override
                public void run() {
                    ConfigManager.openEditor(activity, 17, new EditorParams()
                            .setPhotoPath(((Photo) photos.get(0)).getData())
                            .setPhotoSaveListener(new PhotoSaveListener())
                            .setGoShareDelegate(new AppGoShareDelegate())
                            .setGoHomeDelegate(new AppGoHomeDelegate())
                    );
                }
            };
        } else if (params.getSelectType() == 1) {
            act = new Runnable() {
                @Override
                public void run() {
                    ConfigManager.openCollage(activity, 18, new CollageParams()
                            .setPhotos(photos)
                            .setPhotoSaveListener(new PhotoSaveListener())
                            .setGoShareDelegate(new AppGoShareDelegate())
                            .setGoHomeDelegate(new AppGoHomeDelegate())
                    );
                }
            };
        } else if (params.getSelectType() == 2) {
            act = new Runnable() {
                @Override
                public void run() {
                    ConfigManager.openFreestyle(activity, 19, new FreestyleParams()
                            .setPhotos(photos)
                            .setPhotoSaveListener(new PhotoSaveListener())
                            .setGoShareDelegate(new AppGoShareDelegate())
                            .setGoHomeDelegate(new AppGoHomeDelegate())
                    );
                }
            };
        } else if (params.getSelectType() == 3) {
            act = new Runnable() {
                @Override
                public void run() {
                    ConfigManager.openStitch(activity, 20, new StitchParams()
                            .setPhotos(photos)
                            .setSaveListener(new PhotoSaveListener())
                            .setShareDelegate(new AppGoShareDelegate())
                            .setHomeDelegate(new AppGoHomeDelegate())
                    );
                }
            };
        } else if (params.getSelectType() == 4) {
            act = new Runnable() {
                @Override
                public void run() {
                    ConfigManager.openMultiFit(activity, 21, new MultiFitParams()
                            .setPhotos(photos)
                            .setPhotoSaveListener(new PhotoSaveListener())
                            .setGoShareDelegate(new AppGoShareDelegate())
                            .setGoHomeDelegate(new AppGoHomeDelegate())
                    );
                }
            };
        } else if (params.getSelectType() == 11) {
            // Opens the cutout screen with the first photo's data right away, with no ad and
            // without finishing the picker.
            CutoutActivity.openActivity(activity, ((Photo) photos.get(0)).getData());
            return;
        } else if (params.getSelectType() == 6) {
            // Hand the selected photo back to the caller
            Intent result = new Intent();
            // The cast requires the first element to be Parcelable; the caller reads it back under
            // "key_selected_photo" after the picker finishes with RESULT_OK.
            result.putExtra("key_selected_photo", (Parcelable) photos.get(0));
            activity.setResult(Activity.RESULT_OK, result);
            activity.finish();
            return;
        } else {
            // Any other select type opens nothing and shows no ad.
            return;
        }
        // Only types 0 to 4 get here; the ad helper receives the runnable and is responsible for
        // running it.
        AdHelper.showAdThenRun(activity, true, act);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public AppPhotoSelectCallback() {
    }

    public AppPhotoSelectCallback(Parcel in) {
    }

    /**
     * Creates a new callback without reading the parcel, which matches the empty writeToParcel.
     */
    public static final Creator<AppPhotoSelectCallback> CREATOR = new Creator<AppPhotoSelectCallback>() {
        @Override
        public AppPhotoSelectCallback createFromParcel(Parcel source) {
            return new AppPhotoSelectCallback(source);
        }

        @Override
        public AppPhotoSelectCallback[] newArray(int size) {
            return new AppPhotoSelectCallback[size];
        }
    };
}
