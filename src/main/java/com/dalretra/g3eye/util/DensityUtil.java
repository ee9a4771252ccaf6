/*
 * Converts dip to pixels with a static density that the constructor overwrites; dip2px uses 1
 * until an instance has been created.
 */
package com.dalretra.g3eye.util;

import android.content.Context;

/**
 * dip与px换算，构造时记下屏幕密度
 */
public class DensityUtil {

	private static float density = 1.0f;

	public DensityUtil(Context context) {
		density = context.getResources().getDisplayMetrics().density;
	}

	public static int dip2px(float dip) {
		// Adding 0.5 before the cast rounds to nearest for positive values, e.g. 7 dip at density
		// 1.5 gives 10.5 + 0.5 = 11 px.
		return (int) (dip * density + 0.5f);
	}
}
