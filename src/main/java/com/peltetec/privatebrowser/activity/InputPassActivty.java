/*
 * Shows a numeric lock screen that compares typed digits against a PIN saved in the "myPrefs"
 * shared preferences under PASSWORD_KEY. onCreate builds one dot per stored digit, wires the
 * keypad buttons to onClick and sizes the keypad from Utils. onClick passes digits to getPass,
 * which appends them to inputPass and fills dots. A full match sets RESULT_OK and finishes; a full
 * mismatch shows a toast, clears the entry and shakes the dot row. Back sets RESULT_CANCELED and
 * empties the AppData tab queue, and the optional banner follows the activity's pause, resume and
 * destroy.
 */
package com.peltetec.privatebrowser.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peltetec.privatebrowser.R;
import com.peltetec.privatebrowser.utils.AppData;
import com.peltetec.privatebrowser.utils.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class InputPassActivty extends Activity implements View.OnClickListener {
	private Button mBtnPass1, mBtnPass2, mBtnPass3, mBtnPass4, mBtnPass5,
			mBtnPass6, mBtnPass7, mBtnPass8, mBtnPass9, mBtnPass0,
			mBtnPassClear;
	private LinearLayout mLayoutPassDot;
	private TextView mTvPassword;

	SharedPreferences sharedPref;
	public static final String PASSWORD_KEY = "passwordKey";
	/**
	 * Stored PIN, read in onCreate and static, so shared by every instance of this activity; its
	 * length fixes how many digits getPass accepts and how many dots exist.
	 */
	static String mPass;
	/**
	 * Digits typed since the last clear, match or mismatch; getPass never lets it grow past
	 * mPass's length.
	 */
	String inputPass = "";
	/**
	 * One indicator per stored digit, in the same order as the children added to mLayoutPassDot.
	 */
	private ImageView[] dotArr;
	TextView datetime;
AdView adView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.input_lock_screen);
		// init must run after setContentView, because its findViewById calls need the inflated
		// layout, and before the dot loop, which uses mLayoutPassDot.
		init();
		if (Utils.isshowbannerads())
		{
		callAds();
	}

		sharedPref = getSharedPreferences("myPrefs", MODE_PRIVATE);
		// A missing key gives an empty PIN, so no dots are built and getPass neither accepts a
		// digit nor shows the wrong-password toast.
		mPass = sharedPref.getString(PASSWORD_KEY, "");
		dotArr = new ImageView[mPass.length()];
		for (int i = 0; i < dotArr.length; i++) {
			ImageView image = new ImageView(this);
			image.setImageResource(R.drawable.open_dot);
			dotArr[i] = image;
			// Adding the view first gives it the parent's default layout params, which the next
			// lines read and set to 20 by 20 pixels with 8-pixel side margins.
			mLayoutPassDot.addView(image);
			image.getLayoutParams().height = 20;
			image.getLayoutParams().width = 20;
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(image
					.getLayoutParams());
			lp.setMargins(8, 0, 8, 0);
			image.setLayoutParams(lp);
		}
		mBtnPass0.setOnClickListener(this);
		mBtnPass1.setOnClickListener(this);
		mBtnPass2.setOnClickListener(this);
		mBtnPass3.setOnClickListener(this);
		mBtnPass4.setOnClickListener(this);
		mBtnPass5.setOnClickListener(this);
		mBtnPass6.setOnClickListener(this);
		mBtnPass7.setOnClickListener(this);
		mBtnPass8.setOnClickListener(this);
		mBtnPass9.setOnClickListener(this);
		mBtnPassClear.setOnClickListener(this);

		adjustKeypadSize();
	}

	public void init() {

		mBtnPass1 = findViewById(R.id.btnPass1);
		mBtnPass2 = findViewById(R.id.btnPass2);
		mBtnPass3 = findViewById(R.id.btnPass3);
		mBtnPass4 = findViewById(R.id.btnPass4);
		mBtnPass5 = findViewById(R.id.btnPass5);
		mBtnPass6 = findViewById(R.id.btnPass6);
		mBtnPass7 = findViewById(R.id.btnPass7);
		mBtnPass8 = findViewById(R.id.btnPass8);
		mBtnPass9 = findViewById(R.id.btnPass9);
		mBtnPass0 = findViewById(R.id.btnPass0);
		mBtnPassClear = findViewById(R.id.btnPassC);
		mLayoutPassDot = findViewById(R.id.layout_pass_dot);
		datetime = findViewById(R.id.datetime);
		SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
		datetime.setText(dateFormatter.format(new Date()));
	}

	/**
	 * Makes every digit button a square whose side comes from Utils.getButtonSize; the clear
	 * button keeps its layout size.
	 */
	private void adjustKeypadSize() {
		Button[] btnArr = { mBtnPass1, mBtnPass2, mBtnPass3, mBtnPass4,
				mBtnPass5, mBtnPass6, mBtnPass7, mBtnPass8, mBtnPass9,
				mBtnPass0 };
		for (Button btn : btnArr) {
			btn.getLayoutParams().height = Utils.getButtonSize(this);
			btn.getLayoutParams().width = Utils.getButtonSize(this);
		}
		// Only the first two columns (1, 2, 4, 5, 7, 8) get a right margin, which is half of
		// getButtonGapHorizontal. The third column and 0 get none.
		Button[] btnArrMargin = { mBtnPass1, mBtnPass2, mBtnPass4, mBtnPass5,
				mBtnPass7, mBtnPass8 };
		for (Button btn : btnArrMargin) {
			// The cast holds only while these buttons sit directly inside RelativeLayout rows.
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) btn
					.getLayoutParams();
			param.setMargins(0, 0, Utils.getButtonGapHorizontal(this) / 2, 0);
		}
		RelativeLayout[] rllArr = { findViewById(R.id.one_to_three), findViewById(R.id.four_to_six),
				findViewById(R.id.seven_to_nine) };
		for (RelativeLayout rl : rllArr) {
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) rl
					.getLayoutParams();
			// Each row's bottom margin is a third of getButtonGapVertical.
			param.setMargins(0, 0, 0, Utils.getButtonGapVertical(this) / 3);
		}
	}

	/*
	 * Fills the dots for the digits entered so far.
	 */
	private void setDotPassDisplay(int currentPassLenght) {

		// Dots at or past currentPassLenght are left as they are; resetting them is done by the
		// clear case in onClick and by getPass on a mismatch.
		for (int j = 0; j < currentPassLenght; j++) {
			dotArr[j].setBackgroundResource(R.drawable.feelpass);
			dotArr[j].getLayoutParams().height = 20;
			dotArr[j].getLayoutParams().width = 20;

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					dotArr[j].getLayoutParams());
			lp.setMargins(8, 0, 8, 0);
			dotArr[j].setLayoutParams(lp);
		}
	}
	/**
	 * Keeps the banner hidden until an ad has loaded, so a failed load leaves no empty ad space.
	 */
	private void callAds() {
		adView = findViewById(R.id.adView0);
		
		adView.setVisibility(View.GONE);
		adView.setAdListener(new AdListener() {
			  @Override
			  public void onAdLoaded() {
			    // Code to be executed when an ad finishes loading.
				  adView.setVisibility(View.VISIBLE);
			    super.onAdLoaded();
			  }

			});
		
		AdRequest adRequest = new AdRequest.Builder().build();
				
				adView.loadAd(adRequest);
	}

	@Override
	  protected void onPause() {
	    // adView is set only in callAds, so it stays null when banner ads are off and the ad calls
	    // are skipped.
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

	  @Override
	  protected void onResume() {
	    super.onResume();
	    if (adView != null) {
	      adView.resume();
	    }
	  }
	@Override
	public void onBackPressed() {
		moveTaskToBack(true);
		// setResult has to come before super.onBackPressed, which finishes the activity and
		// delivers the result to the caller.
		setResult(RESULT_CANCELED);
		AppData.removeAllTabFromQueue();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btnPass1:
			getPass(1);
			break;
		case R.id.btnPass2:
			getPass(2);
			break;
		case R.id.btnPass3:
			getPass(3);
			break;
		case R.id.btnPass4:
			getPass(4);
			break;
		case R.id.btnPass5:
			getPass(5);
			break;
		case R.id.btnPass6:
			getPass(6);
			break;
		case R.id.btnPass7:
			getPass(7);
			break;
		case R.id.btnPass8:
			getPass(8);
			break;
		case R.id.btnPass9:
			getPass(9);
			break;
		case R.id.btnPass0:
			getPass(0);
			break;
		case R.id.btnPassC:
			// Resets the entry and every dot to the open image, with the same 20-pixel size and
			// 8-pixel margins used in onCreate.
			inputPass = "";
			for (int i = 0; i < dotArr.length; i++) {
				dotArr[i].setBackgroundResource(R.drawable.open_dot);
				dotArr[i].getLayoutParams().height = 20;
				dotArr[i].getLayoutParams().width = 20;

				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						dotArr[i].getLayoutParams());
				lp.setMargins(8, 0, 8, 0);
				dotArr[i].setLayoutParams(lp);
			}
			break;

		default:
			break;
		}
	}

	public void getPass(int pass) {
		// Digits beyond the PIN length are ignored. Example: stored PIN "1234", inputPass "123";
		// pressing 4 makes "1234", which equals mPass, so the result is RESULT_OK.
		if (inputPass.length() < mPass.length()) {
			inputPass += pass;
			// Shown once any digit is typed; nothing in this class hides it again.
			mBtnPassClear.setVisibility(View.VISIBLE);
			setDotPassDisplay(inputPass.length());
			if (mPass.equals(inputPass)) {
				Animation shake = AnimationUtils.loadAnimation(this,
						R.anim.anim_shake);
				mLayoutPassDot.startAnimation(shake);
				// Clearing before the mismatch check below makes inputPass length 0, which differs
				// from a non-empty PIN's length, so no wrong-password toast follows a match.
				inputPass = "";
				setResult(RESULT_OK);
				finish();
			}
		}
		// Runs after the append, so it fires on the digit that fills the last slot. Example: PIN
		// "1234" and typed "1235" both have length 4 but differ, so the toast shows and the entry
		// resets.
		if (inputPass.length() == mPass.length()
				&& !mPass.equals(inputPass)) {
			Toast.makeText(this, getString(R.string.wrong_password_text),
					Toast.LENGTH_LONG).show();
			inputPass = "";
			for (int i = 0; i < dotArr.length; i++) {
				dotArr[i].setBackgroundResource(R.drawable.open_dot);
				Animation shake = AnimationUtils.loadAnimation(this,
						R.anim.anim_shake);
				mLayoutPassDot.startAnimation(shake);
			}
		}
		
	}
}
