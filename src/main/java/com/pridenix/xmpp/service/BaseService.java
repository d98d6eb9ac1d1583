/*
 * Base Android service that asks to be restarted (START_STICKY), refuses binding and posts chat
 * notifications. notifyClient drives the flow: it fills a shared intent aimed at the given
 * activity class and builds the notification through setNotification. It then adds LED settings,
 * picks a per-sender notification id, vibrates and posts, all while holding a partial wake lock.
 * Two maps keyed by sender jid keep state across calls: an unread counter shown as the
 * notification number, and a stable id reused so later messages replace the earlier notification.
 * onCreate must run first, since it obtains the vibrator, wake lock and notification manager.
 */
package com.pridenix.xmpp.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Vibrator;

import com.example.com.example.lawpersonal.R;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseService extends Service {

	protected static final String INTENT_EXTRA_USERNAME = "INTENT_EXTRA_USERNAME";
	protected PowerManager.WakeLock mWakeLock;

	private static final String APP_NAME = "sino_xmpp";

	protected static int SERVICE_NOTIFICATION = 1;

	private static final int MAX_TICKER_MSG_LEN = 50;

	private Intent mNotificationIntent;
	private Notification mNotification;
	private NotificationManager mNotificationManager;
	/**
	 * Count of notifications posted per jid since the last resetNotificationCounter, which removes
	 * the entry so counting restarts at 1.
	 */
	private Map<String , Integer> mNotificationCount = new HashMap<String, Integer>(
			2);
	private Map<String, Integer> mNotificationId = new HashMap<String, Integer>(
			2);
	/**
	 * Ids are handed out by pre-increment, so the first sender gets 3, the next 4, and so on.
	 */
	private int mLastNotificationId = 2;

	private Vibrator mVibrator;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
        
		mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, APP_NAME);
		addNotificationMGR();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	private void addNotificationMGR() {
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}


	protected void notifyClient(String fromJid, String title, String message,
			Class<?> c) {
		// The intent is created once, with the first caller's class; later calls with a different
		// class keep the original target and change only its extras and data.
		if (mNotificationIntent == null) {
			mNotificationIntent = new Intent(this, c);

		}
		mNotificationIntent.putExtra("uid", fromJid);
		mWakeLock.acquire();
		setNotification(fromJid, title, message);
		setLEDNotification();

		// one notification id per sender jid
		int notifyId;
		if (mNotificationId.containsKey(fromJid)) {
			notifyId = mNotificationId.get(fromJid);
		} else {
			notifyId = ++mLastNotificationId;
			mNotificationId.put(fromJid, notifyId);
		}

		final boolean vibraNotify = true;
		if (vibraNotify)
			mVibrator.vibrate(400);

		mNotificationManager.notify(notifyId, mNotification);
		mWakeLock.release();
	}

	private void setNotification(String fromJid, String heading, String message) {
		int mNotificationCounter = 0;
		if (mNotificationCount.containsKey(fromJid)) {
			mNotificationCounter = mNotificationCount.get(fromJid);
		}
		mNotificationCounter++;
		mNotificationCount.put(fromJid, mNotificationCounter);

		String ticker = fromJid;
		String title = heading;

		final boolean isTicker = true;
		if (isTicker) {
			int limit = message.indexOf('\n');
			if (limit < 0)
				limit = 0;

			if (limit > MAX_TICKER_MSG_LEN || message.length() > MAX_TICKER_MSG_LEN) {
				limit = MAX_TICKER_MSG_LEN;
			}
			final String messageSummary = limit > 0 ? message.substring(0, limit)
					+ " [...]" : message;
			ticker = title + ":\n" + messageSummary;
		}

		mNotification = new Notification(R.drawable.ic_launcher, ticker,
				System.currentTimeMillis());
		Uri userNameUri = Uri.parse(fromJid);
		mNotificationIntent.setData(userNameUri);
		mNotificationIntent.putExtra(INTENT_EXTRA_USERNAME, fromJid);
		mNotificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				mNotificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		// Rebuilds a builder from the notification made above, which carries the icon, ticker and
		// time, then adds the title, text and click intent.
		mNotification = Notification.Builder.recoverBuilder(this, mNotification)
				.setContentTitle(title).setContentText(message)
				.setContentIntent(pendingIntent).build();
		// The number is set only from the second message on, so a single message shows no count.
		if (mNotificationCounter > 1) {
			mNotification.number = mNotificationCounter;
		}
		// Plain assignment replaces any flags that build() set, keeping only auto-cancel.
		// setLEDNotification runs after this and ORs in the lights flag, so the order of the two
		// calls matters.
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;
	}

	private void setLEDNotification() {
		final boolean isLEDNotify = true;
		if (isLEDNotify) {
			mNotification.ledARGB = 0xffff00ff;
			mNotification.ledOnMS = 300;
			mNotification.ledOffMS = 1000;
			mNotification.flags |= Notification.FLAG_SHOW_LIGHTS;
		}
	}

	public void resetNotificationCounter(String userJid) {
		mNotificationCount.remove(userJid);
	}

	/**
	 * Only cancels the visible notification; the id mapping and the counter stay, so the next
	 * message from this jid reuses the same id and continues the count.
	 */
	public void clearNotification(String Jid) {
		if (mNotificationId.containsKey(Jid)) {
			int notifyId = mNotificationId.get(Jid);
			mNotificationManager.cancel(notifyId);
		}
	}


}
