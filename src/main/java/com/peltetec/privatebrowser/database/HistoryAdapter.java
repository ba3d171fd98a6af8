/*
 * Lists history entries with a checkbox per row, keeping which rows are marked in an array of
 * flags indexed by position. The constructor loads its rows from the HistoryDatabase singleton
 * rather than the list it is given, and getCount and getView read that loaded list. getView reuses
 * rows through a view holder and keeps each checkbox in step with its position's flag.
 */
package com.peltetec.privatebrowser.database;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltetec.privatebrowser.R;

import java.util.List;

public class HistoryAdapter extends ArrayAdapter<HistoryItem> {

	private Context mContext;
	private List<HistoryItem> mListHistoris;
	private Activity mActivity;
	private HistoryDatabase mHistoryDatabase;
	/**
	 * One flag per loaded row, all false at start, sized once from the list loaded in the
	 * constructor.
	 */
	private Boolean[] arrNeedDeleteItem;

	public HistoryAdapter(Context context, List<HistoryItem> listHistoris) {
		super(context, R.layout.bookmark_list_item, listHistoris);
		mContext = context;

		mHistoryDatabase = HistoryDatabase.getInstance(getContext());
		// The list passed in goes only to ArrayAdapter; row count and contents come from this
		// database load.
		mListHistoris = mHistoryDatabase.getAllHistoryItems();
		arrNeedDeleteItem = new Boolean[mListHistoris.size()];
		for (int i = 0; i < mListHistoris.size(); i++) {
			arrNeedDeleteItem[i] = false;
		}
	}

	@Override
	public int getCount() {
		return mListHistoris.size();
	}

	@Override
	public long getItemId(int position) {
		// Ids are simply positions in the loaded list.
		return position;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View row = convertView;
		HistoryViewHolder holder;
		// A row is inflated only when none is recycled; its child views are cached in a holder
		// stored as the row's tag, so reuse skips the lookups.
		if (row == null) {
			row = LayoutInflater.from(mContext).inflate(
					R.layout.bookmark_list_item, parent, false);
			holder = new HistoryViewHolder();
			holder.txtTitle = row.findViewById(R.id.textBookmark);
			holder.favicon = row.findViewById(R.id.faviconBookmark);
			holder.checkbox = row.findViewById(R.id.check_bookmark);
			row.setTag(holder);
		} else {
			holder = (HistoryViewHolder) row.getTag();
		}
		// Skips drawable state animations, so a recycled row shows its new checked state at once.
		ViewCompat.jumpDrawablesToCurrentState(row);
		final HistoryItem web = mListHistoris.get(position);
		holder.txtTitle.setText(web.getTitle());
		// Restores this position's mark, because a recycled row may still show another position's
		// state.
		// The previous position's listener is taken off first, so the restore does not write
		// into that position's mark.
		holder.checkbox.setOnCheckedChangeListener(null);
		if (arrNeedDeleteItem[position]) {
			holder.checkbox.setChecked(true);
		} else {
			holder.checkbox.setChecked(false);
		}

		holder.checkbox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						Log.d("onCheckedChanged", position + "");
						Log.d("check arrDel size", arrNeedDeleteItem.length
								+ "");
						// Writes the checkbox's current state into the flag of the position this
						// row was bound to when the listener was set.
						if (holder.checkbox.isChecked()) {
							arrNeedDeleteItem[position] = true;
						} else {
							Log.d("check arrDel size", arrNeedDeleteItem.length
									+ "");
							arrNeedDeleteItem[position] = false;
						}
						// Logs every flag after each change.
						for (int i = 0; i < arrNeedDeleteItem.length; i++) {
							Log.d("itemState " + i,
									"" + String.valueOf(arrNeedDeleteItem[i]));
						}

					}
				});

		return row;
	}

	/**
	 * Child views of one row, looked up once at inflation.
	 */
	private class HistoryViewHolder {
		ImageView favicon;
		TextView txtTitle;
		CheckBox checkbox;
	}
}
