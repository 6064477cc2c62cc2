package com.bravonor.wealth.bean;

import java.io.Serializable;

/**
 * 收藏、推荐、足迹的文章
 */
public class KeepItem implements Serializable {
	private String aid;
	private String day;
	private String title;
	private String picUrl;
	private String articleUrl;
	private String money;

	public KeepItem(String aid, String day, String title, String picUrl, String articleUrl, String money) {
		this.aid = aid;
		this.day = day;
		this.title = title;
		this.picUrl = picUrl;
		this.articleUrl = articleUrl;
		this.money = money;
	}

	public String getAid() {
		return aid;
	}

	public String getDay() {
		return day;
	}

	public String getTitle() {
		return title;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getArticleUrl() {
		return articleUrl;
	}

	public String getMoney() {
		return money;
	}
}
