package ralnozo.apisdk.util;

import android.content.Context;
import android.text.InputFilter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Checks and conversions shared by the screens.
 */
public class MyUtil {
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	/** A mainland mobile number: 11 digits starting with 13 to 19. */
	public static boolean isPhone(String phone) {
		return phone != null && PHONE.matcher(phone).matches();
	}

	/** A mobile number, by the same rule as isPhone. */
	public static boolean isMobile(String phone) {
		return isPhone(phone);
	}

	public static boolean isEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}

	public static boolean isEmpty(List<?> list) {
		return list == null || list.isEmpty();
	}

	public static boolean isNoEmpty(List<?> list) {
		return !isEmpty(list);
	}

	/** Now, in milliseconds. */
	public static long getTimeStamp() {
		return System.currentTimeMillis();
	}

	/** A date, yyyy-MM-dd, in milliseconds; 0 if it cannot be read. */
	public static long getStringToDate(String date) {
		return parse("yyyy-MM-dd", date);
	}

	/** A time, yyyy-MM-dd HH:mm:ss, in milliseconds; 0 if it cannot be read. */
	public static long getStringToDate(Context context, String time) {
		return parse("yyyy-MM-dd HH:mm:ss", time);
	}

	/** What is left from now to end (both in milliseconds), in days and hours; "已结束" once it is past. */
	public static String getDistanceTime(long now, long end) {
		if (end <= now) {
			return "已结束";
		}
		long hours = (end - now) / 3600000;
		return "剩" + hours / 24 + "天" + hours % 24 + "小时";
	}

	/** A time in seconds as year, month and day (two digits each), each followed by its separator. */
	public static String getDate(long seconds, String afterYear, String afterMonth, String afterDay) {
		String[] date = new SimpleDateFormat("yyyy MM dd", Locale.CHINA).format(seconds * 1000).split(" ");
		return date[0] + afterYear + date[1] + afterMonth + date[2] + afterDay;
	}

	private static long parse(String pattern, String text) {
		try {
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(text).getTime();
		} catch (ParseException | NullPointerException e) {
			return 0;
		}
	}

	/** Density-independent pixels to pixels. */
	public static int dip2px(Context context, int dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** A multi-line EditText inside a scrolling view scrolls its own text while touched. */
	public static void scrollEditText(EditText editText) {
		editText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(event.getAction() != MotionEvent.ACTION_UP);
				return false;
			}
		});
	}

	/** An EditText that keeps to one line: line breaks typed or pasted are dropped. */
	public static void clearEnterEditText(EditText editText) {
		editText.setFilters(new InputFilter[]{new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, android.text.Spanned dest, int dstart, int dend) {
				String text = source.subSequence(start, end).toString();
				return text.contains("\n") ? text.replace("\n", "") : null;
			}
		}});
	}
}
