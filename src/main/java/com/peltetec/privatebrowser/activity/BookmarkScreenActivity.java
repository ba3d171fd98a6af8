/*
 * Lists the saved bookmarks with a checkbox per row. Tapping a title loads its URL in the
 * browser's current view and closes the screen, and checked rows can be deleted after a
 * confirmation dialog. arrNeedDeleteItem holds one flag per bookmark at the same index, and the
 * row checkboxes, the select-all box and the delete dialog all read and write it. The delete icon
 * is shown while a flag is set, and after a deletion the list is reloaded from BookmarkManager and
 * the flags rebuilt to the new length. Lock state is shared through BrowserNewActivity's static
 * fields: with locking on, pressing Home starts its countdown, and on resume a set isTimeCheckOK
 * opens the password screen.
 */
package com.peltetec.privatebrowser.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peltetec.privatebrowser.R;
import com.peltetec.privatebrowser.database.BookmarkManager;
import com.peltetec.privatebrowser.database.HistoryItem;
import com.peltetec.privatebrowser.object.SearchAdapter;
import com.peltetec.privatebrowser.preference.PreferenceManager;
import com.peltetec.privatebrowser.utils.HomeWatcher;
import com.peltetec.privatebrowser.utils.ImageDownloadTask;
import com.peltetec.privatebrowser.utils.Utils;
import com.peltetec.privatebrowser.view.LightningView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class BookmarkScreenActivity extends AppCompatActivity {

    protected boolean mDarkTheme;

    protected boolean isHome = false;

    protected Toolbar toolbar;

    private boolean[] isSelected;

    private int[] arrDelPostion = null;

    AdView adView;

    private Bitmap mWebpageBitmap;
    private DrawerLayout mDrawerLayout;
    private LinearLayout mDrawerLeft;
    private ImageView mBookmarkTitleImage;

    private ArrayList<HistoryItem> updatedList;

    private BookmarkManager mBookmarkManager;

    private List<HistoryItem> mBookmarkList;

    private ListView mListViewBookmark;
    private BookmarkViewAdapter mBookmarkAdapter;

    private int mScrollIndex;

    private Bitmap mFolderBitmap;

    private ImageView mDrawerToggle;

    private OnSelectItemListener onSelectItemListener;

    private LightningView mCurrentView;

    private SearchAdapter mSearchAdapter;

    private Activity mActivity;

    private ListView mLvBookmark;

    private LinearLayout mLayoutSelectAll;
    private Button mBtnTest;
    private int mIconColor;
    private CheckBox mCheckAll;
    /**
     * One flag per entry of mBookmarkList at the same index, true meaning the row is checked for
     * deletion; getView indexes it by row position, so its length must match the list.
     */
    private Boolean[] arrNeedDeleteItem;
    private ImageView mImgDelete;

    private PreferenceManager mPreferences;

    /**
     * Closes the screen on any item tap without reading the tapped position.
     */
    private AdapterView.OnItemClickListener mBookmarkItemOnclick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            BookmarkScreenActivity.this.finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bookmark_sreen_activity);


        // The banner is requested only when Utils.isshowbannerads() is true; otherwise adView
        // stays null, which the null checks in onPause, onResume and onDestroy allow for.
        if (Utils.isshowbannerads()) {
            callAds();
        }

        init();
        createToolbar();

    }

    @Override
    protected void onPause() {
        if (adView != null)
            adView.pause();
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        if (adView != null)
            adView.destroy();
        super.onDestroy();
    }

    public void init() {
        mActivity = this;

        mPreferences = PreferenceManager.getInstance();
        // Default icon for folders and for bookmarks without a loaded favicon, chosen by the
        // browser screen's static dark-theme flag rather than this class's mDarkTheme.
        mWebpageBitmap = Utils.getWebpageBitmap(getResources(), BrowserNewActivity.mDarkTheme);
        mCheckAll = findViewById(R.id.check_all_bookmark);
        mImgDelete = findViewById(R.id.img_delete);
        mLayoutSelectAll = findViewById(R.id.layout_select_all);
        mImgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBookmarkDelete();
            }
        });
        mLvBookmark = findViewById(R.id.bookmark_lv_checkbox);
        mBookmarkManager = BookmarkManager.getInstance(mActivity.getApplicationContext());
        // getView reads rows from this field by position, so it must stay the list the adapter
        // shows.
        mBookmarkList = mBookmarkManager.getBookmarks(true);
        // With no bookmarks the select-all row is hidden, as there is nothing to check.
        if(mBookmarkList.size() == 0){
            mLayoutSelectAll.setVisibility(View.GONE);
        }
        mPreferences = PreferenceManager.getInstance();
        mBookmarkAdapter = new BookmarkViewAdapter(this, mBookmarkList);
        // A new Boolean array holds nulls, so each slot is set to false; getView and
        // isNothingChecked compare slots with == true, which unboxes them.
        arrNeedDeleteItem = new Boolean[mBookmarkList.size()];
        for(int i = 0; i < mBookmarkList.size(); i++){
            arrNeedDeleteItem[i] = false;
        }

        Log.d("mBookmarkList init",""+mBookmarkList);
        mCheckAll.setOnCheckedChangeListener(mCheckAllOnCheckedChange);
        mLvBookmark.setAdapter(mBookmarkAdapter);

        // Only with the lock on: a short or long Home press starts the shared countdown, and
        // isCountDownTimerStarted keeps a second press from starting it again.
        if (BrowserNewActivity.mLock) {
            BrowserNewActivity.mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {

                @Override
                public void onHomePressed() {
                    if (!BrowserNewActivity.isCountDownTimerStarted)
                        BrowserNewActivity.mCountDownTimer.start();

                    BrowserNewActivity.isCountDownTimerStarted = true;
                }

                @Override
                public void onHomeLongPressed() {

                    if (!BrowserNewActivity.isCountDownTimerStarted)
                        BrowserNewActivity.mCountDownTimer.start();

                    BrowserNewActivity.isCountDownTimerStarted = true;

                }
            });
            BrowserNewActivity.mHomeWatcher.startWatch();
        }

    }

    private void callAds() {

        adView = findViewById(R.id.adView2);
        // Hidden until an ad loads, so an empty banner takes no space.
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
    protected void onResume() {
        super.onResume();

        if (adView != null)
            adView.resume();

        // When the flag is set, the password screen opens with the stored password as the "pass"
        // extra and request code 101, and the flag is cleared and the timer cancelled so this runs
        // once per set flag. Otherwise the countdown is cancelled and marked not started, so the
        // next Home press can start it again.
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

    public void createToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The default title and home icon are replaced by a custom layout with a title text
            // and a close button that finishes the activity.
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);

            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(R.layout.toolbar_set_title_layout);

            mDrawerLayout = findViewById(R.id.drawer_layout);


            TextView toolbar_title = actionBar.getCustomView().findViewById(R.id.toolbar_title);
            toolbar_title.setText(R.string.title_bookmark);
            LinearLayout close = actionBar.getCustomView().findViewById(R.id.toolbar_close);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BookmarkScreenActivity.this.finish();
                }
            });
        }

    }
    /**
     * Confirmation dialog built from a custom layout; OK deletes every flagged bookmark by URL
     * through BookmarkManager, Cancel only dismisses.
     */
    private void dialogBookmarkDelete(){
        View viewDelete = LayoutInflater.from(this).inflate(R.layout.layout_dialog_del_bookmark,null);
        Button btnOk = viewDelete.findViewById(R.id.btn_ok);
        Button btnCancel = viewDelete.findViewById(R.id.btn_cancel);
        AlertDialog.Builder alertBuilder =new AlertDialog.Builder(this);
        alertBuilder.setView(viewDelete);
        final AlertDialog alert = alertBuilder.create();
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A failure on one item is caught and printed, so the loop goes on with the next
                // flag.
                for (int i = 0; i < arrNeedDeleteItem.length; i++) {
                    Log.d("mImgDeleteOnClick itemState", "" + String.valueOf(arrNeedDeleteItem[i]));
                    if (arrNeedDeleteItem[i] == true) {
                        Log.d("need Del", i + "");
                        try {
                            Log.d("check condition",mBookmarkManager.deleteBookmark(mBookmarkList.get(i).getUrl())+"");
                            if (mBookmarkManager.deleteBookmark(mBookmarkList.get(i).getUrl())) {

                                Log.d("check position", i + "");
                                mBookmarkList.remove(i);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
                // Reloads from the manager, so the rows show what is stored whatever the loop
                // above removed locally.
                notifyBookmarkDataSetChanged();
                mLvBookmark.invalidateViews();
                // Clears every flag after deleting, in a new array as long as the reloaded list.
                arrNeedDeleteItem = new Boolean[mBookmarkList.size()];
                for (int i = 0; i < arrNeedDeleteItem.length; i++){
                    arrNeedDeleteItem[i] = false;}

                // All flags are now false, so select-all is unchecked with its listener detached;
                // with an empty list the loop in resetSelectAllCheckbox never runs and the row is
                // hidden below instead.
                resetSelectAllCheckbox();
                // Setting the adapter again rebinds every visible row against the new flag array.
                mLvBookmark.setAdapter(mBookmarkAdapter);


                if (mBookmarkList.size() == 0) {
                    mLayoutSelectAll.setVisibility(View.GONE);
                }

                alert.dismiss();
                // No flag is set after the rebuild, so the delete icon has nothing to act on.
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
     * Empties the adapter, fetches a new list into mBookmarkList, adds its items to the adapter
     * and redraws; the field must hold the reloaded list because getView reads from it by
     * position.
     */
    private void notifyBookmarkDataSetChanged() {
        mBookmarkAdapter.clear();
        mBookmarkList = mBookmarkManager.getBookmarks(true);
        mBookmarkAdapter.addAll(mBookmarkList);
        Log.d("mBookmarkList",""+mBookmarkList);
        mBookmarkAdapter.notifyDataSetChanged();
        Log.d("mBookmarkAdapter",""+mBookmarkAdapter);
    }

    @Override
    public void onBackPressed() {
            super.onBackPressed();
    }

    /**
     * Opens BrowserNewActivity, then closes the left drawer 150 ms later through a Handler on the
     * calling thread's looper.
     */
    private class BookmarkItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {

            Intent intent = new Intent(BookmarkScreenActivity.this, BrowserNewActivity.class);
            startActivity(intent);
            Handler handler = new Handler();
            final String url = mBookmarkList.get(position).getUrl();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mDrawerLayout.closeDrawer(mDrawerLeft);
                }
            }, 150);
        }
    }

    /**
     * Deletes flagged bookmarks the same way as the dialog's OK button but with no confirmation,
     * also refreshes mSearchAdapter's bookmarks, and clears the existing flag array in place
     * instead of building a new one.
     */
    private View.OnClickListener mImgDeleteOnClick = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {

            Log.d("BookmarkScrAc", "mImgDeleteOnClick");
            for (int i = 0; i < arrNeedDeleteItem.length; i++) {
                Log.d("mImgDeleteOnClick itemState", "" + String.valueOf(arrNeedDeleteItem[i]));
                if (arrNeedDeleteItem[i] == true) {
                    Log.d("need Del", i + "");
                    try {
                        Log.d("check condition",mBookmarkManager.deleteBookmark(mBookmarkList.get(i).getUrl())+"");
                        if (mBookmarkManager.deleteBookmark(mBookmarkList.get(i).getUrl())) {

                            Log.d("check position", i + "");
                            mBookmarkList.remove(i);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
            notifyBookmarkDataSetChanged();
            mSearchAdapter.refreshBookmarks();
            mLvBookmark.invalidateViews();
            for (int i = 0; i < arrNeedDeleteItem.length; i++)
                arrNeedDeleteItem[i] = false;

            resetSelectAllCheckbox();
            mLvBookmark.setAdapter(mBookmarkAdapter);
        }
    };

    /**
     * Sets every flag to the box's state and redraws so each row's checkbox follows; the delete
     * icon is shown when checked and hidden when unchecked. Row and reset code detach this
     * listener before calling setChecked on the box, so unchecking one row does not clear all
     * flags.
     */
    private CompoundButton.OnCheckedChangeListener mCheckAllOnCheckedChange = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
               if (mCheckAll.isChecked()) {
                   mImgDelete.setVisibility(View.VISIBLE);
                   Log.d("mCheckAllOnCheckedChange", "1");
                   for (int i = 0; i < arrNeedDeleteItem.length; i++) {
                       arrNeedDeleteItem[i] = true;
                   }
                   mBookmarkAdapter.notifyDataSetChanged();
               }else {
                   mImgDelete.setVisibility(View.GONE);
                   Log.d("mCheckAllOnCheckedChange", "2");
                   for (int i = 0; i < arrNeedDeleteItem.length; i++) {
                       arrNeedDeleteItem[i] = false;
                   }
                   mBookmarkAdapter.notifyDataSetChanged();
               }
        }
    };

    private class BookmarkViewAdapter extends ArrayAdapter<HistoryItem> {
        final Context context;

        public BookmarkViewAdapter(Context context, List<HistoryItem> data) {
            super(context, R.layout.bookmark_list_item, data);
            this.context = context;
        }

        @Override
        public long getItemId(int position) {
            // Item ids are plain positions.
            return position;
        }

        @Override
        public View getView(final int position, View row, ViewGroup parent) {
            BookmarkViewHolder holder;
            // A row is inflated only when none is recycled; its child views are kept in a holder
            // on the tag so reused rows skip the lookups.
            if (row == null) {
                row = LayoutInflater.from(context).inflate(R.layout.bookmark_list_item, parent, false);
                holder = new BookmarkViewHolder();
                holder.txtTitle = row.findViewById(R.id.textBookmark);
                holder.favicon = row.findViewById(R.id.faviconBookmark);
                holder.checkbox = row.findViewById(R.id.check_bookmark);
                row.setTag(holder);
            } else {
                holder = (BookmarkViewHolder) row.getTag();
            }
            // Skips state-change animations left over on a recycled row.
            ViewCompat.jumpDrawablesToCurrentState(row);
            final HistoryItem web = mBookmarkList.get(position);
            holder.txtTitle.setText(web.getTitle());
            // Uses the position captured at bind time to load that URL into the browser's static
            // current view, then finishes this screen.
            holder.txtTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    BrowserNewActivity.mCurrentView.loadUrl(mBookmarkList.get(position).getUrl());
                    BookmarkScreenActivity.this.finish();
                }
            });
            // Folders get the default icon; a bookmark without a bitmap shows the default while
            // ImageDownloadTask fetches its favicon on AsyncExecutor; otherwise the stored bitmap
            // is shown.
            if (web.isFolder()) {
                holder.favicon.setImageBitmap(mWebpageBitmap);

            } else if (web.getBitmap() == null) {
                holder.favicon.setImageBitmap(mWebpageBitmap);
                new ImageDownloadTask(holder.favicon, web, mWebpageBitmap).executeOnExecutor(AsyncExecutor.getInstance());
            } else {
                holder.favicon.setImageBitmap(web.getBitmap());
            }
            Log.d("getView","getView"+String.valueOf(arrNeedDeleteItem[position]));
            // A recycled row still carries the listener of its previous position
            holder.checkbox.setOnCheckedChangeListener(null);
            // Restores the box from the flag array while no listener is attached, so a recycled
            // row does not keep the check of the item it showed before.
            if (arrNeedDeleteItem[position] == true) {
                holder.checkbox.setChecked(true);
            } else {
                holder.checkbox.setChecked(false);
            }

            // Checking sets this row's flag; unchecking clears it and unchecks select-all with its
            // listener detached, so other rows keep their flags. The icon is shown when the box
            // was checked and hidden once no flag is set. Example: three rows all flagged,
            // unchecking row 1 leaves true,false,true, select-all unchecked and the icon visible.
            holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Log.d("onCheckedChanged", "" + position);
                    Log.d("check arrDel size", "" + arrNeedDeleteItem.length);
                    if (holder.checkbox.isChecked()) {
                        arrNeedDeleteItem[position] = true;
                    } else {
                        Log.d("check arrDel size", "" + arrNeedDeleteItem.length);
                        mCheckAll.setOnCheckedChangeListener(null);
                        mCheckAll.setChecked(false);
                        mCheckAll.setOnCheckedChangeListener(mCheckAllOnCheckedChange);
                        arrNeedDeleteItem[position] = false;
                    }
                    for (int i = 0; i < arrNeedDeleteItem.length; i++) {
                        if(isChecked){
                            mImgDelete.setVisibility(View.VISIBLE);
                        }
                        if(isNothingChecked(arrNeedDeleteItem) ==true){
                            mImgDelete.setVisibility(View.GONE);
                        }
                        Log.d("itemState " + i, "" + String.valueOf(arrNeedDeleteItem[i]));
                    }
                }
            });
            return row;
        }

        private class BookmarkViewHolder {
            TextView txtTitle;
            ImageView favicon;
            CheckBox checkbox;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }
    }
    /**
     * Stores the listener; the interface below reports either a list of selected items or that
     * none are selected.
     */
    public void setOnSelectItemListener(OnSelectItemListener onSelectItemListener) {
        this.onSelectItemListener = onSelectItemListener;
    }
    public interface OnSelectItemListener {
        void onItemSelected(List<HistoryItem> itemList);

        void onNoItemSelected();
    }
    /**
     * Unchecks select-all, with its listener detached so no flags change, at the first false flag;
     * when every flag is true or the array is empty the box stays as it is.
     */
    private void resetSelectAllCheckbox(){
        for (int i = 0; i < arrNeedDeleteItem.length; i++) {
            if(arrNeedDeleteItem[i] == false){
                mCheckAll.setOnCheckedChangeListener(null);
                mCheckAll.setChecked(false);
                mCheckAll.setOnCheckedChangeListener(mCheckAllOnCheckedChange);
                break;
            }
        }
    }
    /**
     * True when no element is true, including for an empty array; each element is unboxed, so the
     * array must hold no null.
     */
    private boolean isNothingChecked(Boolean[] array){
        for(int i = 0; i < array.length;i++){
            if(array[i] == true){
                return false;
            }
        }
        return true;
    }
}
