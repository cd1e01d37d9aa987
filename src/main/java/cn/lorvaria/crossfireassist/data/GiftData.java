/*
 * Holds one gift as the gift lists show it: its ids, status and type numbers, and its text fields.
 * The fields are set and read through plain accessors and carry no logic.
 */
package cn.lorvaria.crossfireassist.data;

/**
 * One gift of the gift lists.
 */
public class GiftData {
	private int aid;
	private int status;
	private int type;
	private String dname;
	private String title;
	private String reward;
	private String icon;
	private String cardNo;

	public int getAid() {
		return aid;
	}

	public void setAid(int aid) {
		this.aid = aid;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getDname() {
		return dname;
	}

	public void setDname(String dname) {
		this.dname = dname;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getReward() {
		return reward;
	}

	public void setReward(String reward) {
		this.reward = reward;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}
}
