/*
 * Holds one friend post. Every field, the id included, is kept as a string and set and read
 * through plain accessors with no logic.
 */
package cn.lorvaria.crossfireassist.data;

/**
 * One friend post.
 */
public class LoveData {
	private String id;
	private String type;
	private String number;
	private String sex;
	private String nick;
	private String introduce;
	/**
	 * Kept as the raw text received; nothing here parses it.
	 */
	private String senddata;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getSenddata() {
		return senddata;
	}

	public void setSenddata(String senddata) {
		this.senddata = senddata;
	}
}
