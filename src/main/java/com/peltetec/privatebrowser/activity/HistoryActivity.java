/*
 * Shows the browser's saved history as a checkable list and lets the user delete the selected
 * entries. init loads every item from the HistoryDatabase singleton into mHistoryList and builds
 * the parallel arrNeedDeleteItem array of per-position delete flags. The row checkboxes, the
 * select-all checkbox and the delete dialog all read and write that shared array, and the delete
 * icon is shown only while some flag is set. Tapping a title loads its URL in BrowserNewActivity's
 * current view and closes this screen. When BrowserNewActivity's lock is on, home presses start
 * its shared countdown timer, and onResume opens the password screen when
 * BrowserNewActivity.isTimeCheckOK is set.
 */
package com.peltetec.privatebrowser.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peltetec.privatebrowser.R;
import com.peltetec.privatebrowser.database.HistoryDatabase;
import com.peltetec.privatebrowser.database.HistoryItem;
import com.peltetec.privatebrowser.preference.PreferenceManager;
import com.peltetec.privatebrowser.utils.HomeWatcher;
import com.peltetec.privatebrowser.utils.ImageDownloadTask;
import com.peltetec.privatebrowser.utils.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.List;

public class HistoryActivity extends AppCompatActivity {

    private HistoryAdapter mHistoryAdapter;
    private List<HistoryItem> mHistoryList;
    private HistoryDatabase mHistoryDatabase;
    private Bitmap mWebpageBitmap;
    public boolean mDarkTheme;
    public PreferenceManager mPreferences;

    private CheckBox mCheckAll;
    private ListView mListHistory;
    private ImageView mImgDelete;
    /**
     * One delete flag per position in mHistoryList, indexed by list position in getView, the
     * select-all listener and the delete dialog, so it has to be rebuilt at the new size whenever
     * the list changes length, as the delete handler does.
     */
    private Boolean[] arrNeedDeleteItem;
    private LinearLayout mLayoutSetCheckAll;
    AdView adView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_screen);

        // init has to run first because it creates the adapter and looks up the checkbox, delete
        // icon and list views that the next lines use.
        init();

        mListHistory.setAdapter(mHistoryAdapter);
        if (mHistoryAdapter != null) {
            mCheckAll.setOnCheckedChangeListener(mCheckAllOnCheckedChange);

            mImgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogHistoryDelete();
                }
            });
        }

        // The guard on isCountDownTimerStarted means repeated home presses start the shared
        // countdown only once; onResume cancels the timer and clears the flag so the next trip out
        // can start it again.
        if (BrowserNewActivity.mLock) {
            BrowserNewActivity.mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {

                @Override
                public void onHomePressed() {
                    if (!BrowserNewActivity.isCountDownTimerStarted) {
                        BrowserNewActivity.mCountDownTimer.start();
                    }
                    BrowserNewActivity.isCountDownTimerStarted = true;
                }

                @Override
                public void onHomeLongPressed() {
                    if (!BrowserNewActivity.isCountDownTimerStarted) {
                        BrowserNewActivity.mCountDownTimer.start();
                    }
                    BrowserNewActivity.isCountDownTimerStarted = true;
                }
            });
            BrowserNewActivity.mHomeWatcher.startWatch();
        }
    }

    /**
     * Selecting or clearing the master checkbox sets every delete flag to the same value and
     * redraws the rows, so each row checkbox picks up its flag in getView. Row listeners that must
     * uncheck the master box without clearing all flags detach this listener first.
     */
    private CompoundButton.OnCheckedChangeListener mCheckAllOnCheckedChange = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (mCheckAll.isChecked()) {
                mImgDelete.setVisibility(View.VISIBLE);
                Log.d("mCheckAllOnCheckedChange test", "" + arrNeedDeleteItem);
                for (int i = 0; i < arrNeedDeleteItem.length; i++) {
                    arrNeedDeleteItem[i] = true;
                }
                mHistoryAdapter.notifyDataSetChanged();
            } else {
                mImgDelete.setVisibility(View.GONE);
                Log.d("mCheckAllOnCheckedChange", "2");
                for (int i = 0; i < arrNeedDeleteItem.length; i++) {
                    arrNeedDeleteItem[i] = false;
                }
                mHistoryAdapter.notifyDataSetChanged();
            }
        }
    };


    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        // When the flag is set, the password screen is launched with request code 101 and the flag
        // is cleared, so coming back from that screen does not launch it a second time.
        if (BrowserNewActivity.isTimeCheckOK) {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), InputPassActivty.class);
            intent.putExtra("pass", BrowserNewActivity.mPass);
            startActivityForResult(intent, 101);
            BrowserNewActivity.isTimeCheckOK = false;
            BrowserNewActivity.mCountDownTimer.cancel();

        } else {
            BrowserNewActivity.mCountDownTimer.cancel();
            BrowserNewActivity.isCountDownTimerStarted = false;
        }
    }

    private void init() {
        createToolbar();
        if (Utils.isshowbannerads()) {
            callAds();
        }
        mLayoutSetCheckAll = findViewById(R.id.layout_set_check_all);
        // Placeholder favicon for the browser's current dark or light theme, used for folders and
        // for items that have no bitmap yet.
        mWebpageBitmap = Utils.getWebpageBitmap(getResources(), BrowserNewActivity.mDarkTheme);
        mPreferences = PreferenceManager.getInstance();
        mCheckAll = findViewById(R.id.check_all_history);
        mImgDelete = findViewById(R.id.img_delete);
        mListHistory = findViewById(R.id.lv_history);
        mHistoryDatabase = HistoryDatabase.getInstance(getApplicationContext());
        mHistoryList = mHistoryDatabase.getAllHistoryItems();
        // With no history the select-all row is hidden and the flag array built below has length
        // zero.
        if (mHistoryList.size() == 0) {
            mLayoutSetCheckAll.setVisibility(View.GONE);
        }
        // The adapter constructor reloads mHistoryList from the database and replaces this field,
        // so the flag array below is sized from that reloaded list, which getCount and getView
        // also read.
        mHistoryAdapter = new HistoryAdapter(this, mHistoryList);
        // A new Boolean array holds nulls, and its entries are unboxed in if statements, so every
        // slot is set to false before any row is drawn.
        arrNeedDeleteItem = new Boolean[mHistoryList.size()];
        for (int i = 0; i < mHistoryList.size(); i++) {
            arrNeedDeleteItem[i] = false;
        }

    }

    private void callAds() {
        adView = findViewById(R.id.adView_history);
        // The banner stays hidden until onAdLoaded fires, so no empty space is shown if no ad
        // arrives.
        adView.setVisibility(View.GONE);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * ArrayAdapter whose count and rows come from the outer mHistoryList field rather than the
     * list passed to super; clear and addAll in notifyHisDataSetChanged act on the adapter's own
     * storage.
     */
    private class HistoryAdapter extends ArrayAdapter<HistoryItem> {

        private Context mContext;


        public HistoryAdapter(Context context, List<HistoryItem> listHistoris) {
            super(context, R.layout.bookmark_list_item, listHistoris);
            mContext = context;
            mHistoryDatabase = HistoryDatabase.getInstance(getContext());
            mHistoryList = mHistoryDatabase.getAllHistoryItems();
        }

        @Override
        public int getCount() {
                return mHistoryList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressWarnings("ConstantConditions")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View row = convertView;
            HistoryViewHolder holder;

            // A new row is inflated only when there is none to recycle, and its child views are
            // cached in a holder stored as the row's tag, so recycled rows skip the lookups.
            if (row == null) {
                row = LayoutInflater.from(mContext).inflate(R.layout.bookmark_list_item, parent, false);
                holder = new HistoryViewHolder();
                holder.txtTitle = row.findViewById(R.id.textBookmark);
                holder.favicon = row.findViewById(R.id.faviconBookmark);
                holder.checkbox = row.findViewById(R.id.check_bookmark);
                row.setTag(holder);

            } else {
                holder = (HistoryViewHolder) row.getTag();
            }

            // Ends any pending drawable state animation, so a recycled row's checkbox does not
            // animate from the previous item's state.
            ViewCompat.jumpDrawablesToCurrentState(row);

            final HistoryItem web = mHistoryList.get(position);
            holder.txtTitle.setText(web.getTitle());
            // The item is read again by position at click time, its URL is loaded into the
            // browser's current view, and this screen finishes to go back to it.
            holder.txtTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BrowserNewActivity.mCurrentView.loadUrl(mHistoryList.get(position).getUrl());
                    finish();
                }
            });

            if (web.isFolder()) {
                holder.favicon.setImageBitmap(mWebpageBitmap);

            } else if (web.getBitmap() == null) {
                holder.favicon.setImageBitmap(mWebpageBitmap);
                new ImageDownloadTask(holder.favicon, web, mWebpageBitmap).executeOnExecutor(AsyncExecutor.getInstance());

            } else {
                holder.favicon.setImageBitmap(web.getBitmap());
            }

            // Rows are recycled, so the checkbox state is always rewritten from arrNeedDeleteItem
            // for this position rather than kept from the previous row.
            // The previous row's listener is taken off first, so the rewrite does not count as a
            // tap on that row.
            holder.checkbox.setOnCheckedChangeListener(null);
            if (arrNeedDeleteItem[position]) {
                holder.checkbox.setChecked(true);
            } else {
                holder.checkbox.setChecked(false);
            }
            holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Log.d("onCheckedChanged", String.valueOf(position));
                    Log.d("check arrDel size", String.valueOf(arrNeedDeleteItem.length));
                    // Unchecking also clears the master checkbox with its listener detached; if
                    // the listener ran, it would set every other flag to false.
                    if (holder.checkbox.isChecked()) {
                        arrNeedDeleteItem[position] = true;
                    } else {
                        mCheckAll.setOnCheckedChangeListener(null);
                        mCheckAll.setChecked(false);
                        mCheckAll.setOnCheckedChangeListener(mCheckAllOnCheckedChange);
                        arrNeedDeleteItem[position] = false;
                    }
                    // Each pass gives the same result: the delete icon shows when this box was
                    // just checked and hides once isNothingChecked finds no flag set, while
                    // unchecking with other flags still set leaves it as it was.
                    for (int i = 0; i < arrNeedDeleteItem.length; i++) {
                        if (isChecked) {
                            mImgDelete.setVisibility(View.VISIBLE);
                        }
                        if (isNothingChecked(arrNeedDeleteItem)) {
                            mImgDelete.setVisibility(View.GONE);
                        }
                        Log.d("itemState " + i, "" + String.valueOf(arrNeedDeleteItem[i]));
                    }
                }
            });

            return row;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        private class HistoryViewHolder {
            TextView txtTitle;
            ImageView favicon;
            CheckBox checkbox;
        }
    }

    /**
     * Builds a confirmation dialog from a custom layout; OK deletes every flagged item, and Cancel
     * only dismisses it and keeps the current selection.
     */
    private void dialogHistoryDelete() {
        final View viewDelete = LayoutInflater.from(HistoryActivity.this).inflate(R.layout.layout_dialog_delete_history, null);
        final Button btnOk = viewDelete.findViewById(R.id.btn_ok);
        final Button btnCancel = viewDelete.findViewById(R.id.btn_cancel);
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setView(viewDelete);
        final AlertDialog alert = alertBuilder.create();
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("mHistoryList check ", mHistoryList.size() + ":::" + mHistoryList.toString());
                // iterate backwards so removing items does not shift the remaining indices
                for (int i = arrNeedDeleteItem.length; i > 0; i--) {
                    if (arrNeedDeleteItem[i - 1]) {
                        try {
                            // The entry is removed from the database by URL and then from the
                            // list; if one item throws, the trace is printed and the loop goes on
                            // with the others.
                            mHistoryDatabase.deleteHistoryItem(mHistoryList.get(i - 1).getUrl());
                            mHistoryList.remove(i - 1);//list삭제
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                for (int i = 0; i < arrNeedDeleteItem.length; i++) {
                    arrNeedDeleteItem[i] = false;
                }
                // The list is then reloaded from the database, and the flag array is rebuilt at
                // the new size. For example, with 5 items and flags at 1 and 3, the loop removes
                // index 3 and then 1, leaving 3 items and a new array of three false flags.
                notifyHisDataSetChanged();
                mListHistory.invalidateViews();
                arrNeedDeleteItem = new Boolean[mHistoryList.size()];
                for (int j = 0; j < arrNeedDeleteItem.length; j++) {
                    arrNeedDeleteItem[j] = false;
                }
                // The array was just refilled with false, so on a non-empty list this clears the
                // master checkbox without running its listener.
                resetSelectAllCheckbox();
                mListHistory.setAdapter(mHistoryAdapter);
                Log.d("List History size", mHistoryList.size() + "");
                if (mHistoryList.size() == 0) {
                    mLayoutSetCheckAll.setVisibility(View.GONE);
                }
                alert.dismiss();
                mImgDelete.setVisibility(View.GONE);
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
        alert.show();
    }

    /**
     * Empties the adapter's own storage, reloads the outer list from the database and adds that
     * list back into the adapter, so both hold what the database returned before the rows are
     * redrawn.
     */
    private void notifyHisDataSetChanged() {
        mHistoryAdapter.clear();
        mHistoryList = mHistoryDatabase.getAllHistoryItems();
        mHistoryAdapter.addAll(mHistoryList);
        mHistoryAdapter.notifyDataSetChanged();
    }

    /**
     * Silently unchecks the master checkbox as soon as any flag is false. For example, flags
     * [true, false] uncheck it, [true, true] leave it unchanged, and an empty array leaves it
     * unchanged too.
     */
    private void resetSelectAllCheckbox() {

        for (int i = 0; i < arrNeedDeleteItem.length; i++) {
            if (!arrNeedDeleteItem[i]) {
                mCheckAll.setOnCheckedChangeListener(null);
                mCheckAll.setChecked(false);
                mCheckAll.setOnCheckedChangeListener(mCheckAllOnCheckedChange);
                break;
            }
        }
    }

    /**
     * Replaces the default title with a custom toolbar layout whose close button finishes this
     * screen.
     */
    public void createToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false); //home을 안보이게 한다.
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(R.layout.toolbar_set_title_layout);

            TextView toolbarTitle = actionBar.getCustomView().findViewById(R.id.toolbar_title);
            toolbarTitle.setText(R.string.title_history);
            LinearLayout close = actionBar.getCustomView().findViewById(R.id.toolbar_close);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

        }
    }

    /**
     * Returns true when every flag is false or the array is empty, and false at the first set
     * flag.
     */
    private boolean isNothingChecked(Boolean[] array) {
        for (int i = 0; i < array.length; i++) {
            if (array[i]) {
                return false;
            }
        }
        return true;
    }
}
