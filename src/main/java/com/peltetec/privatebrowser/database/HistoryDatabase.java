/*
 * A SQLite table of visits behind a single instance; LightningView writes a row as each page
 * finishes, and readers get all rows back as HistoryItems. Because url is UNIQUE, an insert with
 * CONFLICT_REPLACE deletes the old row for that URL before adding the new one. The methods are
 * synchronized on the one instance, so writes and reads never overlap.
 */
package com.peltetec.privatebrowser.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The visited pages, one row per URL. A new visit replaces the URL's row, so it takes a new id and
 * the time of that visit.
 */
public class HistoryDatabase extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "historyManager";
	/**
	 * Raising this runs onUpgrade, which drops the table, so every stored visit is lost.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_HISTORY = "history";
	private static final String KEY_ID = "id";
	private static final String KEY_URL = "url";
	private static final String KEY_TITLE = "title";
	private static final String KEY_TIME = "time";

	private static HistoryDatabase mInstance;

	public static synchronized HistoryDatabase getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new HistoryDatabase(context.getApplicationContext());
		}
		return mInstance;
	}

	private HistoryDatabase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// An INTEGER PRIMARY KEY takes the next rowid on each insert, so the replacing row gets a
		// higher id than the row it replaces.
		db.execSQL("CREATE TABLE " + TABLE_HISTORY + " (" + KEY_ID + " INTEGER PRIMARY KEY, "
				+ KEY_URL + " TEXT UNIQUE, " + KEY_TITLE + " TEXT, " + KEY_TIME + " INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_HISTORY);
		onCreate(db);
	}

	/**
	 * Records a visit: a URL visited again keeps one row, with the new title and time.
	 */
	public synchronized void visitHistoryItem(String url, String title) {
		ContentValues values = new ContentValues();
		values.put(KEY_URL, url);
		// A page with no title is stored with "".
		values.put(KEY_TITLE, title == null ? "" : title);
		values.put(KEY_TIME, System.currentTimeMillis());
		getWritableDatabase().insertWithOnConflict(TABLE_HISTORY, null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	public synchronized void deleteHistoryItem(String url) {
		getWritableDatabase().delete(TABLE_HISTORY, KEY_URL + " = ?", new String[]{url});
	}

	/**
	 * Every entry, newest visit first, in a new list on every call.
	 */
	public synchronized List<HistoryItem> getAllHistoryItems() {
		List<HistoryItem> items = new ArrayList<>();
		Cursor cursor = getReadableDatabase().query(TABLE_HISTORY,
				new String[]{KEY_ID, KEY_URL, KEY_TITLE}, null, null, null, null,
				KEY_TIME + " DESC, " + KEY_ID + " DESC");
		while (cursor.moveToNext()) {
			// Columns come in the order of the projection: 0 id, 1 url, 2 title; the time is used
			// only for sorting.
			items.add(new HistoryItem(cursor.getInt(0), cursor.getString(1), cursor.getString(2)));
		}
		// Only the cursor is closed; the database stays open for the next call.
		cursor.close();
		return items;
	}
}
