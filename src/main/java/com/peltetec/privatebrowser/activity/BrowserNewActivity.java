/*
 * Builds the browser screen, routes its buttons to onClick, and fills the static fields that other
 * screens reach through this class: the web view, the tab adapter and dialog, and the lock state.
 * Tabs live in AppData.newTabQueue, which outlives the activity. The lock takes three steps: a
 * home press starts the countdown, the countdown's onFinish sets isTimeCheckOK, and the next
 * onResume sees that flag and opens InputPassActivty. The password is read from the myPrefs
 * preferences in onCreate and written there by dialogSetPassword.
 */
package com.peltetec.privatebrowser.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peltetec.privatebrowser.R;
import com.peltetec.privatebrowser.database.BookmarkManager;
import com.peltetec.privatebrowser.database.CardViewAdapter;
import com.peltetec.privatebrowser.database.HistoryItem;
import com.peltetec.privatebrowser.utils.AppData;
import com.peltetec.privatebrowser.utils.HomeWatcher;
import com.peltetec.privatebrowser.utils.Utils;
import com.peltetec.privatebrowser.view.LightningView;

/**
 * The browser screen: the URL field, the tab count, the buttons that open the other screens, and
 * the web view. Its static members are shared with those screens.
 */
public class BrowserNewActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String HOMEPAGE = "file:///android_asset/homepage.html";
    private static final String HOMEPAGE_TITLE = "Home";
    /** How long the app may stay away after a home press before the lock screen is shown. */
    private static final long LOCK_DELAY_MILLIS = 10000;

    /**
     * Static so other screens can load a URL into the browser. Each onCreate replaces it with that
     * instance's view.
     */
    public static LightningView mCurrentView;
    public static CardViewAdapter mGoogleCardsAdapter;
    public static Dialog listDialog;
    public static TextView mTvNumberTab;
    /**
     * Kept equal to the tab queue's size by hand: onCreate sets it from the queue and each new tab
     * adds one, so any other code that changes the queue must update it too.
     */
    public static int numberTab;
    /** The app has no theme setting: the light placeholder icons are used. */
    public static boolean mDarkTheme = false;

    /**
     * True once a non-empty password exists; until then no home press starts the countdown.
     */
    public static boolean mLock;
    public static String mPass;
    /**
     * Set only by the countdown's onFinish and cleared by the onResume that acts on it.
     */
    public static boolean isTimeCheckOK;
    /**
     * Stops a second home press from restarting a countdown that is already running.
     */
    public static boolean isCountDownTimerStarted;
    public static CountDownTimer mCountDownTimer;
    public static HomeWatcher mHomeWatcher;

    private EditText mEdtUrl;
    /**
     * The placeholder icon that every home tab carries.
     */
    private Bitmap mWebpageBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser_new);

        // Decoded before the queue is seeded below, because homeTab puts this bitmap on each tab
        // it makes.
        mWebpageBitmap = Utils.getWebpageBitmap(getResources(), mDarkTheme);
        mEdtUrl = findViewById(R.id.edt_url);
        mTvNumberTab = findViewById(R.id.tv_number_tab);
        // Every button on this screen shares the one onClick.
        int[] clickable = {R.id.btn_go, R.id.tv_number_tab, R.id.btn_bookmarks, R.id.btn_history,
                R.id.btn_add_bookmark, R.id.btn_new_tab, R.id.btn_tabs, R.id.btn_set_password};
        for (int id : clickable) {
            findViewById(id).setOnClickListener(this);
        }

        // The screen has a single web view; tabs only change what it loads.
        mCurrentView = new LightningView(this);
        ((FrameLayout) findViewById(R.id.layout_webview)).addView(mCurrentView);
        mCurrentView.loadUrl(HOMEPAGE);

        // The queue is static, so it is seeded only when empty: a recreated screen keeps its tabs
        // and gets no second home tab.
        if (AppData.newTabQueue.isEmpty()) {
            AppData.newTabQueue.add(homeTab());
        }
        // On a first start this is 1, and showNumberTab then hides the count.
        numberTab = AppData.newTabQueue.size();
        showNumberTab();
        // The adapter wraps the queue list itself, so changes to the queue appear once
        // notifyDataSetChanged is called.
        mGoogleCardsAdapter = new CardViewAdapter(this, AppData.newTabQueue);
        ListView listTab = new ListView(this);
        listTab.setAdapter(mGoogleCardsAdapter);
        listDialog = new Dialog(this);
        listDialog.setContentView(listTab);

        // The lock is on only when a non-empty password has been saved, and dialogSetPassword
        // never saves an empty one.
        mPass = getSharedPreferences("myPrefs", MODE_PRIVATE).getString(InputPassActivty.PASSWORD_KEY, "");
        mLock = !mPass.isEmpty();
        mHomeWatcher = new HomeWatcher(getApplicationContext());
        // Runs for 10 seconds and ticks once a second. Only onFinish matters, and it just raises
        // the flag that onResume reads.
        mCountDownTimer = new CountDownTimer(LOCK_DELAY_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                isTimeCheckOK = true;
            }
        };
        // With no password, no listener is set and home presses are ignored.
        if (mLock) {
            watchHome();
        }
    }

    /**
     * With the lock on, leaving via home starts the shared countdown, as on the other screens.
     */
    private void watchHome() {
        // Each call replaces the listener; startWatch registers the receiver only once, so calling
        // this again after a new password adds no second registration.
        mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {

            @Override
            public void onHomePressed() {
                // A second home press while counting leaves the running countdown alone, so its 10
                // seconds are not restarted.
                if (!isCountDownTimerStarted)
                    mCountDownTimer.start();

                isCountDownTimerStarted = true;
            }

            @Override
            public void onHomeLongPressed() {
                // The recent-apps key locks the app the same way as home.
                onHomePressed();
            }
        });
        mHomeWatcher.startWatch();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // If the countdown ran out while the app was away, the password screen opens (request
        // code 101); otherwise the countdown stops.
        if (isTimeCheckOK) {
            // The password goes along as the "pass" extra, and 101 is the request code the result
            // comes back with.
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), InputPassActivty.class);
            intent.putExtra("pass", mPass);
            startActivityForResult(intent, 101);
            // Cleared at once, so the resume that follows the password screen takes the other
            // branch and does not open it again.
            isTimeCheckOK = false;
            mCountDownTimer.cancel();
        } else {
            // Coming back before the 10 seconds are up cancels the countdown and clears the
            // started flag, so the next home press starts a fresh one.
            mCountDownTimer.cancel();
            isCountDownTimerStarted = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_go:
                // Only surrounding blanks are trimmed; an entry of blanks loads nothing.
                String url = mEdtUrl.getText().toString().trim();
                if (url.isEmpty()) {
                    break;
                }
                mCurrentView.loadUrl(url.contains("://") ? url : "http://" + url);
                break;
            case R.id.tv_number_tab:
                // Refreshed before showing, so the dialog lists the tabs opened since it last
                // showed.
                mGoogleCardsAdapter.notifyDataSetChanged();
                listDialog.show();
                break;
            case R.id.btn_bookmarks:
                startActivity(new Intent(this, BookmarkScreenActivity.class));
                break;
            case R.id.btn_history:
                startActivity(new Intent(this, HistoryActivity.class));
                break;
            case R.id.btn_add_bookmark:
                // Saves the page now on screen by its URL and title; addBookmark ignores a URL it
                // already has, so repeated taps leave one bookmark.
                BookmarkManager.getInstance(getApplicationContext())
                        .addBookmark(new HistoryItem(mCurrentView.getUrl(), mCurrentView.getTitle()));
                break;
            case R.id.btn_new_tab:
                // Queue, adapter, web view and count are updated together, so the dialog and the
                // count agree with the queue.
                AppData.newTabQueue.add(homeTab());
                mGoogleCardsAdapter.notifyDataSetChanged();
                mCurrentView.loadUrl(HOMEPAGE);
                numberTab++;
                showNumberTab();
                break;
            case R.id.btn_tabs:
                startActivity(new Intent(this, GoogleCardsActivity.class));
                break;
            case R.id.btn_set_password:
                dialogSetPassword();
                break;
            default:
                break;
        }
    }

    /**
     * A tab on the home page; its title falls back to HOMEPAGE_TITLE.
     */
    private HistoryItem homeTab() {
        // Each call makes a new item, so no two tabs share one.
        return new HistoryItem(mWebpageBitmap, "", HOMEPAGE, HOMEPAGE_TITLE);
    }

    /**
     * The count shows only while more than one tab is open, as CardViewAdapter expects.
     */
    private void showNumberTab() {
        mTvNumberTab.setText(Integer.toString(numberTab));
        // One tab shows nothing; three tabs show "3".
        mTvNumberTab.setVisibility(numberTab > 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Stores the typed digits as the password that InputPassActivty asks for, and turns the lock
     * on at once. An empty field changes nothing.
     */
    private void dialogSetPassword() {
        final EditText input = new EditText(this);
        // A number keyboard with the typed digits masked.
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        new AlertDialog.Builder(this)
                .setTitle("Set password")
                .setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Everything but digits is removed, so "12a4" is saved as "124" and an
                        // entry with no digits is treated as empty.
                        String pass = input.getText().toString().replaceAll("\\D", "");
                        if (pass.isEmpty()) {
                            return;
                        }
                        // apply writes to disk later; mPass and mLock are set in memory at once,
                        // so the lock holds even before the write lands.
                        getSharedPreferences("myPrefs", MODE_PRIVATE).edit()
                                .putString(InputPassActivty.PASSWORD_KEY, pass).apply();
                        mPass = pass;
                        mLock = true;
                        // onCreate listened for home only when a password already existed, so
                        // listening starts here.
                        watchHome();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
