/*
 * Plain JUnit tests, with no Android runtime, of the StringUtils checks behind the login, register
 * and verification forms: mobile numbers, Chinese text, digit strings and resident ID numbers,
 * including the exact message of each failed ID rule.
 */
package com.calvivio.cainiaoqiangdan.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.utils.module.StringUtils;

import org.junit.Test;

/** The input rules the login, register and verification screens rest on. */
public class StringUtilsTest {

    /** Mobile numbers, and the Chinese/digit checks of the verification form. */
    @Test
    public void mobileChineseAndDigits() {
        assertTrue(StringUtils.isMobileNO("13800000001"));
        assertTrue(StringUtils.isMobileNO("19912345678"));
        // Rejected in turn: prefix 12, ten digits, twelve digits, a letter; null gives false, not
        // an exception.
        assertFalse(StringUtils.isMobileNO("12800000001"));
        assertFalse(StringUtils.isMobileNO("1380000000"));
        assertFalse(StringUtils.isMobileNO("138000000012"));
        assertFalse(StringUtils.isMobileNO("1380000000a"));
        assertFalse(StringUtils.isMobileNO(null));

        // One Chinese character among Latin letters is enough; digits with a full-width comma have
        // none, and the empty string fails.
        assertTrue(StringUtils.isChineseChar("Zhang三"));
        assertFalse(StringUtils.isChineseChar("0755-8888，"));
        assertFalse(StringUtils.isChineseChar(""));
        // Only ASCII digits count: leading zeros pass, while a sign and full-width digits fail,
        // and so does the empty string.
        assertTrue(StringUtils.isNumber("0755"));
        assertFalse(StringUtils.isNumber(""));
        assertFalse(StringUtils.isNumber("-1"));
        assertFalse(StringUtils.isNumber("１２"));
    }

    /** Resident ID numbers: each rule gives its own message, a valid one the marker the screen looks for. */
    @Test
    public void idCardValidation() {
        // Both cases of the X check character, a leap day in 1948 and a 15-digit number pass;
        // contains is used because the valid message may hold more text.
        for (String valid : new String[] {"11010519491231002X", "11010519491231002x", "440304194802291236",
                "110105491231002"}) {
            assertTrue(valid, StringUtils.IDCardValidate(valid).contains("该身份证有效"));
        }
        // Each bad case changes one rule from the valid 11010519491231002X: sixteen digits, a
        // letter inside, month 13, April 31, February 29 in 1949, years 1899 and 2999, area 99,
        // and last a wrong check character.
        assertEquals("身份证号码长度应该为15位或18位。", StringUtils.IDCardValidate("1101051949123100"));
        assertEquals("身份证15位号码都应为数字 ; 18位号码除最后一位外，都应为数字。",
                StringUtils.IDCardValidate("11010519491231A02X"));
        assertEquals("身份证月份无效", StringUtils.IDCardValidate("110105194913310021"));
        assertEquals("身份证日期无效", StringUtils.IDCardValidate("110105194904310021"));
        assertEquals("身份证日期无效", StringUtils.IDCardValidate("110105194902290029"));
        assertEquals("身份证生日不在有效范围。", StringUtils.IDCardValidate("110105189912310021"));
        assertEquals("身份证生日不在有效范围。", StringUtils.IDCardValidate("110105299912310021"));
        assertEquals("身份证地区编码错误。", StringUtils.IDCardValidate("990105194912310021"));
        assertEquals("身份证无效，不是合法的身份证号码", StringUtils.IDCardValidate("110105194912310021"));
    }
}
