/*
 * Reschedules five daily broadcasts to TimeAlarm after the device boots, unless the stored setting
 * turns them off. onReceive saves the context in a field for the helper methods and acts only on
 * the BOOT_COMPLETED action. setnotification reads the preference and calls one helper per time of
 * day. Each helper computes the next 07:00, 11:00, 14:00, 18:00 or 21:00 and registers a repeating
 * RTC_WAKEUP alarm that fires once a day.
 */
package com.pelvora.instamapia;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Calendar;

public class InitAlarm extends BroadcastReceiver{
   
	/**
	 * Receiver context saved by onReceive; every scheduling helper reads it, so they must run only
	 * after it is set.
	 */
	Context c;
	String maccessToken;
	boolean gettoken;
	@Override
	public void onReceive(Context context, Intent intent) {
		c=context;
		Log.i("type", "type: InitAlarm");
           // Intents with any other action do nothing beyond the log line above.
           if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
        	Log.i("type", "type: Boot completed");
        	setnotification();
           }
	}

	private void setnotification() {
		
		SharedPreferences sp1=c.getSharedPreferences("PicMapNotification",Context.MODE_PRIVATE);
		
			// Scheduling is on by default, because a missing notificationsetting key counts as
			// true. Afterwards notification is recorded as true in the same preferences file, and
			// commit writes it synchronously.
			if(sp1.getBoolean("notificationsetting", true)){
				createScheduledNotification7AM();
				createScheduledNotification11AM();
				createScheduledNotification2PM();	
				createScheduledNotification6PM();	
				createScheduledNotification9PM();
				SharedPreferences.Editor et=sp1.edit();
				et.putBoolean("notification", true);
				et.commit();
	    }
	}

	
private void createScheduledNotification7AM() {
	    // Set the date for this event
	    Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// 07 is an octal literal equal to 7. Minutes and seconds are zeroed so the calendar holds
		// today's 07:00:00 in the device time zone.
		calendar.set(Calendar.HOUR_OF_DAY, 07);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		Log.i("Notification", "7 AM : "+calendar);
		// If that moment has already passed, it moves a day ahead: at 08:30 the first alarm falls
		// at 07:00 tomorrow, while at 06:45 it stays today.
		if (calendar.getTimeInMillis() < Calendar.getInstance().getTimeInMillis()) {
		    calendar.add(Calendar.HOUR_OF_DAY, 24);
		    Log.i("Notification", "After 7 AM : "+calendar);
		}
	    AlarmManager alarmManager=(AlarmManager)c.getSystemService(Context.ALARM_SERVICE);
	    Intent intent = new Intent(this.c, TimeAlarm.class).putExtra("type","daily7");
	    // Request code 0, together with FLAG_UPDATE_CURRENT, identifies this alarm's
	    // PendingIntent. The five helpers use codes 0, 4, 2, 3 and 1, so each keeps its own alarm,
	    // and running the schedule again replaces an alarm rather than adding a second one.
	    PendingIntent pendingIntent = PendingIntent.getBroadcast(this.c.getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	    // INTERVAL_DAY repeats every 24 hours from the first trigger, and RTC_WAKEUP wakes the
	    // device at that wall-clock time.
	    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
	            AlarmManager.INTERVAL_DAY, pendingIntent);
	}

		private void createScheduledNotification11AM() {
	    // Set the date for this event
	    Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.set(Calendar.HOUR_OF_DAY, 11);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		Log.i("Notification", "11 AM : "+calendar);
		if (calendar.getTimeInMillis() < Calendar.getInstance().getTimeInMillis()) {
			 calendar.add(Calendar.HOUR_OF_DAY, 24);
			 Log.i("Notification", "After 11 AM : "+calendar);
		}
	    AlarmManager alarmManager=(AlarmManager)c.getSystemService(Context.ALARM_SERVICE);
	    // This intent carries no type extra, unlike the 07:00 and 21:00 ones, so TimeAlarm
	    // receives it without that key.
	    Intent intent = new Intent(this.c, TimeAlarm.class);
	    PendingIntent pendingIntent = PendingIntent.getBroadcast(this.c.getApplicationContext(), 4, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
	            AlarmManager.INTERVAL_DAY, pendingIntent);
	}

		private void createScheduledNotification2PM() {
	    // Set the date for this event
	    Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.set(Calendar.HOUR_OF_DAY, 14);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		Log.i("Notification", "2 PM : "+calendar);
		// At 15:30 this 14:00 target is already past and moves to tomorrow, while the 18:00 alarm
		// in the next helper stays today.
		if (calendar.getTimeInMillis() < Calendar.getInstance().getTimeInMillis()) {
		    calendar.add(Calendar.HOUR_OF_DAY, 24);
		    Log.i("Notification", "After 2 PM : "+calendar);
		}
	    AlarmManager alarmManager=(AlarmManager)c.getSystemService(Context.ALARM_SERVICE);
	    Intent intent = new Intent(this.c, TimeAlarm.class);
	    PendingIntent pendingIntent = PendingIntent.getBroadcast(this.c.getApplicationContext(), 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
	            AlarmManager.INTERVAL_DAY, pendingIntent);
	}

		private void createScheduledNotification6PM() {
		 // Set the date for this event
		    Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			calendar.set(Calendar.HOUR_OF_DAY, 18);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			Log.i("Notification", "6 PM : "+calendar);
			if (calendar.getTimeInMillis() < Calendar.getInstance().getTimeInMillis()) {
			    calendar.add(Calendar.HOUR_OF_DAY, 24);
			    Log.i("Notification", "After 6 PM : "+calendar);
			}
		    AlarmManager alarmManager=(AlarmManager)c.getSystemService(Context.ALARM_SERVICE);
		    Intent intent = new Intent(this.c, TimeAlarm.class);
		    PendingIntent pendingIntent = PendingIntent.getBroadcast(this.c.getApplicationContext(), 3, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
		            AlarmManager.INTERVAL_DAY, pendingIntent);
		}
	
		private void createScheduledNotification9PM() {
	    // Set the date for this event
	    Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.set(Calendar.HOUR_OF_DAY, 21);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		Log.i("Notification", "9 PM : "+calendar);
		if (calendar.getTimeInMillis() < Calendar.getInstance().getTimeInMillis()) {
		    calendar.add(Calendar.HOUR_OF_DAY, 24);
		    Log.i("Notification", "After 9 PM : "+calendar);
		}
	    AlarmManager alarmManager=(AlarmManager)c.getSystemService(Context.ALARM_SERVICE);
	    // The type extra daily9 sets this broadcast apart from the daily7 one, and request code 1
	    // keeps its PendingIntent distinct.
	    Intent intent = new Intent(this.c, TimeAlarm.class).putExtra("type","daily9");
	    PendingIntent pendingIntent = PendingIntent.getBroadcast(this.c.getApplicationContext(), 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
	            AlarmManager.INTERVAL_DAY, pendingIntent);
	}
}
