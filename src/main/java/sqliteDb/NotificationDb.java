/*
 * Persists GGNotification records in the notification table through a lazily created shared
 * instance. Add inserts or replaces a row by id and uses Find to decide which. Find and GetAll
 * read rows back into objects, and Delete removes a row by id. Each call fetches the database from
 * DbOpenHelper and does not close it, while every cursor is closed before returning.
 */
package sqliteDb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class NotificationDb {
    /**
     * Shared across callers and created by Instance on first use.
     */
    private static NotificationDb instance;
    private DbOpenHelper dbOpenHelper;

    public NotificationDb(Context context) {
        dbOpenHelper = new DbOpenHelper(context);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance. The context from the
     * first call is the one kept, and later contexts are ignored.
     */
    public synchronized static NotificationDb Instance(Context mContext) {
        if (instance == null) {
            instance = new NotificationDb(mContext);
        }
        return instance;
    }

    public void Add(GGNotification Notification) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", Notification.id);
        values.put("title", Notification.title);
        values.put("content", Notification.content);
        values.put("time", Notification.time);
        values.put("repeateTime", Notification.repeateTime);

        // Upsert by id: an existing row with the same id is overwritten with all five fields,
        // otherwise a new row is added. The check and the write are separate statements, not one
        // transaction.
        if (Find(Notification.id) == null) {
            db.insert("notification", null, values);
        } else {
            db.update("notification", values, "id=?", new String[]{Notification.id.toString()});
        }
    }

    /**
     * 删
     */
    public void Delete(Integer NotificationID) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        // Deleting an id that has no row changes nothing and does not throw; a null id fails at
        // toString.
        db.delete("notification", "id=?", new String[]{NotificationID.toString()});
    }

    /**
     * 查
     */
    public GGNotification Find(Integer NotificationID) {
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        // The column list is one comma-joined string, and the limit "1" caps the result at a
        // single row.
        Cursor cursor = db.query("notification",
                new String[]{"id,title,content,time,repeateTime"}, "id=?",
                new String[]{NotificationID.toString()}, null, null, null, "1");
        try {
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                // time and repeateTime are read with getInt, so stored values come back as int
                // before being widened to long.
                return new GGNotification(
                        cursor.getInt(cursor.getColumnIndex("id")),
                        cursor.getString(cursor.getColumnIndex("title")),
                        cursor.getString(cursor.getColumnIndex("content")),
                        cursor.getInt(cursor.getColumnIndex("time")),
                        cursor.getInt(cursor.getColumnIndex("repeateTime"))
                );
            } else {
                return null;
            }
        } finally {
            // The finally block closes the cursor on both the found and the not-found paths.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 查所有
     */
    public List<GGNotification> GetAll() {
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            // Reads every row in whatever order SQLite returns, with no sorting.
            cursor = db.rawQuery("select * from notification", null);
            List<GGNotification> NotificationList = new ArrayList<>();
            // An empty table yields an empty list, never null.
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    GGNotification Notification = new GGNotification(
                            cursor.getInt(cursor.getColumnIndex("id")),
                            cursor.getString(cursor.getColumnIndex("title")),
                            cursor.getString(cursor.getColumnIndex("content")),
                            cursor.getInt(cursor.getColumnIndex("time")),
                            cursor.getInt(cursor.getColumnIndex("repeateTime"))
                    );
                    NotificationList.add(Notification);
                }
            }
            return NotificationList;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
