/*
 * Counts calls to show and, after enough of them, puts up a dialog offering to remove ads by
 * purchase. Two separate counters live in a private preferences file, one advanced when flagShowAd
 * is false and one when it is true; each shows the dialog and resets when it passes
 * LAUNCHES_UNTIL_PROMPT. show also stores the given purchase callback in a static field, which the
 * buy button later calls. The never button writes a flag that stops both counters.
 */
package com.pelvora.instamapia;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;

public class RemoveAdsDialog extends DialogFragment {
	private final static String PREF_NAME = "APP_ADFREE";
	private final static String DISABLED = "DISABLED";
	private final static String LAUNCHES = "LAUNCHES";
	private final static String LAUNCHES_SHOWADS = "LAUNCHES_SHOWADS";
	private final static String LAST_PROMPT = "LAST_PROMPT";
	private final static int DAYS_UNTIL_PROMPT = 3;
	private final static int LAUNCHES_UNTIL_PROMPT = 2;
	private final static int MILLIS_UNTIL_PROMPT = DAYS_UNTIL_PROMPT * 24 * 60
			* 60 * 1000;
	/**
	 * Static, so it outlives the call to show and can be read by the button listener; each show
	 * call replaces it, and the newest callback is the one used.
	 */
	private static MainActivity1.LoadingPurchase mLoadingPurchase = null;

	public static void show(Context mContext, FragmentManager fragmentManager,
			boolean flagShowAd, MainActivity1.LoadingPurchase loadingPurchase) {
		mLoadingPurchase = loadingPurchase;
		SharedPreferences prefs = getSharedPreferences(mContext);
		SharedPreferences.Editor editor = prefs.edit();
		long timeNow = System.currentTimeMillis();
		boolean flagShowdialog = false;
		boolean flagShowAdsdialog = false;
		// Exactly one counter moves per call, chosen by flagShowAd. For example, three calls with
		// flagShowAd true show the dialog on the third while LAUNCHES keeps its old value.
		if (!prefs.getBoolean(DISABLED, false) && !flagShowAd) {

			int launches = prefs.getInt(LAUNCHES, 0) + 1;
			if (launches > LAUNCHES_UNTIL_PROMPT)
				flagShowdialog = true;
			editor.putInt(LAUNCHES, launches);
		} else if (!prefs.getBoolean(DISABLED, false) && flagShowAd) {
			int launches = prefs.getInt(LAUNCHES_SHOWADS, 0) + 1;
			if (launches > LAUNCHES_UNTIL_PROMPT)
				flagShowAdsdialog = true;
			editor.putInt(LAUNCHES_SHOWADS, launches);
		}

		if (flagShowdialog) {
			editor.putInt(LAUNCHES, 0).putLong(LAST_PROMPT,
					System.currentTimeMillis());
			new RemoveAdsDialog().show(fragmentManager, null);
		}
		// Both branches show the same dialog; at most one of the two flags is set, since only one
		// branch above runs.
		if (flagShowAdsdialog) {
			editor.putInt(LAUNCHES_SHOWADS, 0).putLong(LAST_PROMPT,
					System.currentTimeMillis());
			new RemoveAdsDialog().show(fragmentManager, null);
		}
		editor.commit();
	}

	private static SharedPreferences getSharedPreferences(Context mContext) {
		return mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.removeAd_title)
				.setMessage(R.string.removeAd_message)
				.setNegativeButton(R.string.removeAd_positive,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Any exception from the purchase callback, including one from a
								// null callback, is dropped so the dialog still dismisses.
								try {
									mLoadingPurchase.onBuyClick();
								} catch (Exception exp) {
								}
								dismiss();
							}
						})
				.setNeutralButton(R.string.rate_remind_later,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								dismiss();
							}
						})
				.setPositiveButton(R.string.rate_never,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Only this button sets DISABLED; buying or choosing remind-later
								// leaves both counters running.
								getSharedPreferences(getActivity()).edit()
										.putBoolean(DISABLED, true).commit();
								dismiss();
							}
						}).create();
	}
}
