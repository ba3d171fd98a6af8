/*
 * Builds rows for a tab list: each row shows the title of the tab at the same position in
 * AppData.newTabQueue and may get a close handler. With more than two queued tabs, closing removes
 * the tab, refreshes BrowserNewActivity's shared adapter and lowers its tab count label; with
 * exactly two, it removes the tab, hides the count label and cancels BrowserNewActivity's list
 * dialog.
 */
package com.peltetec.privatebrowser.database;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltetec.privatebrowser.R;
import com.peltetec.privatebrowser.activity.BrowserNewActivity;
import com.peltetec.privatebrowser.utils.AppData;

import java.util.List;

public class CardViewAdapter extends ArrayAdapter<HistoryItem> {

	private final Context mContext;
	public CardViewAdapter(Context context, List<HistoryItem> listCardView) {
		super(context, R.layout.item_card_view, listCardView);
		mContext = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// A fresh row is inflated on every call; convertView is not reused.
		View rowView = inflater.inflate(R.layout.item_card_view, null, true);

		TextView txtTitle = rowView.findViewById(R.id.tv_title_card);
		ImageView imgDel = rowView.findViewById(R.id.img_close);
		
		ImageView view = rowView.findViewById(R.id.img_icon_tab);
		// With fewer than two queued tabs neither branch attaches a listener, so tapping the close
		// icon does nothing.
		if(AppData.newTabQueue.size()>2)
		{
			
			imgDel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					AppData.removeNewTabFromQueue(position);
					BrowserNewActivity.mGoogleCardsAdapter.notifyDataSetChanged();
					BrowserNewActivity.numberTab--;
					BrowserNewActivity.mTvNumberTab.setText(Integer.toString(BrowserNewActivity.numberTab));
					BrowserNewActivity.mTvNumberTab.setVisibility(View.VISIBLE);
					
					
				}
			});
		}
		else if(AppData.newTabQueue.size()==2)
		{
			imgDel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					AppData.removeNewTabFromQueue(position);
					BrowserNewActivity.numberTab--;
					BrowserNewActivity.mTvNumberTab.setVisibility(View.GONE);
					BrowserNewActivity.listDialog.cancel();
					
				}
			});
		}
		
		// Titles come from AppData.newTabQueue, not from the list given to the constructor, so the
		// two must match position by position.
		txtTitle.setText(AppData.newTabQueue.get(position).getTitle());
		Log.d("Log title tab", AppData.newTabQueue.get(position).getTitle()+"");
		
		return rowView;
	}

}
