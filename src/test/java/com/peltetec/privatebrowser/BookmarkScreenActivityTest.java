/*
 * Tests the bookmark screen opened from the browser: the listing sorted by title, ticking and
 * confirming deletes, opening a bookmark in the browser, how BookmarkManager keeps and persists
 * bookmarks, and the favicon download with a local HTTP server. Every test starts with two
 * bookmarks, added in reverse title order.
 */
package com.peltetec.privatebrowser;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltetec.privatebrowser.activity.BookmarkScreenActivity;
import com.peltetec.privatebrowser.activity.BrowserNewActivity;
import com.peltetec.privatebrowser.database.BookmarkManager;
import com.peltetec.privatebrowser.database.HistoryItem;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

public class BookmarkScreenActivityTest extends AppTest {

    private BookmarkManager bookmarks;
    private BookmarkScreenActivity screen;
    private ListView list;

    @Before
    public void openScreen() {
        bookmarks = BookmarkManager.getInstance(browser.get());
        // Port 1 on the loopback address usually has nothing listening, so these favicon fetches
        // fail quickly and the placeholder stays. Beta goes in first so that title order differs
        // from the order saved.
        bookmarks.addBookmark(new HistoryItem("http://127.0.0.1:1/b", "Beta"));
        bookmarks.addBookmark(new HistoryItem("http://127.0.0.1:1/a", "Alpha"));
        reopen();
    }

    /**
     * Each call taps the button and starts a new screen, so the list shows the bookmarks as they
     * are now.
     */
    private void reopen() {
        tap(R.id.btn_bookmarks);
        screen = next(browser.get(), BookmarkScreenActivity.class);
        list = screen.findViewById(R.id.bookmark_lv_checkbox);
    }

    private View row(int position) {
        // A null convertView makes the adapter build a fresh row on every call.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void listsTheBookmarksByTitleAndClosesFromTheToolbar() {
        assertEquals(2, list.getAdapter().getCount());
        // Alpha was added second but comes first, which shows the list is sorted by title.
        assertEquals("Alpha", ((TextView) row(0).findViewById(R.id.textBookmark)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.adView2).getVisibility());

        // The close button lives in the action bar's custom view.
        screen.getSupportActionBar().getCustomView().findViewById(R.id.toolbar_close).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void tickedBookmarkGoesOnlyAfterTheDialogsOk() {
        // Ticking one row makes the delete icon appear.
        row(0).findViewById(R.id.check_bookmark).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.img_delete).getVisibility());

        // Cancel leaves both bookmarks in the store.
        deleteTicked(screen, R.id.btn_cancel);
        assertEquals(2, bookmarks.getBookmarks(false).size());

        // OK removes the ticked Alpha from the store and the list, and the delete icon hides
        // again.
        deleteTicked(screen, R.id.btn_ok);
        List<HistoryItem> left = bookmarks.getBookmarks(false);
        assertEquals(1, left.size());
        assertEquals("Beta", left.get(0).getTitle());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(View.GONE, screen.findViewById(R.id.img_delete).getVisibility());
    }

    @Test
    public void tickAllDeletesEveryBookmark() {
        // The select-all box ticks every row.
        screen.findViewById(R.id.check_all_bookmark).performClick();
        deleteTicked(screen, R.id.btn_ok);
        assertTrue(bookmarks.getBookmarks(false).isEmpty());
        // With the list empty, the select-all bar hides.
        assertEquals(View.GONE, screen.findViewById(R.id.layout_select_all).getVisibility());
    }

    @Test
    public void tappedTitleOpensInTheBrowser() {
        // After sorting, row 1 is Beta, so loading the /b URL shows that the row tapped maps to
        // its own bookmark.
        row(1).findViewById(R.id.textBookmark).performClick();
        assertEquals("http://127.0.0.1:1/b", shadowOf(BrowserNewActivity.mCurrentView).getLastLoadedUrl());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void bookmarksAreKeptOncePerUrlAndSurviveARestart() throws Exception {
        // The same URL with a different title is refused.
        assertFalse(bookmarks.addBookmark(new HistoryItem("http://127.0.0.1:1/a", "Again")));
        List<HistoryItem> first = bookmarks.getBookmarks(true);
        // Clearing the returned list leaves the store alone, since each call returns a new list.
        first.clear();
        assertEquals(2, bookmarks.getBookmarks(true).size());

        assertTrue(bookmarks.deleteBookmark("http://127.0.0.1:1/a"));
        // A second delete of the same URL finds nothing and returns false.
        assertFalse(bookmarks.deleteBookmark("http://127.0.0.1:1/a"));

        // Dropping the instance acts as a restart; the new instance reads the same preferences, so
        // only /b is left.
        forgetStores();
        List<HistoryItem> restarted = BookmarkManager.getInstance(screen).getBookmarks(false);
        assertEquals(1, restarted.size());
        assertEquals("http://127.0.0.1:1/b", restarted.get(0).getUrl());
    }

    private static Bitmap shown(ImageView view) {
        // Assumes the row's image is set as a bitmap drawable.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void siteIconReplacesThePlaceholderWhenItCanBeFetched() throws Exception {
        // Any PNG will do; the path is relative to the working directory, so the test runs from
        // the module folder.
        final byte[] icon = Files.readAllBytes(Paths.get("src/main/res/drawable/img_nature1.png"));
        // Port 0 lets the system pick a free port, read back below when the bookmark is added.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Serves the image bytes for the favicon path only.
        server.createContext("/favicon.ico", exchange -> {
            exchange.sendResponseHeaders(200, icon.length);
            exchange.getResponseBody().write(icon);
            exchange.close();
        });
        server.start();
        try {
            // Gamma sorts after Alpha and Beta, so it is row 2.
            bookmarks.addBookmark(new HistoryItem("http://127.0.0.1:" + server.getAddress().getPort() + "/page", "Gamma"));
            reopen();
            // Row 0 is Alpha, whose port 1 fetch fails.
            ImageView unreachable = row(0).findViewById(R.id.faviconBookmark);
            ImageView served = row(2).findViewById(R.id.faviconBookmark);
            // The bitmap shown before the download ends is taken as the placeholder.
            Bitmap placeholder = shown(served);
            // Waits at most 100 times 50 ms, 5 seconds in all; idleMainLooper runs the posted
            // onPostExecute on the main looper.
            for (int i = 0; i < 100 && shown(served) == placeholder; i++) {
                Thread.sleep(50);
                idleMainLooper();
            }
            // Both checks compare references: the served row shows a new bitmap, and the
            // unreachable row still has the placeholder.
            assertNotSame(placeholder, shown(served));
            assertSame(placeholder, shown(unreachable));
        } finally {
            // Stopped in finally, so a failed check still frees the port.
            server.stop(0);
        }
    }
}
