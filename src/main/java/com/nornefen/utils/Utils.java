/*
 * Static helpers for screen units and sizes, status bar setup, text and view measuring, reflection
 * lookups, request encryption, time differences, default avatars, picture paths, hint sizing and
 * PCM bytes. Nothing here keeps mutable state; encrypt and decrypt share the constant KEY and
 * CIPHER, so text encrypted by one only decrypts through the other with both unchanged. Callers of
 * handleTranslucentStatus pair it with getStatusBarHeight when it returns true.
 */
package com.nornefen.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.nornefen.R;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.Random;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 屏幕尺寸、加密和其他通用方法
 */
public class Utils {

	/**
	 * 请求加密的密钥，服务端用同一个密钥解密
	 */
	private static final byte[] KEY = "Nornefen#Xiugou!".getBytes();

	/**
	 * ECB takes no IV, which is why equal plaintexts give equal ciphertexts; PKCS5 padding rounds
	 * up to 16-byte blocks, so 5 input bytes become 16 bytes, or 24 Base64 characters.
	 */
	private static final String CIPHER = "AES/ECB/PKCS5Padding";

	/**
	 * 默认头像
	 */
	private static final int[] TX_RES = { R.drawable.contact_img0, R.drawable.contact_img1,
			R.drawable.contact_img2, R.drawable.contact_img3, R.drawable.contact_img4 };

	/**
	 * Adding 0.5 before the int cast rounds non-negative results to nearest: 3 dp at density 1.5
	 * gives 4.5 + 0.5, so 5 px.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Inverse of dip2px with the same rounding: 5 px at density 2.0 gives 2.5 + 0.5, so 3 dp.
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	public static int sp2px(Context context, float spValue) {
		// scaledDensity also carries the user's font scale, so sp values grow with the system text
		// size.
		final float scale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * scale + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier returns 0 when the platform has no such dimen, so the height is then 0.
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	/**
	 * 内容延伸到状态栏下（4.4 起），返回 true 时调用者用 getStatusBarHeight 留出状态栏的高度。
	 * lightStatusBar 使用深色状态栏图标（6.0 起），statusBarColor 为状态栏颜色（5.0 起，0 为透明）
	 */
	public static boolean handleTranslucentStatus(Activity activity, boolean lightStatusBar, int statusBarColor) {
		// False tells the caller that nothing changed and no status bar space is needed.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			return false;
		}
		Window window = activity.getWindow();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// LAYOUT_FULLSCREEN with LAYOUT_STABLE lets content lie under the status bar; the
			// window must draw system bar backgrounds for setStatusBarColor to apply.
			int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
			if (lightStatusBar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			}
			window.getDecorView().setSystemUiVisibility(flags);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(statusBarColor);
		} else {
			// KitKat has no status bar colour, so statusBarColor and lightStatusBar are ignored
			// there.
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		return true;
	}

	/**
	 * 一行文字的高度
	 */
	public static int getFontHeight(float textSize) {
		Paint paint = new Paint();
		paint.setTextSize(textSize);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Ascent is negative, so descent minus ascent is the full line height, rounded up; the new
		// Paint uses the default typeface.
		return (int) Math.ceil(fm.descent - fm.ascent);
	}

	public static int getViewWidth(View view) {
		// Measuring unconstrained both ways gives the view's natural size and replaces its current
		// measured size.
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		return view.getMeasuredWidth();
	}

	public static int getViewHeight(View view) {
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		return view.getMeasuredHeight();
	}

	/**
	 * 读取对象（含父类）的私有字段，失败返回 null
	 */
	public static Object getFieldValue(Object obj, String fieldName) {
		// The first class up the hierarchy that declares the name wins; a missing field moves on
		// to the superclass, and null also comes back when the field itself holds null.
		for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(fieldName);
				field.setAccessible(true);
				return field.get(obj);
			} catch (Exception e) {
				// 在父类中继续找
			}
		}
		return null;
	}

	/**
	 * 请求加密：AES，结果为不换行的 Base64，同一明文总得到同一密文。失败返回 ""
	 */
	public static String encrypt(String text) {
		// A null text throws inside the try, so it also returns "".
		try {
			Cipher cipher = Cipher.getInstance(CIPHER);
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
			return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			return "";
		}
	}

	public static String decrypt(String text) {
		try {
			Cipher cipher = Cipher.getInstance(CIPHER);
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
			// Bad Base64, a wrong block length or bad padding all end in the catch and return "".
			return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 两个时间相差的 {天, 时, 分, 秒}
	 */
	public static long[] getDistanceTimes(Date one, Date two) {
		// The absolute value makes argument order irrelevant, and leftover milliseconds are
		// dropped; 90061 s gives 1 day, 1 hour, 1 minute, 1 second.
		long diff = Math.abs(two.getTime() - one.getTime()) / 1000;
		long day = diff / (24 * 60 * 60);
		long hour = diff / (60 * 60) % 24;
		long min = diff / 60 % 60;
		long sec = diff % 60;
		return new long[] { day, hour, min, sec };
	}

	/**
	 * 按名字取图片资源 id，没有返回 -1
	 */
	public static int getDrawableId(String name) {
		try {
			// Reads the static field of that name from the generated drawable class; an unknown
			// name throws and gives -1.
			return R.drawable.class.getField(name).getInt(null);
		} catch (Exception e) {
			return -1;
		}
	}

	public static int getRandomTXResId() {
		return TX_RES[new Random().nextInt(TX_RES.length)];
	}

	/**
	 * 同一个 id 总得到同一个默认头像
	 */
	public static int getRandomTXResId(long id) {
		// A negative id leaves a negative remainder, which abs turns positive: -7 gives index 2,
		// as does 12.
		return TX_RES[(int) Math.abs(id % TX_RES.length)];
	}

	public static String getUUID() {
		return UUID.randomUUID().toString();
	}

	public static boolean isIntentSafe(Activity activity, Intent intent) {
		// True when at least one activity resolves the intent.
		return activity.getPackageManager().queryIntentActivities(intent, 0).size() > 0;
	}

	/**
	 * 相册或相机返回的 Uri 对应的文件路径
	 */
	public static String getPicPathFromUri(Uri uri, Activity activity) {
		if ("content".equals(uri.getScheme())) {
			// Asks the content provider for the MediaStore DATA column; the cursor is closed in
			// finally even on return.
			Cursor cursor = activity.getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						return cursor.getString(0);
					}
				} finally {
					cursor.close();
				}
			}
		}
		// Reached for non-content schemes, a null cursor or an empty result.
		return uri.getPath();
	}

	/**
	 * 提示文字的字号（sp）
	 */
	public static void setHintSize(TextView view, int size) {
		if (view.getHint() == null) {
			return;
		}
		SpannableString ss = new SpannableString(view.getHint());
		// The span covers the whole hint, and true makes size device-independent rather than
		// pixels.
		ss.setSpan(new AbsoluteSizeSpan(size, true), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		view.setHint(new SpannedString(ss));
	}

	/**
	 * PCM 采样转小端字节
	 */
	public static byte[] shortToByteSmall(short[] data) {
		byte[] bytes = new byte[data.length * 2];
		for (int i = 0; i < data.length; i++) {
			bytes[i * 2] = (byte) (data[i] & 0xff);
			// Low byte first: 0x1234 becomes 0x34, 0x12, and -1 becomes 0xff, 0xff.
			bytes[i * 2 + 1] = (byte) ((data[i] >> 8) & 0xff);
		}
		return bytes;
	}
}
