/*
 * Checks ID numbers: 15-digit ones need all digits and a real 19yyMMdd birth date, while 18-digit
 * ones need 17 digits, a real yyyyMMdd date in characters 7 to 14 and a last character equal to
 * checkCode's result.
 */
package com.example.theessenceof.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 身份证号码校验: 15 位(yyMMdd 生日)或 18 位(yyyyMMdd 生日 + MOD 11-2 校验码)
 */
public class IdCardUtil {

	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };

	private static final String CODES = "10X98765432";

	public static boolean isValidIdcard(String idcard) {
		if (idcard == null) {
			return false;
		}
		if (idcard.length() == 15) {
			// The two-digit year of a 15-digit number is read as 19xx.
			return isDigits(idcard) && isValidDate("19" + idcard.substring(6, 12));
		}
		if (idcard.length() == 18) {
			String first17 = idcard.substring(0, 17);
			if (!isDigits(first17) || !isValidDate(idcard.substring(6, 14))) {
				return false;
			}
			// 小写 x 视同 X
			return Character.toUpperCase(idcard.charAt(17)) == checkCode(first17);
		}
		return false;
	}

	// 前 17 位数字的校验码(ISO 7064 MOD 11-2)
	public static char checkCode(String first17Digits) {
		if (first17Digits == null || first17Digits.length() != 17 || !isDigits(first17Digits)) {
			throw new IllegalArgumentException("需要 17 位数字: " + first17Digits);
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (first17Digits.charAt(i) - '0') * WEIGHTS[i];
		}
		// For 00000000000000001 the sum is 1*2 = 2, and CODES at index 2 gives X.
		return CODES.charAt(sum % 11);
	}

	private static boolean isDigits(String s) {
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c < '0' || c > '9') {
				return false;
			}
		}
		return true;
	}

	// yyyyMMdd 严格校验(不接受 2 月 30 日之类)
	private static boolean isValidDate(String yyyyMMdd) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		format.setLenient(false);
		ParsePosition pos = new ParsePosition(0);
		Date date = format.parse(yyyyMMdd, pos);
		// Strict parsing returns null for a date like 19990230, and the index check rejects input
		// the pattern did not fully consume.
		return date != null && pos.getIndex() == yyyyMMdd.length();
	}
}
