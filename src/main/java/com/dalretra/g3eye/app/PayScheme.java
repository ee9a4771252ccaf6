/*
 * Package-private holder of a charge amount, included flux and viewing time; the empty constructor
 * leaves all three at zero.
 */
package com.dalretra.g3eye.app;

class PayScheme {
	int payMoney;	//收费金额
	double fluxValue; //包含流量
	double useTime; //观看时间
	
	public PayScheme() {}
	
	public PayScheme(int money, double flux, double time) {
		payMoney = money;
		fluxValue = flux;
		useTime = time;
	}
}
