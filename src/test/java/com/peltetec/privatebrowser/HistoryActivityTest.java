/*
 * Tests the history screen against the HistoryDatabase singleton it reads. Before each test, two
 * visits are recorded, Alpha and then Beta, and the screen is opened from the browser's history
 * button. Each test reads rows from the ListView's adapter, clicks views inside them, and then
 * checks both the database and the list. Deleting goes through deleteTicked, inherited from
 * AppTest, with the dialog button to press.
 */
package com.peltetec.privatebrowser;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.peltetec.privatebrowser.activity.BrowserNewActivity;
import com.peltetec.privatebrowser.activity.HistoryActivity;
import com.peltetec.privatebrowser.database.HistoryAdapter;
import com.peltetec.privatebrowser.database.HistoryDatabase;
import com.peltetec.privatebrowser.database.HistoryItem;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HistoryActivityTest extends AppTest {

    /**
     * The database these tests seed and inspect afterwards; the screen's list is expected to
     * mirror its contents.
     */
    private HistoryDatabase history;
    private HistoryActivity screen;
    private ListView list;

    @Before
    public void openScreen() {
        history = HistoryDatabase.getInstance(browser.get());
        history.visitHistoryItem("http://127.0.0.1:1/a", "Alpha");
        // Beta is visited last, so the newest-first tests expect it at position 0 and Alpha at
        // position 1.
        history.visitHistoryItem("http://127.0.0.1:1/b", "Beta");
        tap(R.id.btn_history);
        screen = next(browser.get(), HistoryActivity.class);
        list = screen.findViewById(R.id.lv_history);
    }

    /**
     * Reads the title text of a history row; it fails with a cast error if the row has no
     * textBookmark TextView.
     */
    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.textBookmark)).getText().toString();
    }

    @Test
    public void listsTheNewestVisitFirstAndClosesFromTheToolbar() {
        assertEquals(2, list.getAdapter().getCount());
        // Passing null as the convertView makes the adapter build a fresh row for position 0.
        assertEquals("Beta", title(list.getAdapter().getView(0, null, list)));
        // The history screen's ad banner must stay hidden when no ad has loaded.
        assertEquals(View.GONE, screen.findViewById(R.id.adView_history).getVisibility());

        // The close button is reached through the support action bar's custom view.
        screen.getSupportActionBar().getCustomView().findViewById(R.id.toolbar_close).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void tickedEntryGoesOnlyAfterTheDialogsOk() {
        // Ticks row 0, which is Beta.
        list.getAdapter().getView(0, null, list).findViewById(R.id.check_bookmark).performClick();
        // Cancel must delete nothing, and the tick is left set for the next step.
        deleteTicked(screen, R.id.btn_cancel);
        assertEquals(2, history.getAllHistoryItems().size());

        // The tick from the first step still holds, so OK removes Beta and keeps Alpha.
        deleteTicked(screen, R.id.btn_ok);
        List<HistoryItem> left = history.getAllHistoryItems();
        assertEquals(1, left.size());
        assertEquals("Alpha", left.get(0).getTitle());
        // The adapter's count must drop as well, so the list is refreshed and not just the
        // database.
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void tickAllDeletesTheWholeHistory() {
        screen.findViewById(R.id.check_all_history).performClick();
        deleteTicked(screen, R.id.btn_ok);
        assertTrue(history.getAllHistoryItems().isEmpty());
        // Once the history is empty, the check-all layout is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.layout_set_check_all).getVisibility());
    }

    @Test
    public void tappedTitleOpensInTheBrowser() {
        // Row 1 is the older visit, Alpha, so its URL must be loaded into the browser's static
        // current view, and the history screen must close.
        list.getAdapter().getView(1, null, list).findViewById(R.id.textBookmark).performClick();
        assertEquals("http://127.0.0.1:1/a", shadowOf(BrowserNewActivity.mCurrentView).getLastLoadedUrl());
        assertTrue(screen.isFinishing());
    }

    /** A row view bound again to another position leaves the first position's tick alone. */
    private static void assertRecycledRowKeepsTheTick(ListAdapter adapter, ListView parent) {
        View row = adapter.getView(0, null, parent);
        row.findViewById(R.id.check_bookmark).performClick();
        // Rebinds the same row view to position 1, which resets the checkbox shown in that view.
        adapter.getView(1, row, parent);
        // A fresh row for position 0 must still be ticked, so the adapter has to remember ticks
        // per position and not only in the row views.
        assertTrue(((CheckBox) adapter.getView(0, null, parent).findViewById(R.id.check_bookmark)).isChecked());
    }

    @Test
    public void recycledRowKeepsTheTicks() {
        assertRecycledRowKeepsTheTick(list.getAdapter(), list);
    }

    @Test
    public void historyAdapterListsTheHistoryWithADeleteMark() {
        // The adapter is given an empty list yet reports two rows, which shows it loads the items
        // from the database itself.
        HistoryAdapter adapter = new HistoryAdapter(screen, new ArrayList<HistoryItem>());
        assertEquals(2, adapter.getCount());
        assertEquals("Beta", title(adapter.getView(0, null, list)));
        assertRecycledRowKeepsTheTick(adapter, list);
    }

    @Test
    public void aNewVisitReplacesTheUrlsRowAndComesFirst() {
        history.visitHistoryItem("http://127.0.0.1:1/a", "Alpha again");
        List<HistoryItem> items = history.getAllHistoryItems();
        // Revisiting Alpha's URL replaces its row rather than adding a third one.
        assertEquals(2, items.size());
        assertEquals("Alpha again", items.get(0).getTitle());
        // Each call returns a new list object, not one shared instance.
        assertNotSame(items, history.getAllHistoryItems());

        // Deleting by URL removes Alpha, which leaves Beta first.
        history.deleteHistoryItem("http://127.0.0.1:1/a");
        assertEquals("Beta", history.getAllHistoryItems().get(0).getTitle());
    }
}
