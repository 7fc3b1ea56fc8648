/*
 * Derives a 48-character key from the MD5 of the fixed app name and public key, mixed with the MD5
 * of a random code plus the current second; debugApi logs to Android debug output.
 */
package ralnozo.apisdk.base.core;

import android.util.Log;

public class Utils {
	/**
	 * 生成Securekey规则
	 * 
	 * @return 48位的key，长度不符时为null
	 */
	public static String getSecureKey() {
		String skey = MD5(Constants.AppName + Constants.PublicKey);
		// Math.random() is in [0,1), so this rounds to a code from 1000 to 9999.
		String rcode = String.valueOf(Math.round(Math.random() * 8999 + 1000));
		long time = System.currentTimeMillis() / 1000;
		String nonce = MD5(rcode + time);

		String skey1 = skey.substring(0, 16).toString();
		String skey2 = skey.substring(16, skey.length()).toString();
		String nonce1 = nonce.substring(0, 16).toString();

		// 前16位交错拼接
		StringBuffer sb = new StringBuffer();
		// Both digests are 32 hex characters: 16 interleaved pairs give 32 characters, and the
		// remaining 16 of skey bring the total to 48.
		for (int i = 0; i < skey1.length(); i++) {
			sb.append(skey1.charAt(i));
			sb.append(nonce1.charAt(i));
		}
		sb.append(skey2);
		String newkey = sb.toString();

		// 首尾两位互换
		String txzj1 = newkey.substring(0, 2).toString();
		String txzj2 = newkey.substring(newkey.length() - 2,
				newkey.length());
		String txmiddle = newkey.substring(2, newkey.length() - 2)
				.toString();
		// Swapping the first and last two characters keeps the length, e.g. "AB...YZ" becomes
		// "YZ...AB".
		String newkey2 = txzj2 + txmiddle + txzj1;
		if (newkey2.length() != 48)
			newkey2 = null;
		return newkey2;
	}

	/**
	 * 默认方式，使用JDK自带md5加密
	 * 
	 * @param string
	 * @return 大写十六进制摘要，出错时为null
	 */
	public static final String MD5(String string) {
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'A', 'B', 'C', 'D', 'E', 'F' };
		try {
			byte[] btInput = string.getBytes();
			java.security.MessageDigest mdInst = java.security.MessageDigest
					.getInstance("MD5");
			mdInst.update(btInput);
			byte[] md = mdInst.digest();
			// 把密文转换成十六进制的字符串形式
			int j = md.length;
			char str[] = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte byte0 = md[i];
				// Sign extension makes the shift fill high bits, so the mask keeps the high
				// nibble: 0xFF gives 15, 'F'.
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			return new String(str);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	// Log调试
	public static void debugApi(String str) {
		Log.d("TAG_SDK", str);
	}
}
