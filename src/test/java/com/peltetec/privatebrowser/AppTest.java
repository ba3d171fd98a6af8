/*
 * Before each test, clears the static singletons and lock flags left by earlier tests, then builds
 * BrowserNewActivity through setup, which creates, starts and resumes it. The helpers let
 * subclasses tap views, confirm a delete dialog, and start whichever screen the last activity
 * asked for.
 */
package com.peltetec.privatebrowser;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;

import com.peltetec.privatebrowser.activity.BrowserNewActivity;
import com.peltetec.privatebrowser.database.BookmarkManager;
import com.peltetec.privatebrowser.database.HistoryDatabase;
import com.peltetec.privatebrowser.utils.AppData;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test starts the app from its launcher, with the state that outlives an Android process
 * in Robolectric's shared class loader cleared first.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected ActivityController<BrowserNewActivity> browser;

    @Before
    public void startBrowser() throws Exception {
        // Done before the activity is built, so it does not reuse an earlier test's store
        // instances.
        forgetStores();
        // An empty queue makes onCreate seed exactly one home tab.
        AppData.removeAllTabFromQueue();
        // If a countdown had run out in an earlier test, onResume would open the lock screen at
        // startup.
        BrowserNewActivity.isTimeCheckOK = false;
        BrowserNewActivity.isCountDownTimerStarted = false;
        browser = Robolectric.buildActivity(BrowserNewActivity.class).setup();
    }

    /** Drops the stores' single instances, as a restart of the app does. */
    protected static void forgetStores() throws Exception {
        for (Class<?> store : new Class<?>[]{HistoryDatabase.class, BookmarkManager.class}) {
            Field instance = store.getDeclaredField("mInstance");
            instance.setAccessible(true);
            // Only HistoryDatabase is an SQLiteOpenHelper; its connection is closed before the
            // instance is dropped.
            if (instance.get(null) instanceof SQLiteOpenHelper) {
                ((SQLiteOpenHelper) instance.get(null)).close();
            }
            // A static field, so the instance argument is null.
            instance.set(null, null);
        }
    }

    protected void tap(int id) {
        browser.get().findViewById(id).performClick();
    }

    /** Taps the screen's delete icon, then the given button of its confirm dialog. */
    protected static void deleteTicked(Activity screen, int button) {
        screen.findViewById(R.id.img_delete).performClick();
        // The confirm dialog is the last one shown, and the button is found inside it.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    /** Starts the screen that the activity asked for last, checking which one it is. */
    protected static <T extends Activity> T next(Activity from, Class<T> screen) {
        // getNextStartedActivity takes the intent off the queue and gives null when none was
        // started, so the check below then fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The same intent is passed on, so its extras reach the new screen.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
