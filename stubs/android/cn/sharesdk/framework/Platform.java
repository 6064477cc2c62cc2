// Stand-in for the share SDK's platform: a social platform known by name, and the parameters
// shared to it.
package cn.sharesdk.framework;

public class Platform {

	public static final int SHARE_WEBPAGE = 4;

	private String name;

	public Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public static class ShareParams {
		private String text;
		private String imageUrl;
		private String title;
		private String titleUrl;
		private String site;
		private String siteUrl;
		private String url;
		private int shareType;

		public void setText(String text) {
			this.text = text;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public void setSite(String site) {
			this.site = site;
		}

		public void setSiteUrl(String siteUrl) {
			this.siteUrl = siteUrl;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		@Override
		public String toString() {
			return "title=" + title + ", titleUrl=" + titleUrl + ", url=" + url + ", text=" + text + ", imageUrl="
					+ imageUrl + ", site=" + site + ", siteUrl=" + siteUrl + ", shareType=" + shareType;
		}
	}
}
