/*
 * Reads the pictures that MediaStore lists into Photo objects, newest first, and groups them into
 * albums by bucket. getAllPhotos and getAlbumPhotos both run one query helper, the first
 * unfiltered and the second filtered on a bucket id. getAllAlbums builds its list in memory from a
 * single full query. Nothing is cached, so each call queries again.
 */
package com.prisario.photoeditor.manager;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.prisario.photoeditor.entity.Album;
import com.prisario.photoeditor.entity.Photo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import photo.editor.background.eraser.R;

/**
 * The device's pictures as MediaStore lists them, newest first: all of them, the albums
 * (buckets) they sit in, and the pictures of one album. Call off the main thread.
 */
public class LocalPhotoManager {

    /** Bucket id of the entry that stands for all pictures. */
    public static final long ALL_PHOTOS_BUCKET_ID = -100L;

    /**
     * Column order matters: query reads each row by position, with 0 id, 1 path, 2 bucket id, 3
     * bucket name, 4 date taken, 5 date modified, 6 width and 7 height.
     */
    private static final String[] PROJECTION = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.Images.Media.DATE_MODIFIED,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT};
    /**
     * Newest modified pictures come first, and the id breaks ties so that two pictures with the
     * same time keep a stable order.
     */
    private static final String ORDER = MediaStore.Images.Media.DATE_MODIFIED + " DESC, "
            + MediaStore.Images.Media._ID + " DESC";

    private final Context context;

    public LocalPhotoManager(Context context) {
        // Keeps the application context, so the manager does not hold on to an activity that
        // passes itself in.
        this.context = context.getApplicationContext();
    }

    public List<Photo> getAllPhotos() {
        return query(null, null);
    }

    /**
     * The "all photos" entry first, then one album per bucket in the order of their newest
     * picture; each album's cover is its newest picture.
     */
    public List<Album> getAllAlbums() {
        List<Photo> photos = getAllPhotos();
        List<Album> albums = new ArrayList<>();
        Album all = new Album();
        all.setBucketId(ALL_PHOTOS_BUCKET_ID);
        all.setBucketDisplayName(context.getString(R.string.all_photos));
        all.setCount(photos.size());
        if (!photos.isEmpty()) {
            all.setBucketPath(photos.get(0).getData());
        }
        albums.add(all);
        // Keyed by bucket id and kept in insertion order. Since photos arrive newest first, the
        // first photo seen for a bucket is its newest, and the buckets come out ordered by their
        // newest picture. For photos A in bucket 5, B in bucket 7 and C in bucket 5, the result is
        // all (3, cover A), then 5 (2, cover A), then 7 (1, cover B).
        Map<Long, Album> buckets = new LinkedHashMap<>();
        for (Photo photo : photos) {
            // The id is widened to long on both get and put, so the boxed keys are Long each time
            // and lookups match.
            Album album = buckets.get((long) photo.getBucketId());
            if (album == null) {
                album = new Album();
                album.setBucketId(photo.getBucketId());
                album.setBucketDisplayName(photo.getBucketName());
                album.setBucketPath(photo.getData());
                buckets.put((long) photo.getBucketId(), album);
            }
            album.setCount(album.getCount() + 1);
        }
        albums.addAll(buckets.values());
        return albums;
    }

    public List<Photo> getAlbumPhotos(Album album) {
        if (album.getBucketId() == ALL_PHOTOS_BUCKET_ID) {
            return getAllPhotos();
        }
        return query(MediaStore.Images.Media.BUCKET_ID + "=?", new String[]{String.valueOf(album.getBucketId())});
    }

    private List<Photo> query(String selection, String[] selectionArgs) {
        List<Photo> photos = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        // try-with-resources closes the cursor, and the bucket id is bound as a selection argument
        // instead of being pasted into the selection text.
        try (Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION,
                selection, selectionArgs, ORDER)) {
            if (cursor == null) {
                return photos;
            }
            while (cursor.moveToNext()) {
                String data = cursor.getString(1);
                // Rows without a file path are skipped, so every returned photo has its data set.
                if (TextUtils.isEmpty(data)) {
                    continue;
                }
                Photo photo = new Photo(data);
                photo.setId(cursor.getLong(0));
                photo.setBucketId(cursor.getInt(2));
                photo.setBucketName(cursor.getString(3));
                photo.setDateTaken(cursor.getLong(4));
                photo.setLastModify(cursor.getLong(5));
                photo.setWidth(cursor.getInt(6));
                photo.setHeight(cursor.getInt(7));
                photos.add(photo);
            }
        } catch (SecurityException e) {
            // no access to the media store: no pictures
        }
        // This line is also reached after a SecurityException, and the list then holds whatever
        // was read before the exception.
        return photos;
    }
}
