/*
 * Takes a title-sorted snapshot of the bookmarks when built; later changes made through
 * BookmarkManager are seen only after refreshBookmarks.
 */
package com.peltetec.privatebrowser.object;

import android.content.Context;

import com.peltetec.privatebrowser.database.BookmarkManager;
import com.peltetec.privatebrowser.database.HistoryItem;

import java.util.List;

/**
 * Holds a copy of the bookmarks for searching.
 */
public class SearchAdapter {

    private final BookmarkManager mBookmarkManager;
    private List<HistoryItem> mBookmarks;

    public SearchAdapter(Context context) {
        mBookmarkManager = BookmarkManager.getInstance(context);
        refreshBookmarks();
    }

    /**
     * Reloads the copy from BookmarkManager.
     */
    public void refreshBookmarks() {
        // Replaces the list instead of editing it, since getBookmarks builds a new one on each
        // call.
        mBookmarks = mBookmarkManager.getBookmarks(true);
    }
}
