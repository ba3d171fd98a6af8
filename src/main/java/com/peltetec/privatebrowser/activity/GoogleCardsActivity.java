/*
 * Shows a list of cards through the adapter held in BrowserNewActivity's static field, so both
 * screens share one adapter instance and its data.
 */
package com.peltetec.privatebrowser.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.peltetec.privatebrowser.R;
import com.peltetec.privatebrowser.database.CardViewAdapter;

public class GoogleCardsActivity extends BaseActivity {
    private static final int INITIAL_DELAY_MILLIS = 300;

    private CardViewAdapter mGoogleCardsAdapter;
    Integer[] imageId = {R.drawable.img_nature1, R.drawable.img_nature2, R.drawable.img_nature3, R.drawable.img_nature4, R.drawable.img_nature5};
    String[] itemname = {"Safari","Camera","Global","FireFox","UC Browser"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_googlecards);
        // The adapter is not built here, so this screen shows whatever BrowserNewActivity has put
        // in it.
        mGoogleCardsAdapter = BrowserNewActivity.mGoogleCardsAdapter;

        ListView listView = findViewById(R.id.activity_googlecards_listview);

        listView.setAdapter(mGoogleCardsAdapter);
    }
}
