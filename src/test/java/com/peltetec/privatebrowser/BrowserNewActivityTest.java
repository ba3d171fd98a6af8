/*
 * Drives BrowserNewActivity through its buttons and checks what follows: the URLs loaded into the
 * web view, the history and bookmark stores, the tab queue, its count and the tab dialog, the tab
 * card screen, and the lock's path from setting a password through a home press to the lock
 * screen. Robolectric's shadow of the web view records each loaded URL.
 */
package com.peltetec.privatebrowser;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.peltetec.privatebrowser.activity.BookmarkScreenActivity;
import com.peltetec.privatebrowser.activity.BrowserNewActivity;
import com.peltetec.privatebrowser.activity.GoogleCardsActivity;
import com.peltetec.privatebrowser.activity.InputPassActivty;
import com.peltetec.privatebrowser.database.HistoryDatabase;
import com.peltetec.privatebrowser.database.HistoryItem;
import com.peltetec.privatebrowser.utils.AppData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

public class BrowserNewActivityTest extends AppTest {

    private String loaded() {
        // The URL most recently passed to loadUrl on the shared web view.
        return shadowOf(BrowserNewActivity.mCurrentView).getLastLoadedUrl();
    }

    private void go(String typed) {
        ((EditText) browser.get().findViewById(R.id.edt_url)).setText(typed);
        tap(R.id.btn_go);
    }

    @Test
    public void startsOnTheHomePageWithOneTab() {
        // One home tab, so the count is hidden.
        assertEquals(BrowserNewActivity.HOMEPAGE, loaded());
        assertEquals(1, AppData.newTabQueue.size());
        assertEquals(View.GONE, BrowserNewActivity.mTvNumberTab.getVisibility());
    }

    @Test
    public void goLoadsTheTypedUrlAndEachFinishedPageIsRecorded() {
        // From now on each load calls the client's callbacks, so onPageFinished records it; the
        // home page loaded in onCreate came before this and is not recorded.
        shadowOf(BrowserNewActivity.mCurrentView).performSuccessfulPageLoadClientCallbacks();
        // Blank input loads nothing, so the home page is still the last URL.
        go("  ");
        assertEquals(BrowserNewActivity.HOMEPAGE, loaded());

        go("example.com");
        assertEquals("http://example.com", loaded());
        go("https://example.org/a");
        assertEquals("https://example.org/a", loaded());

        // Lets the posted page-load callbacks run.
        idleMainLooper();
        List<HistoryItem> history = HistoryDatabase.getInstance(RuntimeEnvironment.getApplication()).getAllHistoryItems();
        assertEquals(2, history.size());
        // Newest visit first: the https page was loaded last.
        assertEquals("https://example.org/a", history.get(0).getUrl());
        assertEquals("http://example.com", history.get(1).getUrl());
    }

    @Test
    public void addBookmarkPutsTheCurrentPageOnTheBookmarkScreen() {
        go("example.com");
        tap(R.id.btn_add_bookmark);
        // A second tap on the same page adds nothing.
        tap(R.id.btn_add_bookmark);
        tap(R.id.btn_bookmarks);

        BookmarkScreenActivity screen = next(browser.get(), BookmarkScreenActivity.class);
        ListView list = screen.findViewById(R.id.bookmark_lv_checkbox);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("http://example.com", ((HistoryItem) list.getAdapter().getItem(0)).getUrl());
    }

    private View closeIcon(ListView tabs, int position) {
        return tabs.getAdapter().getView(position, null, tabs).findViewById(R.id.img_close);
    }

    @Test
    public void newTabCountsAndTheTabDialogClosesTabs() {
        // Two new tabs plus the home tab make three, so the count shows "3".
        tap(R.id.btn_new_tab);
        tap(R.id.btn_new_tab);
        assertEquals(3, AppData.newTabQueue.size());
        assertEquals("3", BrowserNewActivity.mTvNumberTab.getText().toString());
        assertEquals(View.VISIBLE, BrowserNewActivity.mTvNumberTab.getVisibility());

        tap(R.id.tv_number_tab);
        Dialog dialog = BrowserNewActivity.listDialog;
        assertTrue(dialog.isShowing());
        // The tab dialog's content holds the ListView as its first child.
        ListView tabs = (ListView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);

        // Closing a tab updates the count, and with two tabs left the dialog stays open.
        closeIcon(tabs, 2).performClick();
        assertEquals(2, AppData.newTabQueue.size());
        assertEquals("2", BrowserNewActivity.mTvNumberTab.getText().toString());
        assertTrue(dialog.isShowing());

        // Down to one tab, the count hides and the dialog is dismissed.
        closeIcon(tabs, 1).performClick();
        assertEquals(1, AppData.newTabQueue.size());
        assertEquals(View.GONE, BrowserNewActivity.mTvNumberTab.getVisibility());
        assertFalse(dialog.isShowing());

        // The last tab cannot be closed: the queue stays at one.
        closeIcon(tabs, 0).performClick();
        assertEquals(1, AppData.newTabQueue.size());
    }

    @Test
    public void tabCardsScreenListsTheOpenTabs() {
        tap(R.id.btn_new_tab);
        tap(R.id.btn_tabs);

        GoogleCardsActivity screen = next(browser.get(), GoogleCardsActivity.class);
        ListView cards = screen.findViewById(R.id.activity_googlecards_listview);
        assertEquals(2, cards.getAdapter().getCount());
        TextView title = cards.getAdapter().getView(1, null, cards).findViewById(R.id.tv_title_card);
        // A new tab's title is "Home", from HOMEPAGE_TITLE.
        assertEquals("Home", title.getText().toString());
    }

    private void setPassword(String typed) {
        tap(R.id.btn_set_password);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0)).setText(typed);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleMainLooper();
    }

    private void pressHomeAndComeBack(boolean countdownRunsOut) {
        // The same broadcast that pressing home sends; HomeWatcher, registered on the application
        // context, receives it.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        idleMainLooper();
        // Pausing and stopping act as leaving the app.
        browser.pause().stop();
        assertTrue(shadowOf(BrowserNewActivity.mCountDownTimer).hasStarted());
        if (countdownRunsOut) {
            // invokeFinish runs onFinish at once instead of waiting 10 seconds.
            shadowOf(BrowserNewActivity.mCountDownTimer).invokeFinish();
        }
        // Coming back calls onResume, which decides whether the lock screen opens.
        browser.restart().resume();
    }

    @Test
    public void withAPasswordAHomePressLocksOnceTheCountdownRunsOut() {
        // An empty entry leaves the lock off and saves nothing.
        setPassword("");
        assertFalse(BrowserNewActivity.mLock);

        setPassword("1234");
        assertTrue(BrowserNewActivity.mLock);
        assertEquals("1234", browser.get().getSharedPreferences("myPrefs", Context.MODE_PRIVATE)
                .getString(InputPassActivty.PASSWORD_KEY, null));

        // Back before the countdown ends: no lock screen, and the countdown is reset.
        pressHomeAndComeBack(false);
        assertNull(shadowOf(browser.get()).getNextStartedActivityForResult());

        // The first return cleared the started flag, so this home press starts the countdown again
        // and it is then run out.
        pressHomeAndComeBack(true);
        ShadowActivity.IntentForResult lock = shadowOf(browser.get()).getNextStartedActivityForResult();
        // The lock screen opens with request code 101.
        assertEquals(101, lock.requestCode);
        assertEquals(InputPassActivty.class.getName(), lock.intent.getComponent().getClassName());
    }
}
