/*
 * Counts display width, with each char below 128 counting one and every other char two; e.g. "ab汉"
 * gives 4 and an empty string 0.
 */
package com.dalretra.g3eye.util;

/**
 * 字符串工具
 */
public class StringUtils {

	/**
	 * 显示字符数：ASCII字符算1个，其它(如汉字)算2个
	 */
	public static int getCharacterNum(String str) {
		int num = 0;
		for (int i = 0; i < str.length(); i++) {
			num += str.charAt(i) < 128 ? 1 : 2;
		}
		return num;
	}
}
