/*
 * Robolectric test that NotificationActivity, started with a user's id and names in its extras,
 * opens that user's profile dialog filled from the local API server and runs no search of its own.
 */
package com.pelvora.instamapia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

	@Test
	public void showsTheProfileOfTheNotifiedUser() throws Exception {
		StandIn.start();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationActivity.class)
				.putExtra("id", "15").putExtra("profilpic", "").putExtra("uname", "sara_travels")
				.putExtra("fullname", "Sara Lind");
		final NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class, intent).setup()
				.get();
		// The media count reaching 5 shows the user's details arrived from the background load;
		// waitFor runs the main looper meanwhile.
		StandIn.waitFor(() -> activity.dialogMedia.isShowing() && activity.txtshowphoto.getText().toString().equals("5"));
		assertEquals("Sara Lind", ((TextView) activity.dialogMedia.findViewById(R.id.txtUname)).getText().toString());
		ListView list = (ListView) activity.dialogMedia.findViewById(R.id.listView);
		// The count includes header rows, so exceeding it means at least one media row.
		assertTrue(list.getAdapter().getCount() > list.getHeaderViewsCount());
		// no search of its own
		assertEquals(0, activity.gridView.getAdapter().getCount());
		assertEquals("", activity.txtLocationHeader.getText().toString());
	}
}
