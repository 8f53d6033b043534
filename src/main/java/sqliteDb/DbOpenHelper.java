/*
 * Creates and opens the SQLite file gangster.db at schema version 1 and builds its single
 * notification table on first creation; onUpgrade changes nothing.
 */
package sqliteDb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbOpenHelper extends SQLiteOpenHelper {

    public DbOpenHelper(Context context) {
        super(context, "gangster.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is the integer primary key, so each id can hold only one row.
        db.execSQL("CREATE TABLE notification (id integer primary key,title ntext,content ntext,time integer,repeateTime integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
