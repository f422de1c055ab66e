/*
 * Static helpers shared across screens: JSON readers, emptiness checks, number parsing, account
 * masking, time labels, storage checks, toasts, logging and a shared focus listener that hides
 * hints. The JSON getters all go through getJObj, which turns a null object, a missing key and
 * JSON null alike into null. Each typed getter therefore only decides its own default.
 */
package com.cydavio.company.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Pattern;

/**
 * 作用：常用工具（JSON取值、提示、日志、时间格式等）。No member throws a checked exception, and
 * the JSON getters accept a null object or a missing key.
 */
public class Tools {

	private static final String TAG = "company";

	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	/**
	 * Clears an EditText's hint while it has focus and puts it back when focus leaves.
	 */
	public static View.OnFocusChangeListener onFocusAutoClearHintListener = new View.OnFocusChangeListener() {
		// Weak keys let a TextView be collected while its saved hint is still in the map. One
		// listener instance serves every field that uses it.
		private final Map<TextView, CharSequence> hints = new WeakHashMap<TextView, CharSequence>();

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (!(v instanceof TextView)) {
				return;
			}
			TextView tv = (TextView) v;
			if (hasFocus) {
				CharSequence hint = tv.getHint();
				// An empty hint is not saved, so losing focus restores nothing for that field.
				if (hint != null && hint.length() > 0) {
					hints.put(tv, hint);
				}
				tv.setHint("");
			} else {
				CharSequence hint = hints.remove(tv);
				if (hint != null) {
					tv.setHint(hint);
				}
			}
		}
	};

	// =========JSON====================

	/**
	 * The value at key as text; "" when the object is null, the key is missing or the value is
	 * JSON null. Never null.
	 */
	public static String getJStr(JSONObject o, String key) {
		Object value = getJObj(o, key);
		return value == null ? "" : value.toString();
	}

	/**
	 * The value at key as an int; 0 when it is missing or not a number.
	 */
	public static int getJNum(JSONObject o, String key) {
		Object value = getJObj(o, key);
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		// Example: "12" gives 12 and "3.7" gives 3 through toNumber; the text "true" gives 0.
		return value == null ? 0 : toNumber(value.toString());
	}

	/**
	 * The raw value at key, or null when the object is null, the key is missing or the value is
	 * JSON null.
	 */
	public static Object getJObj(JSONObject o, String key) {
		if (o == null) {
			return null;
		}
		Object value = o.opt(key);
		// opt returns JSONObject.NULL for an explicit null. That is a non-null object whose text
		// is "null", so it is mapped to null here.
		if (value == null || value == JSONObject.NULL) {
			return null;
		}
		return value;
	}

	/**
	 * The object at key, or null when there is none.
	 */
	public static JSONObject getJJson(JSONObject o, String key) {
		Object value = getJObj(o, key);
		return value instanceof JSONObject ? (JSONObject) value : null;
	}

	/**
	 * The array at key, or null when there is none.
	 */
	public static JSONArray getJJsonArr(JSONObject o, String key) {
		Object value = getJObj(o, key);
		return value instanceof JSONArray ? (JSONArray) value : null;
	}

	// =========判空与转换====================

	/**
	 * True for null, "" and the text "null" (what JSON null reads as).
	 */
	public static boolean isNull(String s) {
		return s == null || s.length() == 0 || s.equals("null");
	}

	/**
	 * True for a null or empty array.
	 */
	public static boolean isNull(JSONArray a) {
		return a == null || a.length() == 0;
	}

	/**
	 * True for a null or empty object.
	 */
	public static boolean isNull(JSONObject o) {
		return o == null || o.length() == 0;
	}

	/**
	 * The text as an int; a decimal is cut to its whole part. 0 for null, empty or non-numeric
	 * text.
	 */
	public static int toNumber(String s) {
		if (s == null) {
			return 0;
		}
		String text = s.trim();
		try {
			// Whole numbers are parsed first. The double fallback accepts decimals and exponents,
			// cut toward zero, so " -2.9" becomes -2. Values beyond the int range are clamped by
			// the cast.
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			try {
				double d = Double.parseDouble(text);
				return Double.isNaN(d) ? 0 : (int) d;
			} catch (NumberFormatException e1) {
				return 0;
			}
		}
	}

	/**
	 * True when the text is a well-formed e-mail address.
	 */
	public static boolean checkEmail(String email) {
		return email != null && EMAIL.matcher(email.trim()).matches();
	}

	/**
	 * The account shown as "code sent to ...": for an e-mail the local part is masked after its
	 * first character (a****@b.com); for a phone number the middle digits are masked
	 * (138****5678).
	 */
	public static String replace(String account) {
		if (account == null) {
			return "";
		}
		int at = account.indexOf('@');
		if (at >= 0) {
			if (at == 0) {
				return account;
			}
			return account.substring(0, 1) + stars(at - 1) + account.substring(at);
		}
		int len = account.length();
		// Example: "12345678901" becomes "123****8901". Seven characters still get one star,
		// because stars never writes fewer than one, so the output grows by one character.
		if (len >= 7) {
			return account.substring(0, 3) + stars(len - 7) + account.substring(len - 4);
		}
		// Lengths 3 to 6 keep only the first and last character, so "abcd" becomes "a**d". Two or
		// fewer characters are returned unchanged.
		if (len > 2) {
			return account.substring(0, 1) + stars(len - 2) + account.substring(len - 1);
		}
		return account;
	}

	private static String stars(int count) {
		StringBuilder sb = new StringBuilder();
		// At least one star is written even for a count of 0 or less.
		for (int i = 0; i < Math.max(count, 1); i++) {
			sb.append('*');
		}
		return sb.toString();
	}

	// =========时间====================

	/**
	 * The current date and time, for "最后更新于:" labels.
	 */
	public static String getTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date());
	}

	/**
	 * A chat time header for a time in seconds: "HH:mm" today, "昨天 HH:mm" yesterday, otherwise
	 * "MM-dd HH:mm" this year and "yyyy-MM-dd HH:mm" before.
	 */
	public static String showTime(long addTime) {
		Calendar time = Calendar.getInstance();
		// addTime is in seconds; multiplying by 1000 gives the milliseconds Calendar expects.
		time.setTimeInMillis(addTime * 1000);
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		Calendar yesterday = (Calendar) today.clone();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);

		String pattern;
		// Comparisons against midnight today and midnight yesterday pick the format. A time in the
		// future also counts as today.
		if (!time.before(today)) {
			pattern = "HH:mm";
		} else if (!time.before(yesterday)) {
			pattern = "昨天 HH:mm";
		} else if (time.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
			// Older times are split by calendar year, so last December's time shows its year when
			// viewed in January.
			pattern = "MM-dd HH:mm";
		} else {
			pattern = "yyyy-MM-dd HH:mm";
		}
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(time.getTime());
	}

	// =========存储卡====================

	/**
	 * True when external storage is mounted and writable.
	 */
	public static boolean hasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * The external storage root, without a trailing slash.
	 */
	public static String getCardPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	// =========提示与日志====================

	public static void showToast(Context c, String msg) {
		// A null context or message is dropped instead of being passed to Toast.
		if (c == null || msg == null) {
			return;
		}
		Toast.makeText(c, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showLog(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	/**
	 * Logs a caught exception and swallows it.
	 */
	public static void catchException(Throwable e) {
		Log.e(TAG, String.valueOf(e), e);
	}
}
