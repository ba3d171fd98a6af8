/*
 * Stores all bookmarks as one JSON string under a single preference key: each read parses the
 * whole array into new HistoryItem objects, and each change rewrites all of it. Adding and
 * deleting read the list, change it and save it; these methods are synchronized on the single
 * instance, so two concurrent changes cannot overwrite each other. Two bookmarks count as the same
 * only when their URL strings are equal.
 */
package com.peltetec.privatebrowser.database;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The bookmarks, one per URL, kept as a JSON array in the app's private preferences so that they
 * survive a restart.
 */
public class BookmarkManager {

	private static final String PREFS_NAME = "bookmarks";
	private static final String KEY_BOOKMARKS = "bookmarks";

	private static BookmarkManager mInstance;

	private final SharedPreferences mPrefs;

	public static synchronized BookmarkManager getInstance(Context context) {
		if (mInstance == null) {
			// The application context is kept, so this long-lived instance holds no activity.
			mInstance = new BookmarkManager(context.getApplicationContext());
		}
		return mInstance;
	}

	private BookmarkManager(Context context) {
		mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Saves the bookmark unless its URL is saved already; returns whether it was added.
	 */
	public synchronized boolean addBookmark(HistoryItem item) {
		List<HistoryItem> bookmarks = getBookmarks(false);
		for (HistoryItem bookmark : bookmarks) {
			if (bookmark.getUrl().equals(item.getUrl())) {
				return false;
			}
		}
		bookmarks.add(item);
		save(bookmarks);
		return true;
	}

	/**
	 * Returns true only when a bookmark with this URL was there and is removed.
	 */
	public synchronized boolean deleteBookmark(String url) {
		List<HistoryItem> bookmarks = getBookmarks(false);
		for (int i = 0; i < bookmarks.size(); i++) {
			if (bookmarks.get(i).getUrl().equals(url)) {
				// Only the first match is removed; addBookmark keeps URLs unique, so there is at
				// most one.
				bookmarks.remove(i);
				save(bookmarks);
				return true;
			}
		}
		return false;
	}

	/**
	 * A new list on every call, in the order saved, or by title when sort is true.
	 */
	public synchronized List<HistoryItem> getBookmarks(boolean sort) {
		List<HistoryItem> bookmarks = new ArrayList<>();
		try {
			// With nothing saved, "[]" is parsed and gives an empty list. A bad string is logged,
			// and the items parsed before the failure are returned.
			JSONArray array = new JSONArray(mPrefs.getString(KEY_BOOKMARKS, "[]"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				// optString gives "" for a field that is missing.
				bookmarks.add(new HistoryItem(object.optString("url"), object.optString("title")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (sort) {
			Collections.sort(bookmarks);
		}
		return bookmarks;
	}

	private void save(List<HistoryItem> bookmarks) {
		JSONArray array = new JSONArray();
		try {
			for (HistoryItem item : bookmarks) {
				array.put(new JSONObject().put("url", item.getUrl()).put("title", item.toString()));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// apply updates the in-memory preferences at once, so the next getBookmarks sees the
		// change before the disk write finishes.
		mPrefs.edit().putString(KEY_BOOKMARKS, array.toString()).apply();
	}
}
