/*
 * Holds one article as the content server sends it, with every field as a string.
 * TongYongListAdapter shows litpic as the cell picture, used as a full address, and shortTitle as
 * the cell name.
 */
package cn.lorvaria.crossfireassist.data;

/**
 * Article of a list or grid, as the content server gives it.
 */
public class NewsRaiders {
	private String aid;
	private String title;
	private String shortTitle;
	/**
	 * Used as a full picture address by TongYongListAdapter; null leaves the cell without a
	 * picture.
	 */
	private String litpic;
	private String desc;
	private String pubdate;

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getShortTitle() {
		return shortTitle;
	}

	public void setShortTitle(String shortTitle) {
		this.shortTitle = shortTitle;
	}

	public String getLitpic() {
		return litpic;
	}

	public void setLitpic(String litpic) {
		this.litpic = litpic;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getPubdate() {
		return pubdate;
	}

	public void setPubdate(String pubdate) {
		this.pubdate = pubdate;
	}
}
