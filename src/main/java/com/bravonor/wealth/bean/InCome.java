package com.bravonor.wealth.bean;

/**
 * 收入明细
 */
public class InCome {
	private String uid;
	private String title;
	private String time;
	private String money;

	public InCome(String uid, String title, String time, String money) {
		this.uid = uid;
		this.title = title;
		this.time = time;
		this.money = money;
	}

	public String getTitle() {
		return title;
	}

	public String getTime() {
		return time;
	}

	public String getMoney() {
		return money;
	}
}
