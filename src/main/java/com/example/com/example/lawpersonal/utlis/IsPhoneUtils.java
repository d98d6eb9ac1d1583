/*
 * Checks a string against a precompiled pattern; null gives false rather than throwing.
 */
package com.example.com.example.lawpersonal.utlis;

import java.util.regex.Pattern;

/**
 * 判断是否为大陆手机号码：1开头，第二位3-9，共11位数字
 */
public class IsPhoneUtils {

	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	public static boolean isMobileNum(String mobiles) {
		return mobiles != null && MOBILE.matcher(mobiles).matches();
	}
}
