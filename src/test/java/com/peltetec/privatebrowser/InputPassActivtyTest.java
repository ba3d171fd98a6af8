/*
 * Tests the passcode keypad. Before each test, the code "12" is saved under PASSWORD_KEY in the
 * "myPrefs" preferences, and then a new keypad activity is built, so it starts with that code
 * stored. Tests enter digits with press and check whether the activity finishes, its result code,
 * the latest toast and the tab queue.
 */
package com.peltetec.privatebrowser;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.peltetec.privatebrowser.activity.InputPassActivty;
import com.peltetec.privatebrowser.utils.AppData;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InputPassActivtyTest extends AppTest {

    private InputPassActivty keypad;

    @Before
    public void openKeypad() {
        // commit writes synchronously, so the code is stored before the activity is built on the
        // next line.
        browser.get().getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit()
                .putString(InputPassActivty.PASSWORD_KEY, "12").commit();
        keypad = Robolectric.buildActivity(InputPassActivty.class).setup().get();
    }

    /**
     * Clicks the buttons in the order given, which is the order the digits are entered.
     */
    private void press(int... ids) {
        for (int id : ids) {
            keypad.findViewById(id).performClick();
        }
    }

    @Test
    public void rightCodeReturnsOk() {
        assertEquals(View.GONE, keypad.findViewById(R.id.adView0).getVisibility());
        // Entering the stored two digits is enough to finish with RESULT_OK.
        press(R.id.btnPass1, R.id.btnPass2);
        assertTrue(keypad.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(keypad).getResultCode());
    }

    @Test
    public void wrongFullCodeShowsTheToastAndResets() {
        // "13" has the stored length but is wrong, so the keypad shows the toast and stays open.
        press(R.id.btnPass1, R.id.btnPass3);
        assertEquals(keypad.getString(R.string.wrong_password_text), ShadowToast.getTextOfLatestToast());
        assertFalse(keypad.isFinishing());
        // "12" now succeeds, so the failed entry was cleared and not kept as a prefix.
        press(R.id.btnPass1, R.id.btnPass2);
        assertTrue(keypad.isFinishing());
    }

    @Test
    public void clearEmptiesTheEntry() {
        press(R.id.btnPass2);
        // The clear button becomes visible once a digit has been entered.
        assertEquals(View.VISIBLE, keypad.findViewById(R.id.btnPassC).getVisibility());
        press(R.id.btnPassC, R.id.btnPass1, R.id.btnPass2);
        // No toast at all means the cleared "2" never counted as a wrong attempt.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(keypad.isFinishing());
    }

    @Test
    public void backLeavesTheAppAndClosesEveryTab() {
        keypad.onBackPressed();
        assertTrue(keypad.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(keypad).getResultCode());
        assertTrue(AppData.newTabQueue.isEmpty());
    }
}
