/*
 * Static state that lasts as long as the process, which is why the tests empty the queue before
 * each run.
 */
package com.peltetec.privatebrowser.utils;

import com.peltetec.privatebrowser.database.HistoryItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The open tabs, one HistoryItem each, in the order they were opened.
 */
public class AppData {

    public static final List<HistoryItem> newTabQueue = new ArrayList<>();

    public static void removeNewTabFromQueue(int position) {
        // The position must be in range; List.remove(int) throws IndexOutOfBoundsException
        // otherwise.
        newTabQueue.remove(position);
    }

    public static void removeAllTabFromQueue() {
        newTabQueue.clear();
    }
}
