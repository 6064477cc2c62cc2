package com.bravonor.wealth.bean;

/**
 * 粉丝收益
 */
public class Fance {
	private String uid;
	private String day;
	private String phone;
	private String money;

	public Fance(String uid, String day, String phone, String money) {
		this.uid = uid;
		this.day = day;
		this.phone = phone;
		this.money = money;
	}

	public String getDay() {
		return day;
	}

	public String getPhone() {
		return phone;
	}

	public String getMoney() {
		return money;
	}
}
