package testsupport;

import android.app.Application;
import android.app.DownloadManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;

import com.game.sdk.reconstract.utils.GMDownloadManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the device's own parts that the app hands work to, for the script player and the tests:
 * the phone's SMS inbox, the system's download manager and the shared storage.
 */
public final class Device {
    /**
     * Authority "sms", the same one the system's SMS provider uses.
     */
    public static final Uri SMS_INBOX = Uri.parse("content://sms/");

    private Device() {
    }

    /** The phone's SMS inbox at content://sms/ (the system's provider, not the app's): messages of body and date, in memory. */
    public static class SmsInbox extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // The database is in memory, so every install starts with an empty inbox.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY, body TEXT, date INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            Cursor cursor = db.query("sms", projection, selection, selectionArgs, null, null, sortOrder);
            // Ties the cursor to the inbox URI so the notifyChange in insert reaches cursors and
            // observers watching it.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            long id = db.insert("sms", null, values);
            getContext().getContentResolver().notifyChange(uri, null);
            return ContentUris.withAppendedId(uri, id);
        }

        @Override
        public String getType(Uri uri) {
            // There is no MIME type, and delete and update change no rows and return 0.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** Puts an empty SMS inbox on the device. */
    public static void installSmsInbox() {
        Robolectric.setupContentProvider(SmsInbox.class, SMS_INBOX.getAuthority());
    }

    /** An SMS with this text arrives in the inbox now. */
    public static void receiveSms(String text) {
        ContentValues sms = new ContentValues();
        sms.put("body", text);
        // The date is in milliseconds since the epoch.
        sms.put("date", System.currentTimeMillis());
        RuntimeEnvironment.getApplication().getContentResolver().insert(SMS_INBOX, sms);
    }

    /**
     * Completes each download the app has enqueued and the device has not yet done: fetches its
     * URI into its destination, sets its bytes, total and status, and tells the downloads' observers.
     *
     * @return true when it completed one
     */
    public static boolean completeDownloads() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowDownloadManager manager = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        boolean completed = false;
        for (long id = 0; id < manager.getRequestCount(); id++) {
            ShadowDownloadManager.ShadowRequest request = Shadow.extract(manager.getRequest(id));
            // Done downloads are skipped, so a repeated call fetches nothing twice and returns
            // false when no new one was enqueued.
            if (request.getStatus() == DownloadManager.STATUS_SUCCESSFUL) {
                continue;
            }
            File destination = new File(request.getDestination().getPath());
            destination.getParentFile().mkdirs();
            // A failed fetch throws. Earlier requests stay completed, and this request and later
            // ones stay pending.
            try (InputStream in = new URL(request.getUri().toString()).openStream()) {
                Files.copy(in, destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            // The total equals the bytes so far, so the download reads as fully received.
            request.setTotalSize(destination.length());
            request.setBytesSoFar(destination.length());
            request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            // Notify the URI the app's GMDownloadManager exposes, so its observers re-read the
            // status.
            app.getContentResolver().notifyChange(GMDownloadManager.CONTENT_URI, null);
            completed = true;
        }
        return completed;
    }

    /** Writes text at path on the device's shared storage, mounted as on a device. */
    public static void writeSharedStorage(String path, String text) throws Exception {
        // Mark the storage mounted before writing, so the app's mount checks find shared storage
        // available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        // Any existing file is overwritten, and the text is written as UTF-8.
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
