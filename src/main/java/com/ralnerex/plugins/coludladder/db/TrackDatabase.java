/*
 * SQLite store for queued track records, in one table of id, content blob, priority and timestamp.
 * Callers insert rows. RepeatThread's upload reads them oldest first and deletes them one id at a
 * time after the server accepts them.
 */
package com.ralnerex.plugins.coludladder.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TrackDatabase extends SQLiteOpenHelper {
    private static final String NAME = "cloudladder.db";
    private static final int VERSION = 1;
    private static final String TABLE_TRACK = "track";

    public TrackDatabase(Context context) {
        super(context, NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps _id values increasing, so ordering by _id gives insertion order.
        db.execSQL("CREATE TABLE " + TABLE_TRACK + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " content BLOB, priority INTEGER, timestamp TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists.
    }

    /**
     * Returns the new row id, or -1 when the insert failed.
     */
    public long insertToTrack(ContentValues values) {
        // ContentValues keys must match the column names. getWritableDatabase opens the file on
        // first use, creating it if needed.
        return getWritableDatabase().insert(TABLE_TRACK, null, values);
    }

    /**
     * All rows (_id, content), oldest first. The caller closes the cursor.
     */
    public Cursor queryTrack() {
        // Only _id and content are read; priority and timestamp play no part in the order.
        return getReadableDatabase().query(TABLE_TRACK, new String[]{"_id", "content"},
                null, null, null, null, "_id ASC");
    }

    public int deleteFromTrack(long id) {
        // Removes at most one row, since _id is the primary key, and returns 0 if the row was
        // already gone.
        return getWritableDatabase().delete(TABLE_TRACK, "_id = ?", new String[]{String.valueOf(id)});
    }
}
