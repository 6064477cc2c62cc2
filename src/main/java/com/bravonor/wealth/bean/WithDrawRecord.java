package com.bravonor.wealth.bean;

/**
 * 提现记录
 */
public class WithDrawRecord {
	private String time;
	private String state;
	private String money;
	private String payway;

	public WithDrawRecord(String time, String state, String money, String payway) {
		this.time = time;
		this.state = state;
		this.money = money;
		this.payway = payway;
	}

	public String getTime() {
		return time;
	}

	public String getState() {
		return state;
	}

	public String getMoney() {
		return money;
	}

	public String getPayway() {
		return payway;
	}
}
