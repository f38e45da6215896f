/*
 * Decides on each call to show whether to put up a prompt asking the user to rate the app, and
 * builds that prompt. show keeps a call counter and a disabled flag in a private preferences file.
 * Once the counter passes LAUNCHES_UNTIL_PROMPT, show resets it and shows a new instance of this
 * fragment. The dialog's buttons open the app's store page, close the dialog, or write the
 * disabled flag, after which show calls change nothing.
 */
package com.pelvora.instamapia;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

public class RateItDialogFragment extends DialogFragment {
	private final static String PREF_NAME = "APP_RATER";
	private final static String DISABLED = "DISABLED";
	private final static String LAUNCHES = "LAUNCHES";
	private final static String LAST_PROMPT = "LAST_PROMPT";
	private final static int DAYS_UNTIL_PROMPT = 3;
	private final static int LAUNCHES_UNTIL_PROMPT = 2;
	private final static int MILLIS_UNTIL_PROMPT = DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000;

	/**
	 * With LAUNCHES_UNTIL_PROMPT of 2 the stored count goes 0 to 1, then 1 to 2, then 2 to 3.
	 * Since 3 exceeds 2, the third call shows the dialog and writes the counter back as 0, so the
	 * prompt recurs every third call until disabled.
	 */
	public static void show(Context mContext, FragmentManager fragmentManager) {
		SharedPreferences prefs = getSharedPreferences(mContext);
		SharedPreferences.Editor editor = prefs.edit();
		long timeNow = System.currentTimeMillis();
		boolean flagShowdialog = false;
		if (!prefs.getBoolean(DISABLED, false)) {

			int launches = prefs.getInt(LAUNCHES, 0) + 1;
			if (launches > LAUNCHES_UNTIL_PROMPT)
				flagShowdialog = true;
			editor.putInt(LAUNCHES, launches);
		}

		if (flagShowdialog) {
			// This put replaces the incremented count queued above in the same editor, because the
			// later value for a key is the one written at commit.
			editor.putInt(LAUNCHES, 0).putLong(LAST_PROMPT,
					System.currentTimeMillis());
			new RateItDialogFragment().show(fragmentManager, null);
		}

		// commit writes synchronously on the calling thread; when the flag is set the editor holds
		// no changes.
		editor.commit();
	}

	private static SharedPreferences getSharedPreferences(Context mContext) {
		return mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.rate_title)
				.setMessage(R.string.rate_message)
				.setNegativeButton(R.string.rate_positive,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Tries the market: scheme first. If no installed app handles it,
								// startActivity throws ActivityNotFoundException and the web store
								// page is opened instead.
								try {
									startActivity(new Intent(
											Intent.ACTION_VIEW,
											Uri.parse("market://details?id="
													+ getActivity()
															.getPackageName())));
								} catch (ActivityNotFoundException anfe) {
									startActivity(new Intent(
											Intent.ACTION_VIEW,
											Uri.parse("http://play.google.com/store/apps/details?id="
													+ getActivity()
															.getPackageName())));
								}
								// Written only after a store page was opened, so the prompt stops
								// once the user has gone to rate.
								getSharedPreferences(getActivity()).edit()
										.putBoolean(DISABLED, true).commit();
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
								getSharedPreferences(getActivity()).edit()
										.putBoolean(DISABLED, true).commit();
								dismiss();
							}
						}).create();
	}
}
