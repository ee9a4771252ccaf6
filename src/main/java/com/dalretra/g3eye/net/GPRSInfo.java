/*
 * Plain holder whose public text fields GPRSManager fills in directly.
 */
package com.dalretra.g3eye.net;

/**
 * 流量配置：套餐档位、套餐总流量、剩余流量(MB)
 */
public class GPRSInfo {
	public String dinnerType;
	public String allDinnerFlu;
	public String reminderFlu;
}
