/*
 * Validates strings with plain character loops: emptiness, ASCII digits, mainland mobile numbers,
 * CJK presence and ID card numbers. IDCardValidate checks the length, the digits, the birth date,
 * the area code and, for 18 digits, the check character. It returns an error text at the first
 * failure.
 */
package com.utils.module;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 字符串校验工具：空值、手机号、数字、中文和身份证号码。
 */
public class StringUtils {

	/** 身份证校验通过时返回的信息，调用方用 contains 判断。 */
	private static final String ID_VALID = "该身份证有效";

	/** 18位身份证前17位的加权因子。 */
	private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

	/** 加权和除以11的余数对应的校验码。 */
	private static final String ID_CHECK_CODES = "10X98765432";

	/** 有效的省级地区编码（身份证前两位）。 */
	private static final String[] ID_AREA_CODES = {
			"11", "12", "13", "14", "15",
			"21", "22", "23",
			"31", "32", "33", "34", "35", "36", "37",
			"41", "42", "43", "44", "45", "46",
			"50", "51", "52", "53", "54",
			"61", "62", "63", "64", "65",
			"71", "81", "82", "91"};

	/** null 或 "" 时返回 true。 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** 大陆手机号：11位数字，1开头，第二位为3-9。 */
	public static boolean isMobileNO(String mobile) {
		if (mobile == null || mobile.length() != 11) {
			return false;
		}
		if (mobile.charAt(0) != '1' || mobile.charAt(1) < '3' || mobile.charAt(1) > '9') {
			return false;
		}
		// This runs after the prefix checks, so only an 11-character string reaches the digit
		// scan; "12345678901" already stops on its second digit.
		return isNumber(mobile);
	}

	/** 非空且只包含数字0-9。 */
	public static boolean isNumber(String str) {
		if (isEmpty(str)) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			// Only '0' to '9' pass, so full-width digits and signs fail, unlike Character.isDigit.
			if (c < '0' || c > '9') {
				return false;
			}
		}
		return true;
	}

	/** 至少包含一个汉字（U+4E00..U+9FA5）时返回 true。 */
	public static boolean isChineseChar(String str) {
		if (str == null) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			// Each UTF-16 unit is tested on its own, so characters outside the Basic Multilingual
			// Plane never match.
			if (c >= '\u4E00' && c <= '\u9FA5') {
				return true;
			}
		}
		return false;
	}

	/**
	 * 校验15位或18位身份证号码。
	 *
	 * @return 有效时返回"该身份证有效"，否则返回具体的错误信息
	 */
	public static String IDCardValidate(String idCard) {
		if (idCard == null || (idCard.length() != 15 && idCard.length() != 18)) {
			return "身份证号码长度应该为15位或18位。";
		}
		boolean is18 = idCard.length() == 18;
		String body = is18 ? idCard.substring(0, 17) : idCard;
		if (!isNumber(body)) {
			return "身份证15位号码都应为数字 ; 18位号码除最后一位外，都应为数字。";
		}

		// 出生日期：15位为 19+YYMMDD（第7-12位），18位为 YYYYMMDD（第7-14位）
		String birth = is18 ? body.substring(6, 14) : "19" + body.substring(6, 12);
		// The substrings are all digits after the isNumber check, so parseInt cannot fail here.
		int year = Integer.parseInt(birth.substring(0, 4));
		int month = Integer.parseInt(birth.substring(4, 6));
		int day = Integer.parseInt(birth.substring(6, 8));
		// Fifteen-digit numbers always get a 19 prefix and pass this check; only an 18-digit year
		// can fall below 1900.
		if (year < 1900) {
			return "身份证生日不在有效范围。";
		}
		if (month < 1 || month > 12) {
			return "身份证月份无效";
		}
		// Calendar months start at 0. Day 1 is set first so that getActualMaximum gives that
		// month's length, for example 29 for February 2000 and 28 for February 1900.
		Calendar birthday = new GregorianCalendar(year, month - 1, 1);
		if (day < 1 || day > birthday.getActualMaximum(Calendar.DAY_OF_MONTH)) {
			return "身份证日期无效";
		}
		birthday.set(Calendar.DAY_OF_MONTH, day);
		// The birthday's time is midnight, so a birth date of today still passes.
		if (birthday.after(Calendar.getInstance())) {
			return "身份证生日不在有效范围。";
		}

		if (!isAreaCode(body.substring(0, 2))) {
			return "身份证地区编码错误。";
		}

		if (is18) {
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				// Index i weights digit i, and the 17 weights match the 17 body digits.
				sum += (body.charAt(i) - '0') * ID_WEIGHTS[i];
			}
			// Example: a weighted sum of 134 leaves 134 % 11 = 2, which maps to 'X'. The
			// upper-cased 18th character must equal it, so 'x' is accepted too.
			char expected = ID_CHECK_CODES.charAt(sum % 11);
			char actual = Character.toUpperCase(idCard.charAt(17));
			if (actual != expected) {
				return "身份证无效，不是合法的身份证号码";
			}
		}
		return ID_VALID;
	}

	/** 前两位是否为已知的省级编码。 */
	private static boolean isAreaCode(String code) {
		for (String area : ID_AREA_CODES) {
			if (area.equals(code)) {
				return true;
			}
		}
		return false;
	}
}
