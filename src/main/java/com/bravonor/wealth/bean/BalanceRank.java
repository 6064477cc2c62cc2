package com.bravonor.wealth.bean;

/**
 * 余额排行
 */
public class BalanceRank {
	private String uid;
	private String phone;
	private String money;
	private int rank;

	public BalanceRank(String uid, String phone, String money, int rank) {
		this.uid = uid;
		this.phone = phone;
		this.money = money;
		this.rank = rank;
	}

	public String getPhone() {
		return phone;
	}

	public String getMoney() {
		return money;
	}

	public int getRank() {
		return rank;
	}
}
