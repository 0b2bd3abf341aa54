/*
 * Stores received notifications in a plain SQLite table named notification, at schema version 3,
 * through a writable connection opened once in the constructor. insertNotification maps an item's
 * fields to columns and replaces any row with the same id. update reuses that path, and fromCursor
 * maps a row back to an item. onUpgrade adds the columns that databases at versions 1 and 2 lack.
 */
package app.postdata;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import notification.NotificationItem;

public final class NotificationDatabase extends SQLiteOpenHelper {
    public final SQLiteDatabase database ;

    public NotificationDatabase(Context context) {
        super(context, "notifications.db", null, 3);
        // getWritableDatabase runs onCreate or onUpgrade first when the file is new or older, so
        // the constructor itself does the disk and schema work.
        this.database = getWritableDatabase() ;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is the INTEGER PRIMARY KEY, which is the key the CONFLICT_REPLACE insert matches on.
        // read starts at 0, meaning unread.
        String DATABASE_CREATE_table = "CREATE TABLE notification "
                + "(id INTEGER PRIMARY KEY, os_id TEXT, title TEXT, message TEXT, content TEXT, type TEXT, url TEXT, audio_id TEXT, image TEXT, read INTEGER DEFAULT 0, created_at NUMERIC "
                + ")";
        db.execSQL(DATABASE_CREATE_table);
    }

    /**
     * Expects the cursor to be on a row already. read becomes true only when the stored value is
     * exactly 1.
     */
    public static NotificationItem fromCursor(Cursor cursor) {
        NotificationItem notificationItem = new NotificationItem() ;
        notificationItem.id = cursor.getLong(cursor.getColumnIndex("id"));
        notificationItem.osId = cursor.getString(cursor.getColumnIndex("os_id"));
        notificationItem.title = cursor.getString(cursor.getColumnIndex("title"));
        notificationItem.message = cursor.getString(cursor.getColumnIndex("message")) ;
        notificationItem.content = cursor.getString(cursor.getColumnIndex("content"));
        notificationItem.type = cursor.getString(cursor.getColumnIndex("type")) ;
        notificationItem.url = cursor.getString(cursor.getColumnIndex("url"));
        notificationItem.audioId = cursor.getString(cursor.getColumnIndex("audio_id"));
        notificationItem.image = cursor.getString(cursor.getColumnIndex("image"));
        notificationItem.read = cursor.getInt(cursor.getColumnIndex("read")) == 1;
        notificationItem.createdAt = cursor.getLong(cursor.getColumnIndex("created_at"));
        return notificationItem ;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("DBUP", "onUpgrade " + oldVersion + " to " + newVersion) ;
        // Only the exact pairs 1 to 3 and 2 to 3 are handled. A version 1 table gains four
        // columns, and a version 2 table gains three because it already has os_id. Any other pair
        // changes nothing, and existing rows take each new column's default.
        if (oldVersion == 1 && newVersion == 3) {
            db.execSQL("ALTER TABLE notification ADD COLUMN " + "os_id TEXT DEFAULT ''");
            db.execSQL("ALTER TABLE notification ADD COLUMN " + "message TEXT DEFAULT ''");
            db.execSQL("ALTER TABLE notification ADD COLUMN " + "type TEXT DEFAULT ''");
            db.execSQL("ALTER TABLE notification ADD COLUMN " + "audio_id TEXT DEFAULT ''");
        }
        if (oldVersion == 2 && newVersion == 3) {
            db.execSQL("ALTER TABLE notification ADD COLUMN " + "message TEXT DEFAULT ''");
            db.execSQL("ALTER TABLE notification ADD COLUMN " + "type TEXT DEFAULT ''");
            db.execSQL("ALTER TABLE notification ADD COLUMN " + "audio_id TEXT DEFAULT ''");
        }
    }

    /**
     * The replace conflict rule drops any row with the same id and inserts this one, so the item's
     * id decides whether this adds or overwrites. The whole row, read included, is rewritten from
     * the item.
     */
    public void insertNotification(NotificationItem notificationItem) {
        ContentValues values = new ContentValues();
        values.put("id", notificationItem.id);
        values.put("os_id", notificationItem.osId);
        values.put("title", notificationItem.title);
        values.put("message", notificationItem.message);
        values.put("content", notificationItem.content);
        values.put("type", notificationItem.type);
        values.put("url", notificationItem.url);
        values.put("audio_id", notificationItem.audioId);
        values.put("image", notificationItem.image);
        values.put("read", notificationItem.read ? 1 : 0);
        values.put("created_at", notificationItem.createdAt);
            database.insertWithOnConflict("notification", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Writes the item back over the row with its id.
     */
    public void update(NotificationItem notificationItem) {
        // Because this goes through the replacing insert, an item whose id has no row yet is added
        // rather than skipped.
        insertNotification(notificationItem);
    }
}
