/*
 * Posts a status-bar notification with a progress bar for a weibo share and updates it through
 * notifiactionListener. show() must run first: it builds the notification with id type and a
 * custom layout. On any failure it clears manager and notif, so every later listener call does
 * nothing. Progress up to sumlen moves the bar, and any value above sumlen shows completion and
 * removes the notification at once.
 */
package com.nornefen.control;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.widget.RemoteViews;

import com.nornefen.R;
import com.nornefen.activity.XiuGouActivity;

public class ShareNotification
{
	private NotificationManager manager;
	private Notification notif;
	private int localVersion;
	private int serverVersion;
	private Activity activity;
	private int type = 10;
	private int sumlen = 100;
	private int len;
	public NotifiactionListener notifiactionListener = new NotifiactionListener()
	{
		// Only replaces the text; the notification stays up with its last progress.
		@Override
		public void notifListenerFail(int proress, String str)
		{
			if (manager == null || notif == null)
			{
				return;
			}
			notif.contentView.setTextViewText(R.id.content_view_text1, str);
			manager.notify(type, notif);
		}

		@Override
		public void notifListener(int proress)
		{
			if (manager == null || notif == null)
			{
				return;
			}
			// With sumlen 100, a value of 40 sets the bar to 40/100; a value of 101 shows the
			// finished text with a full bar, then cancels the notification.
			if (proress <= sumlen)
			{
				len = proress;
				notif.contentView.setTextViewText(R.id.content_view_text1,
						"微博分享中...");
				notif.contentView.setProgressBar(R.id.content_view_progress,
						sumlen, len, false);
				manager.notify(type, notif);
			}
			else
			{
				notif.contentView.setTextViewText(R.id.content_view_text1,
						"微博分享完成");
				notif.contentView.setProgressBar(R.id.content_view_progress,
						sumlen, sumlen, false);
				manager.notify(type, notif);
				manager.cancel(type);
			}
		}
	};

	public ShareNotification(Activity act)
	{
		this.activity = act;
		sumlen=100;
	}

	public int getSumlen()
	{
		return sumlen;
	}

	/**
	 * A total of zero or less falls back to 100, so the progress bar never gets a non-positive
	 * maximum.
	 */
	public void setSumlen(int sumlen)
	{
		this.sumlen = sumlen<=0?100:sumlen;
	}

	public void show()
	{
		try
		{
			// Tapping the notification opens XiuGouActivity.
			Intent intent = new Intent(activity, XiuGouActivity.class);
			PendingIntent pIntent = PendingIntent.getActivity(activity, 0,
					intent, 0);
			manager = (NotificationManager) activity
					.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
			notif = new Notification();
			notif.icon = R.drawable.logo_tongzhi;
			notif.tickerText = "微博分享中";
			notif.contentView = new RemoteViews(activity.getPackageName(),
					R.layout.share_notification);
			notif.contentIntent = pIntent;
			manager.notify(type, notif);
		}
		catch (Exception e)
		{
			manager = null;
			notif = null;
		}
	}
}
