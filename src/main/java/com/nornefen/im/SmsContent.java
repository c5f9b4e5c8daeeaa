/*
 * Watches the SMS content provider and, on each change, fills the verification field from a newly
 * arrived message. It takes the first four digits of the newest recent unread message that
 * contains PackageConfig.smsbody.
 */
package com.nornefen.im;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.EditText;

import com.nornefen.activity.PackageConfig;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 短信监听
 */
public class SmsContent extends ContentObserver
{

	/** 收件箱 */
	public static final String SMS_URI_INBOX = "content://sms/";

	private Activity activity = null;

	private String smsContent = "";

	private EditText textcode = null;

	public SmsContent(Activity activity, Handler handler, EditText textcode)
	{
		super(handler);
		this.activity = activity;
		this.textcode = textcode;
	}

	@Override
	public void onChange(boolean selfChange)
	{
		super.onChange(selfChange);
		Cursor cur = null;
		ContentResolver cr = activity.getContentResolver();
		// 读取最近30秒内的未读短信
		String[] projection = new String[]
		{ "body" };
		// Only unread messages dated within the last 30,000 ms are read, newest first.
		String where = " read = '0' AND date >  " + (System.currentTimeMillis() - 30*1000);
		try
		{
			cur = cr.query(Uri.parse(SMS_URI_INBOX), projection, where, null, "date desc");
		} catch (Exception e)
		{

		}
		// Query errors are swallowed, so a failed or null query leaves the field unchanged.
		if (cur == null) return;
		while (cur.moveToNext())
		{
			String number = cur.getString(cur.getColumnIndex("body"));
			// Only the first matching message is used; the loop breaks after it even when it holds
			// no four-digit run.
			if (number.contains(PackageConfig.smsbody))
			{
				// The first four consecutive digits are taken, e.g. a body ending "code 482913"
				// yields "4829".
				String regEx = "[0-9]{4}";
				Pattern p = Pattern.compile(regEx);
				Matcher m = p.matcher(number.toString());
				if (m.find())
				{
					smsContent = m.group().substring(0, 4);
					String verify_code = textcode.getText().toString().trim();
					// Fills the field only when it is blank, so input the user has typed is not
					// overwritten.
					if (TextUtils.isEmpty(verify_code))
					{
						textcode.setText(smsContent);
					}
				}
				break;
			}
		}
		cur.close();
	}

}
