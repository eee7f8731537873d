/*
 * Keeps ID-photo sizes in one SQLite table as Gson JSON text, each row tagged with an integer kind
 * and a time that orders reads. One shared helper comes from getInstance, bound to the context
 * AppHolder currently holds. query and delete are synchronized on that helper, so a read never
 * interleaves with a removal. Rows are matched after decoding, so delete finds sizes by
 * IDPhotoEntity.equals rather than by the stored text.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.lb.library.AppHolder;
import com.prisario.idphoto.manager.data.IDPhotoEntity;

import java.util.ArrayList;

/**
 * The database of recently used ID-photo sizes: one row per size (kind 0: used to make a photo),
 * the size kept as JSON, newest first.
 */
public class IDPhotoDbHelper extends SQLiteOpenHelper {
    private static final String TABLE = "recent_type";
    private static IDPhotoDbHelper instance;
    private final Gson gson = new Gson();
    private final Context context;

    private IDPhotoDbHelper(Context context) {
        super(context, "id_photo.db", null, 1);
        this.context = context;
    }

    /** The database of the running app (a new run in the same process opens its own). */
    public static synchronized IDPhotoDbHelper getInstance() {
        // This compares references, so any different context object counts as a change: the old
        // helper is closed, releasing its open database, before the replacement is built.
        if (instance == null || instance.context != AppHolder.getInstance().getContext()) {
            if (instance != null) {
                instance.close();
            }
            instance = new IDPhotoDbHelper(AppHolder.getInstance().getContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // query sorts on time, and delete targets rows by _id.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, kind INTEGER, entity TEXT, time INTEGER)");
    }

    /**
     * The constructor always passes version 1, so a schema change needs a higher version and steps
     * here.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized ArrayList<IDPhotoEntity> query(int kind) {
        ArrayList<IDPhotoEntity> list = new ArrayList<>();
        // Sorting by time descending puts the largest time first; rows stamped 100 and 200 come
        // back as 200's entity, then 100's. An empty table gives an empty list, not null.
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"entity"}, "kind=?",
                new String[]{String.valueOf(kind)}, null, null, "time DESC")) {
            while (cursor.moveToNext()) {
                list.add(gson.fromJson(cursor.getString(0), IDPhotoEntity.class));
            }
        }
        return list;
    }

    /** Removes every row holding an equal size. */
    public synchronized void delete(IDPhotoEntity entity) {
        SQLiteDatabase db = getWritableDatabase();
        // Every row of every kind is scanned, because matching happens on decoded JSON, which SQL
        // cannot compare.
        try (Cursor cursor = db.query(TABLE, new String[]{"_id", "entity"}, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                if (entity.equals(gson.fromJson(cursor.getString(1), IDPhotoEntity.class))) {
                    // Deleting by the row's own _id removes each equal copy, so duplicates all go.
                    db.delete(TABLE, "_id=?", new String[]{String.valueOf(cursor.getLong(0))});
                }
            }
        }
    }
}
