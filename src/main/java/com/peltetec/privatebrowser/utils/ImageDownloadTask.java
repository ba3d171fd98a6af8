/*
 * doInBackground runs on a worker thread and only fetches and decodes the icon; onPostExecute runs
 * on the main thread and is the only place the view and the item are changed. A null result from
 * any step means failure.
 */
package com.peltetec.privatebrowser.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.peltetec.privatebrowser.database.HistoryItem;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Fetches the favicon of the item's site, <scheme>://<host>/favicon.ico, and shows it on the view
 * and the item. On any failure the placeholder stays.
 */
public class ImageDownloadTask extends AsyncTask<Void, Void, Bitmap> {

    private final ImageView mImageView;
    private final HistoryItem mItem;
    private final Bitmap mPlaceholder;

    public ImageDownloadTask(ImageView imageView, HistoryItem item, Bitmap placeholder) {
        mImageView = imageView;
        mItem = item;
        mPlaceholder = placeholder;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        try {
            URL page = new URL(mItem.getUrl());
            InputStream in = new URL(page.getProtocol(), page.getHost(), page.getPort(), "/favicon.ico").openStream();
            try {
                // decodeStream returns null for data it cannot decode, which leads to the
                // placeholder.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // A malformed URL is also an IOException, so it ends here too.
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap icon) {
        if (icon == null) {
            mImageView.setImageBitmap(mPlaceholder);
            return;
        }
        // The icon is stored on the item as well as shown.
        mItem.setBitmap(icon);
        mImageView.setImageBitmap(icon);
    }
}
