package com.bravonor.wealth.bean;

/**
 * 新闻、赚钱列表的文章
 */
public class ArticleItem {
	private String id;
	private String title;
	private String time;
	private String read;
	private String picUrl;
	private String articleUrl;
	private String money;

	public ArticleItem(String id, String title, String time, String read, String picUrl, String articleUrl, String money) {
		this.id = id;
		this.title = title;
		this.time = time;
		this.read = read;
		this.picUrl = picUrl;
		this.articleUrl = articleUrl;
		this.money = money;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getTime() {
		return time;
	}

	public String getRead() {
		return read;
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
