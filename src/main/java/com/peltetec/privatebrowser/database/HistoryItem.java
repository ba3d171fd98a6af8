/*
 * Holds one page entry as used by both the tab card list and the history list: url, title, folder,
 * order, image id, two bitmaps, an image path and a Picasso Target. getTitle picks a display title
 * with fallbacks, compareTo orders items by raw title, and equals and hashCode compare the same
 * fields: id, image id, url, title and the first bitmap.
 */
package com.peltetec.privatebrowser.database;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.squareup.picasso.Target;

public class HistoryItem implements Comparable<HistoryItem> {
	
	private int mId = 0;
	private String mUrl = "";
	private String mTitle = "";
	private String mFolder = "";
	private String homepageTitle="";
	private Bitmap mBitmap = null;
	private Bitmap mBitmapCard = null;
	private int mImageId = 0;
	private int mOrder = 0;
	
	private boolean mIsFolder = false;
	
	/**
	 * Public, unlike the other fields, so callers can read and set them without accessors.
	 */
	public String pathToImage = "";
	public  Target target;
	
	public HistoryItem(Bitmap bm,Bitmap bmCard,String title,String url,String _pathtoimage)
	{
		mUrl = url;
		mBitmap = bm;
		mBitmapCard=bmCard;
		mTitle=title;
		pathToImage=_pathtoimage;
	}
	/**
	 * This constructor stores the bitmap as the card bitmap and leaves mBitmap null.
	 */
	public HistoryItem(Bitmap bm,String title,String url)
	{
		mUrl = url;
		mBitmapCard = bm;
		mTitle=title;
	}
	
	/**
	 * homepageTitle is set only by this constructor; elsewhere it stays "", so getTitle's homepage
	 * fallback then returns "".
	 */
	public HistoryItem(Bitmap bm,String title,String url,String homepageTitle2)
	{
		mUrl = url;
		mBitmap = bm;
		mTitle=title;
		homepageTitle=homepageTitle2;
	}
	public HistoryItem() {
		
	}
	
	public HistoryItem(int id, String url, String title) {
		mId = id;
		mUrl = url;
		mTitle = title;
		mBitmap = null;
	}
	
	public HistoryItem(String url) {
		mUrl = url;
		mBitmap = null;
	}
	
	public HistoryItem(String url, String title) {
		mUrl = url;
		mTitle = title;
		mBitmap = null;
	}
	
	public HistoryItem(String url, String title, int imageId) {
		mUrl = url;
		mTitle = title;
		mBitmap = null;
		mImageId = imageId;
	}
	
	/**
	 * Copies url, title, folder, order and folder flag only; id, image id, bitmaps, path and
	 * homepageTitle keep their defaults, so a copy of an item with a non-zero id is not equal to
	 * it.
	 */
	public HistoryItem(HistoryItem item) {
		mUrl = item.mUrl;
		mTitle = item.mTitle;
		mFolder = item.mFolder;
		mOrder = item.mOrder;
		mIsFolder = item.mIsFolder;
	}
	
	public int getId() {
		return mId;
	}
	
	public int getImageId() {
		return mImageId;
	}
	
	public void setID(int id) {
		mId = id;
	}
	
	public void setIsFolder(boolean isFolder) {
		mIsFolder = isFolder;
	}
	
	public boolean isFolder() {
		return mIsFolder;
	}
	
	public void setImageId(int id) {
		mImageId = id;
	}
	
	public void setBitmap(Bitmap image) {
		mBitmap = image;
	}
	
	public void setBitmapCard(Bitmap image) {
		mBitmapCard = image;
	}
	
	public void setFolder(String folder) {
		// Null becomes "", so getFolder never returns null.
		if (folder == null) {
			folder = "";
		}
		mFolder = folder;
	}
	
	public void setOrder(int order) {
		mOrder = order;
	}
	
	public int getOrder() {
		return mOrder;
	}
	
	public String getFolder() {
		return mFolder;
	}
	
	public Bitmap getBitmap() {
		return mBitmap;
	}
	public Bitmap getBitmapCard() {
		return mBitmapCard;
	}
	
	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		// Null becomes "", which keeps equals and hashCode from calling methods on a null url.
		if (url == null) {
			url = "";
		}
		mUrl = url;
	}
	
	public String getTitle() {
		// the home page shows its own title; empty title and url fall back to it too
		String title = "";
		if(mTitle!=null && !mTitle.trim().equals(""))title = mTitle;
		else {
			if(mUrl!=null&&!mUrl.trim().equals("")) title = mUrl;
			else title = homepageTitle;
		}
		// Example: with an empty title and a url ending in homepage.html, title becomes the url,
		// which matches here, so homepageTitle is returned.
		if (title.endsWith("homepage.html")) {
			return homepageTitle;
		}
		return title;
	}
	
	public void setTitle(String title) {
		if (title == null) {
			title = "";
		}
		mTitle = title;
	}
	
	/**
	 * Returns the raw title, without getTitle's fallbacks.
	 */
	public String toString() {
		return mTitle;
	}

	@Override
	public int compareTo(@NonNull HistoryItem another) {
		// Compares raw titles in case-sensitive String order, so items with empty titles sort
		// first whatever their urls.
		return mTitle.compareTo(another.mTitle);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		HistoryItem that = (HistoryItem) o;

		if (mId != that.mId) return false;
		if (mImageId != that.mImageId) return false;
		// Only mBitmap is compared; mBitmapCard, folder, order, path and homepageTitle do not
		// affect equality.
		return ((mBitmap != null ? mBitmap.equals(that.mBitmap) : that.mBitmap == null) && mTitle.equals(that.mTitle)
				&& mUrl.equals(that.mUrl));

	}

	@Override
	public int hashCode() {
		// Uses the same fields as equals, so equal items get equal hash codes.
		int result = mId;
		result = 31 * result + mUrl.hashCode();
		result = 31 * result + mTitle.hashCode();
		result = 31 * result + (mBitmap != null ? mBitmap.hashCode() : 0);
		result = 31 * result + mImageId;
		return result;
	}
	public String getPathToImage() {
		return pathToImage;
	}
	public void setPathToImage(String pathtoimage) {
		this.pathToImage = pathtoimage;
	}
}
