/*
 * Checks the boot and alarm paths under Robolectric: a boot broadcast schedules daily alarms to
 * TimeAlarm unless notifications are switched off, and firing TimeAlarm posts one notification,
 * either for a nearby photo opening its user's profile or, when the search fails, the plain one
 * opening the launcher. setUp starts StandIn, and each case reads the application's shared
 * preferences and system services through Robolectric shadows.
 */
package com.pelvora.instamapia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.app.instagram.Instagram;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		app = RuntimeEnvironment.getApplication();
	}

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	@Test
	public void bootSetsFiveDailyAlarmsToTimeAlarm() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// The broadcast is handled on the main looper, so it is idled before the alarms are
		// counted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(5, alarms().getScheduledAlarms().size());
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
			// Each of the five alarms repeats once a day and targets TimeAlarm.
			assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
			assertEquals(TimeAlarm.class.getName(),
					shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		}
		// The boot path also records in PicMapNotification that the alarms are set.
		assertTrue(app.getSharedPreferences("PicMapNotification", 0).getBoolean("notification", false));
	}

	@Test
	public void noAlarmsWhenNotificationsAreOff() {
		// A notificationsetting of false is the switch that keeps the boot path from scheduling
		// anything.
		app.getSharedPreferences("PicMapNotification", 0).edit().putBoolean("notificationsetting", false).commit();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, alarms().getScheduledAlarms().size());
	}

	/** Fires the alarm at a location in the middle of the stand-in's photos and returns what it posts. */
	private Notification fire() throws Exception {
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// GPS is enabled and given a last known location, so GPSTracker finds a fix from its first
		// provider instead of reporting 0, 0.
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(52.3702);
		here.setLongitude(4.8952);
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		new TimeAlarm().onReceive(app, new Intent(app, TimeAlarm.class));
		final NotificationManager notifications = (NotificationManager) app
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is posted after onReceive returns, so the test waits until exactly one
		// is there.
		StandIn.waitFor(() -> shadowOf(notifications).size() == 1);
		return shadowOf(notifications).getAllNotifications().get(0);
	}

	@Test
	public void alarmPostsTheNearbyPhotoOpeningItsUsersProfile() throws Exception {
		Notification notification = fire();
		assertNotNull(notification.extras.getParcelable(Notification.EXTRA_PICTURE));
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(NotificationActivity.class.getName(), open.getComponent().getClassName());
		// The title and the uname extra carry the same user name, which NotificationActivity reads
		// to open that profile.
		assertEquals(notification.extras.getString(Notification.EXTRA_TITLE), open.getStringExtra("uname"));
		assertNotNull(open.getStringExtra("id"));
	}

	@Test
	public void aFailedSearchPostsThePlainNotification() throws Exception {
		app.getSharedPreferences("PicMap", 0).edit().putString("TOKEN", "signed-in").commit();
		// Appending /gone to the base address makes the API calls fail, which sends TimeAlarm down
		// its plain-notification path.
		System.setProperty(Instagram.API_URL_PROPERTY, Instagram.getApiUrl() + "/gone");
		Notification notification = fire();
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MainActivity1.class.getName(), open.getComponent().getClassName());
		assertEquals(app.getString(R.string.notificationtext),
				notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}
}
