/*
 * Conversions return a fallback instead of throwing: empty or bad numbers become 0 and a null Long
 * becomes "". Times are shown as relative text or formatted dates in the default time zone. Also
 * checks phone numbers, URLs and digit strings, and builds dated storage keys.
 */
package com.nornefen.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串与数字、日期之间的转换和判断
 */
public class StringUtils {

	/**
	 * null 或 "" 为空
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * null 或 toString() 为 "" 为空，用于 Map 的值、StringBuilder 等
	 */
	public static boolean isEmpty(Object obj) {
		// Any object's toString is tested, so an empty StringBuilder also counts as empty.
		return obj == null || obj.toString().length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	public static boolean isNotEmpty(Object obj) {
		return !isEmpty(obj);
	}

	/**
	 * 数字转字符串，不带格式，Long.parseLong 可读回
	 */
	public static String convertNumber(long number) {
		return String.valueOf(number);
	}

	public static String convertNumber(Long number) {
		return number == null ? "" : String.valueOf(number.longValue());
	}

	/**
	 * 字符串转数字，空值或非数字为 0
	 */
	public static long convertString(String str) {
		if (isEmpty(str)) {
			return 0;
		}
		try {
			// " 12 " gives 12; "1.5" or a value outside the long range gives 0.
			return Long.parseLong(str.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static int StringToInt(String str) {
		// The cast keeps only the low 32 bits, so 4294967297 becomes 1.
		return (int) convertString(str);
	}

	/**
	 * 发布时间（毫秒）转显示文字：刚刚、N分钟前、N小时前、N天前，更早的显示日期
	 */
	public static String convertDate(String time) {
		// An empty or non-numeric string becomes time 0 and so shows the epoch date.
		return convertDate(convertString(time));
	}

	public static String convertDate(long time) {
		// Seconds since time: 7200 gives "2小时前". A time in the future gives a negative value and
		// "刚刚"; from 30 days (2,592,000 s) on, the date is shown.
		long diff = (System.currentTimeMillis() - time) / 1000;
		if (diff < 60) {
			return "刚刚";
		} else if (diff < 60 * 60) {
			return diff / 60 + "分钟前";
		} else if (diff < 24 * 60 * 60) {
			return diff / (60 * 60) + "小时前";
		} else if (diff < 30 * 24 * 60 * 60) {
			return diff / (24 * 60 * 60) + "天前";
		}
		return formatDate(time, "yyyy-MM-dd");
	}

	public static String formatDate(long time, String pattern) {
		// A new formatter per call, since SimpleDateFormat is not thread-safe.
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
	}

	/**
	 * 私信时间：当天显示 时:分，其他日子显示 月-日 时:分
	 */
	public static String ToMHS(long time) {
		Calendar now = Calendar.getInstance();
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		// Same year and day of year in the default time zone means today.
		if (now.get(Calendar.YEAR) == cal.get(Calendar.YEAR)
				&& now.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR)) {
			return formatDate(time, "HH:mm");
		}
		return formatDate(time, "MM-dd HH:mm");
	}

	/**
	 * 距离（米）：不到 1 千米显示米，否则显示一位小数的千米
	 */
	public static String convertNear(int distance) {
		if (distance < 1000) {
			return distance + "m";
		}
		// Locale.US keeps a dot as decimal sign; 2345 gives "2.3km", 999 gives "999m".
		return String.format(Locale.US, "%.1fkm", distance / 1000.0);
	}

	/**
	 * 把控件当前文字里的数字依次换成给出的数字，如 "已完成0/0" 填 3 和 5 得 "已完成3/5"
	 */
	public static String replaceNumber(CharSequence text, long... numbers) {
		if (text == null) {
			return "";
		}
		// "已完成0/0" with 3 and 5: the first two digit runs are replaced in turn. Extra numbers are
		// ignored, extra digit runs stay, and a replacement holds only digits and a minus sign, so
		// appendReplacement takes it literally.
		Matcher m = Pattern.compile("\\d+").matcher(text);
		StringBuffer sb = new StringBuffer();
		int i = 0;
		while (i < numbers.length && m.find()) {
			m.appendReplacement(sb, String.valueOf(numbers[i++]));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	/**
	 * 用分隔符拼接，供 SQL 的 in (%s) 使用
	 */
	public static String spliceString(List<Long> list, String sep) {
		StringBuilder sb = new StringBuilder();
		if (list != null) {
			for (Long l : list) {
				// The separator goes only between items: [1, 2, 3] with "," gives "1,2,3", and a
				// null or empty list gives "".
				if (sb.length() > 0) {
					sb.append(sep);
				}
				sb.append(l);
			}
		}
		return sb.toString();
	}

	/**
	 * 手机号（已去掉 +86、空格和 -）
	 */
	public static boolean isMobile(String mobile) {
		// matches needs the whole string: 11 digits, a 1 and then 3 to 9.
		return mobile != null && mobile.matches("1[3-9]\\d{9}");
	}

	public static boolean isNotMobile(String mobile) {
		return !isMobile(mobile);
	}

	/**
	 * 不是纯数字，即加密形式的号码
	 */
	public static boolean isNotNumeric(String str) {
		// An empty string also counts as not numeric.
		return isEmpty(str) || !str.matches("\\d+");
	}

	public static boolean isUrl(String str) {
		// The prefix check is case-sensitive.
		return str != null && (str.startsWith("http://") || str.startsWith("https://"));
	}

	/**
	 * 又拍云图片保存路径
	 */
	public static String getSaveKey() {
		return newSaveKey(".jpg");
	}

	/**
	 * 又拍云语音保存路径
	 */
	public static String getSaveVideoKey() {
		return newSaveKey(".amr");
	}

	private static String newSaveKey(String suffix) {
		// Gives "/yyyyMMdd/" for today's date in the local time zone, then 32 hex characters and
		// the suffix.
		return "/" + formatDate(System.currentTimeMillis(), "yyyyMMdd") + "/"
				+ UUID.randomUUID().toString().replace("-", "") + suffix;
	}
}
