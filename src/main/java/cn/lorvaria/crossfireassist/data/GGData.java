/*
 * Holds the data of one advertised app. It is Serializable so it can travel in an Intent extra,
 * and it has only setters.
 */
package cn.lorvaria.crossfireassist.data;

import java.io.Serializable;

/**
 * An advertised app, handed to DownloadServices as an extra.
 */
public class GGData implements Serializable {
	/**
	 * A fixed serial version, so a serialized copy still reads back after fields are added.
	 */
	private static final long serialVersionUID = 1L;
	private int aid;
	private String url;
	private String litpic;
	private String name;
	private String token;

	public void setAid(int aid) {
		this.aid = aid;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setLitpic(String litpic) {
		this.litpic = litpic;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
