/*
 * Holds one app of the app list: its id, name, picture address and token, each set and read
 * through plain accessors.
 */
package cn.lorvaria.crossfireassist.data;

/**
 * One app of the app list.
 */
public class AppListItemData {
	private int id;
	private String name;
	private String imageUrl;
	private String token;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
