package ralnozo.apisdk.util;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Checks and conversions shared by the screens.
 */
public class MyUtil {
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	/** A mainland mobile number: 11 digits starting with 13 to 19. */
	public static boolean isPhone(String phone) {
		return phone != null && PHONE.matcher(phone).matches();
	}

	/** The time in milliseconds of a server date "yyyy-MM-dd HH:mm:ss", or 0 when it is not one. */
	public static long getStringToDate(Context context, String date) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(date).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}
}
