/*
 * Static string helpers with no shared state. They test strings for emptiness, validate passwords
 * with a length range that depends on UIManager's UI type, and mask a character range with
 * asterisks. They also flag a map that holds any null or empty value, reusing isEmpty on each
 * value's String.valueOf text.
 */
package com.jaltano.sdk.utils;

import android.text.TextUtils;

import com.jaltano.sdk.statistics.BnLog;

import java.util.HashMap;
import java.util.Map;

public class StringUtils {
	/** 密码允许的字符 */
	public static final String PASSWORD_REAL = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_";
	
	/**
	 * 字符串是否为空.
	 * 
	 * @param content
	 *            字符串内容
	 * @return 结果Boolean 过程:先判空;其次取出传入字符串的内容与空白进行比对;最后返回结果.
	 */
	public static boolean isEmpty(String content) {		
		// Only null and the exact empty string count; unlike TextUtils.isEmpty callers might
		// expect more, a string of spaces is not empty here.
		return content == null || content.equals("");		
	}
	
	/**
	 * 输入的密码是否有效（长度及字符）
	 * 
	 * @param pwd 要检验的密码
	 */
	public static boolean isRealPassword(String pwd) {
		// UI type "5" allows 8 to 12 characters and every other type allows 6 to 14, so a
		// 7-character password passes only outside type "5"; a null pwd throws at length().
		if ("5".equals(UIManager.getSdkUiType())) {
			if (pwd.length() < 8 || pwd.length() > 12) {
				return false;
			}
		}else if (pwd.length() < 6 || pwd.length() > 14) {
			return false;
		}
		
		// Each character must appear in PASSWORD_REAL, so "abc_12345" passes while "abc-12345"
		// fails at the hyphen.
		for (int i = 0; i < pwd.length(); i++) {
			if (PASSWORD_REAL.indexOf(pwd.charAt(i)) == -1) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * 遮罩
	 * @param text 要遮罩的字符串
	 * @param maskStart 开始位置，从0开始
	 * @param maskEnd 结束位置，不包含结束位置的char，参照substring，从1开始
	 * @return 遮罩后的字符串
	 */
	public static String maskString(String text, int maskStart, int maskEnd) {
		String result = "";
		if (TextUtils.isEmpty(text))
			return result;
		result = text;
		
		if (maskStart < 0) // 如果起始位置 < 0返回原串
			return result;
		if (maskEnd > text.length()) // 如果结束位置 > 串长度 返回原串
			return result;
		if (maskStart >= maskEnd) // 如果 起始位置 大于等于结束位置返回原串
			return result;
		
		// Example: maskString("13812345678", 3, 7) stars indexes 3 to 6 and gives "138****5678";
		// out-of-range or empty ranges returned the text unchanged above.
		StringBuilder rsb = new StringBuilder(text);
		// 遮罩
		for (int i = maskStart; i < maskEnd; i++)
			rsb.setCharAt(i, '*');
		
		result = rsb.toString();
		
		return result;
	}
	
	public static boolean isHashMapValuesEmpty( HashMap <String , Object> map )
	{
		if( map == null || map.size() <= 0 )
		{ return true ; }
		for( Map.Entry<String, Object> entry : map.entrySet() )
		{
			// String.valueOf makes any non-null value text, so a value whose toString is "" also
			// counts as empty; the first such key is logged and ends the scan.
			if( entry.getValue() == null || isEmpty( String.valueOf(entry.getValue()) ) )
			{
				BnLog.d( "pay", "has empty data " + entry.getKey() );
				return true ;
			}
		}
		return false ;
	}
}
