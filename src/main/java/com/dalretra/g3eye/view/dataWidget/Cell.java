/*
 * Holds one day number and its pixel rectangle in the grid; bound is package-visible so
 * CalendarView reads it directly.
 */
package com.dalretra.g3eye.view.dataWidget;

import android.graphics.Rect;

/**
 * 日历中的一天
 */
public class Cell {

	private int dayOfMonth;
	/** 在日历中的位置*/
	Rect bound;

	public Cell(int dayOfMonth, Rect bound) {
		this.dayOfMonth = dayOfMonth;
		this.bound = bound;
	}

	public int getDayOfMonth() {
		return dayOfMonth;
	}
}
