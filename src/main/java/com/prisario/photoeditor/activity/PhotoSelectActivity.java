package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.ConfigManager;
import com.prisario.photoeditor.manager.IPhotoSelectCallback;
import com.prisario.photoeditor.manager.PhotoSelectCallback;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import executor.TaskExecutor;
import storage.CacheDirUtil;
import util.FileUtils;

/**
 * Photo picker. It lets the system picker choose the pictures (up to the params' maxCount),
 * copies each into the cache folder "PhotoSelect" so every Photo has a plain file path, and hands
 * the list to the callback from the intent, which decides what opens next. A cancelled pick
 * closes the picker.
 */
public class PhotoSelectActivity extends Activity {

    private static final int REQUEST_PICK = 1;

    private IPhotoSelectCallback callback;
    private PhotoSelectParams params;

    public static void openActivity(Activity activity, int requestCode, IPhotoSelectCallback callback,
                                    PhotoSelectParams params) {
        activity.startActivityForResult(createIntent(activity, callback, params), requestCode);
    }

    public static void openActivity(Fragment fragment, int requestCode, IPhotoSelectCallback callback,
                                    PhotoSelectParams params) {
        fragment.startActivityForResult(createIntent(fragment.requireActivity(), callback, params), requestCode);
    }

    private static Intent createIntent(Activity activity, IPhotoSelectCallback callback, PhotoSelectParams params) {
        Intent intent = new Intent(activity, PhotoSelectActivity.class);
        intent.putExtra(ConfigManager.KEY_CALLBACK, callback);
        intent.putExtra(PhotoSelectParams.TAG, params);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callback = getIntent().getParcelableExtra(ConfigManager.KEY_CALLBACK);
        params = getIntent().getParcelableExtra(PhotoSelectParams.TAG);
        if (callback == null) {
            callback = new PhotoSelectCallback();
        }
        if (params == null) {
            params = new PhotoSelectParams();
        }
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, params.getMaxCount() > 1);
            try {
                startActivityForResult(pick, REQUEST_PICK);
            } catch (android.content.ActivityNotFoundException e) {
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        if (resultCode != RESULT_OK || data == null) {
            finish();
            return;
        }
        final List<Uri> uris = new ArrayList<>();
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount() && uris.size() < Math.max(1, params.getMaxCount()); i++) {
                uris.add(clipData.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final List<Photo> photos = toPhotos(uris);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        if (photos.isEmpty()) {
                            finish();
                            return;
                        }
                        callback.onPhotoSelected(PhotoSelectActivity.this, photos, params);
                        if (!isFinishing()) {
                            finish();
                        }
                    }
                });
            }
        });
    }

    /** File uris keep their path; other uris are copied into the cache. Unreadable ones drop out. */
    private List<Photo> toPhotos(List<Uri> uris) {
        List<Photo> photos = new ArrayList<>();
        String dir = CacheDirUtil.getDir("PhotoSelect");
        long now = System.currentTimeMillis();
        for (int i = 0; i < uris.size(); i++) {
            Uri uri = uris.get(i);
            if (uri == null) {
                continue;
            }
            String path = null;
            if ("file".equals(uri.getScheme())) {
                path = uri.getPath();
            } else {
                File out = new File(dir, now + "_" + i + ".img");
                try (InputStream in = getContentResolver().openInputStream(uri)) {
                    if (in != null && FileUtils.copy(in, out)) {
                        path = out.getAbsolutePath();
                    }
                } catch (Exception ignored) {
                }
            }
            if (path != null) {
                Photo photo = new Photo(path);
                photo.setId(path.hashCode());
                photo.setDateTaken(now);
                photo.setLastModify(now);
                photos.add(photo);
            }
        }
        return photos;
    }
}
