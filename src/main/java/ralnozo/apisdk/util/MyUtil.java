package ralnozo.apisdk.util;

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
}
