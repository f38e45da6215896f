package com.pelvora.instamapia;

import android.content.Intent;
import android.os.Bundle;

import com.pelvora.instamapia.pojo.InstaData;

/**
 * Opened by the photo notification: the search screen showing the profile of the user in the
 * extras id, profilpic, uname and fullname, as a tap on a row of the user list does.
 */
public class NotificationActivity extends SearchActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The extras are read before setIntent replaces the intent with one that carries none.
		Bundle b = getIntent().getExtras();
		// Without extras the search screen starts no search of its own.
		setIntent(new Intent(this, NotificationActivity.class));
		// The token is loaded before super.onCreate, because this screen can open without
		// MainActivity1 having run.
		MainActivity1.loadToken(this);
		super.onCreate(savedInstanceState);

		InstaData user = new InstaData();
		user.setUserId(b.getString("id"));
		user.setUserImagePath(b.getString("profilpic"));
		user.setUserName(b.getString("uname"));
		user.setFullName(b.getString("fullname"));
		uid = user.getUserId();
		pDialog2.show();
		showMediaDialog(user);
		getUserMedia = new GetUserMedia();
		getUserMedia.execute((String) null);
	}
}
