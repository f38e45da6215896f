/*
 * Builds rows from the app's list adapters under Robolectric and checks what they show: names,
 * distances and pictures of nearby users, live-feed rows, shortened counts and how long ago a
 * photo was posted. setUp starts StandIn and launches MainActivity1 to serve as the context, with
 * one plain ListView as every row's parent.
 */
package com.pelvora.instamapia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.instagram.Instagram;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.pelvora.instamapia.pojo.InstaData;
import com.pelvora.instamapia.pojo.LiveFeedData;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

	private MainActivity1 activity;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		activity = Robolectric.buildActivity(MainActivity1.class).setup().get();
		list = new ListView(activity);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * The picture path comes from the API base address, so it points at the same server the client
	 * calls; replace turns its /v1 segment into an image path.
	 */
	private static InstaData user(double km) {
		InstaData user = new InstaData();
		user.setFullName("Anna Kowalski");
		user.setUserName("anna_k");
		user.setDistance(km);
		user.setUserImagePath(Instagram.getApiUrl().replace("/v1", "/images/profile_anna.png"));
		return user;
	}

	@Test
	public void nearbyUserRowsShowNamesDistanceAndPicture() throws Exception {
		CustomAdapterProfile adapter = new CustomAdapterProfile(activity,
				new ArrayList<InstaData>(Arrays.asList(user(1.234), user(0.125), user(0.5), user(0.4994))));
		// Passing null as the convertView makes the adapter inflate a fresh row each time.
		View row = adapter.getView(0, null, list);
		assertEquals("Anna Kowalski", text(row, R.id.txtshowfullname));
		assertEquals("anna_k", text(row, R.id.txtshowusername));
		// 1.234 km is shown with two decimals, so it reads 1.23 km.
		assertEquals("1.23 km", text(row, R.id.txtshowdistance));
		final ImageView picture = (ImageView) row.findViewById(R.id.imgprofilepicture);
		// The picture is set after getView returns, so the test waits until the image loader has
		// put a rounded drawable in place.
		StandIn.waitFor(() -> picture.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);

		// Below 0.5 km the distance turns to whole meters: 0.125 gives 125, and 0.4994 gives 499,
		// cut rather than rounded, while 0.5 itself stays in km as 0.50.
		assertEquals("125 meters", text(adapter.getView(1, null, list), R.id.txtshowdistance));
		assertEquals("0.50 km", text(adapter.getView(2, null, list), R.id.txtshowdistance));
		assertEquals("499 meters", text(adapter.getView(3, null, list), R.id.txtshowdistance));
	}

	@Test
	public void liveFeedRowsShowTheNameAndTheNamedDrawable() {
		LiveFeedData feed = new LiveFeedData();
		feed.setName("Beach");
		feed.setImageLink("red_heart");
		View row = new LiveFeedAdapter(activity, new ArrayList<LiveFeedData>(Arrays.asList(feed))).getView(0, null,
				list);
		assertEquals("Beach", text(row, R.id.txtName));
		ImageView image = (ImageView) row.findViewById(R.id.imguser);
		// The adapter looks the drawable up by the name in imageLink, so red_heart must match a
		// drawable resource's name.
		assertEquals(R.drawable.red_heart, shadowOf(image.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void countsShortenFromTenThousandAndFromAMillion() {
		TextView view = new TextView(activity);
		// Counts stay whole below 10000; from there they are divided and cut down, so 999999 shows
		// 999k and 2500000 shows 2m rather than 2.5m.
		String[][] cases = { { "9999", "9999" }, { "10000", "10k" }, { "999999", "999k" }, { "1000000", "1m" },
				{ "2500000", "2m" } };
		for (String[] c : cases) {
			FontUtils.setTextFollowing(activity, c[0], view);
			assertEquals(c[1], view.getText().toString());
		}
	}

	@Test
	public void timeAgoShowsTheLargestWholeUnit() {
		long now = System.currentTimeMillis() / 1000;
		long[] ages = { 30, 60, 120, 3600, 7200, 86400, 2 * 86400 + 3600, 604800, 3 * 604800 + 86400 };
		String[] shown = { "30 seconds ago", "1 minute ago", "2 minutes ago", "1 hour ago", "2 hours ago",
				"1 day ago", "2 days ago", "1 week ago", "3 weeks ago" };
		ArrayList<InstaData> photos = new ArrayList<InstaData>();
		for (long age : ages) {
			InstaData photo = new InstaData();
			photo.setCreatedTime(now - age);
			photo.setCaptionText("");
			photos.add(photo);
		}
		CustomAdapter adapter = new CustomAdapter(activity, photos, "anna_k");
		// Only the first row counts seconds, so only it can drift while the test runs.
		String seconds = text(adapter.getView(0, null, list), R.id.txttimeago);
		// The adapter reads the clock after the test did, so seconds may have passed in between.
		long passed = System.currentTimeMillis() / 1000 - now;
		long count = Long.parseLong(seconds.replace(" seconds ago", ""));
		assertTrue(seconds, count >= 30 && count <= 30 + passed);
		// The other ages lie inside whole units, e.g. 2 days and 1 hour still shows 2 days and 3
		// weeks and 1 day shows 3 weeks.
		for (int i = 1; i < ages.length; i++) {
			assertEquals(shown[i], text(adapter.getView(i, null, list), R.id.txttimeago));
		}
	}
}
