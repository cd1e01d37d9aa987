/*
 * Builds request URLs by appending query parameters to fixed base addresses, and turns the
 * servers' JSON answers into data objects or Object arrays whose slot order callers must read the
 * same way. Parsing uses the opt getters throughout, so a missing key gives 0, false or "" rather
 * than an exception, and missing or wrong-typed "data" gives an empty result or null.
 */
package cn.lorvaria.crossfireassist.util;

import cn.lorvaria.crossfireassist.data.AppListItemData;
import cn.lorvaria.crossfireassist.data.GiftData;
import cn.lorvaria.crossfireassist.data.LoveData;
import cn.lorvaria.crossfireassist.data.NewsRaiders;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The content server's addresses, and the parsers of its answers.
 */
public class NetAddress {
	/**
	 * Base of the love endpoints; each builder adds its own "&a=" action and then the caller's
	 * parameters.
	 */
	private static final String LOVE_URL = "http://zhushouapi.lorvaria.cn/index.php?m=Love";
	/**
	 * Already carries its action, so getsubZhuanji appends only the parameters.
	 */
	private static final String APP_URL = "http://marketapi.lorvaria.cn/index.php?m=android&a=lists";

	/** The articles of a list answer; empty, never null. */
	public static List<NewsRaiders> getTujianData(JSONObject response) {
		List<NewsRaiders> list = new ArrayList<NewsRaiders>();
		JSONArray array = response.optJSONArray("data");
		// The null check inside the loop condition turns a missing or non-array "data" into an
		// empty list.
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			NewsRaiders news = new NewsRaiders();
			news.setAid(item.optString("aid"));
			news.setTitle(item.optString("title"));
			news.setShortTitle(item.optString("shorttitle"));
			news.setLitpic(item.optString("litpic"));
			news.setDesc(item.optString("description"));
			news.setPubdate(item.optString("pubdate"));
			list.add(news);
		}
		return list;
	}

	/** {Boolean next, List<NewsRaiders> items} of a list answer. */
	public static Object[] getNewsRaidersData(JSONObject response) {
		// next is false when the key is absent, which reads as no further page.
		return new Object[] { response.optBoolean("next"), getTujianData(response) };
	}

	public static String getLoveCommit(String[][] params) {
		// For example {{"type","1"},{"nick","a"}} gives the love base plus "&a=add&type=1&nick=a".
		return append(LOVE_URL + "&a=add", params);
	}

	public static String getLoveUpdate(String[][] params) {
		return append(LOVE_URL + "&a=update", params);
	}

	/** {Integer status, String msg} of an add or update answer. */
	public static Object[] getLoveData(JSONObject response) {
		// status comes back 0 when the key is missing.
		return new Object[] { response.optInt("status"), response.optString("msg") };
	}

	public static String getLoveLists(String[][] params) {
		return append(LOVE_URL + "&a=lists", params);
	}

	public static String getLoveMy(String[][] params) {
		return append(LOVE_URL + "&a=my", params);
	}

	/** Love lists/my reply → {Boolean next, List<LoveData>} (the list empty, never null). */
	public static Object[] getLoveListData(JSONObject response) {
		List<LoveData> list = new ArrayList<LoveData>();
		JSONArray array = response.optJSONArray("data");
		// Items are read only when status is 1; any other status gives an empty list, while next
		// is still taken from the answer.
		if (response.optInt("status") == 1 && array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.optJSONObject(i);
				LoveData data = new LoveData();
				data.setId(item.optString("id"));
				data.setType(item.optString("type"));
				data.setNumber(item.optString("number"));
				data.setSex(item.optString("sex"));
				data.setNick(item.optString("nick"));
				data.setIntroduce(item.optString("introduce"));
				data.setSenddata(item.optString("senddata"));
				list.add(data);
			}
		}
		return new Object[] { Boolean.valueOf(response.optBoolean("next")), list };
	}

	/** Gift lists reply → List<GiftData> (empty, never null). */
	public static List<GiftData> getGiftList(JSONObject response) {
		List<GiftData> list = new ArrayList<GiftData>();
		JSONArray array = response.optJSONArray("data");
		// Same gate as the love list: status must be 1 and data an array.
		if (response.optInt("status") == 1 && array != null) {
			for (int i = 0; i < array.length(); i++) {
				list.add(toGiftData(array.optJSONObject(i)));
			}
		}
		return list;
	}

	/** Gift view reply → {GiftData, Integer remain}, or null when status is not 1. */
	public static Object[] getGiftDetail(JSONObject response) {
		JSONObject data = response.optJSONObject("data");
		if (response.optInt("status") != 1 || data == null) {
			return null;
		}
		// remain is read from the same data object that toGiftData maps.
		return new Object[] { toGiftData(data), Integer.valueOf(data.optInt("remain")) };
	}

	/**
	 * Shared by the list and detail parsers so both map the same keys; numeric fields missing from
	 * the item become 0.
	 */
	private static GiftData toGiftData(JSONObject item) {
		GiftData data = new GiftData();
		data.setAid(item.optInt("aid"));
		data.setStatus(item.optInt("status"));
		data.setType(item.optInt("type"));
		data.setDname(item.optString("dname"));
		data.setTitle(item.optString("title"));
		data.setReward(item.optString("reward"));
		data.setIcon(item.optString("icon"));
		return data;
	}

	/** Gift grab reply → {Integer status, String msg, String cardNo} (cardNo null unless status 1). */
	public static Object[] getGiftGrab(JSONObject response) {
		int status = response.optInt("status");
		JSONObject data = response.optJSONObject("data");
		// Example: status 2 gives {2, msg, null}; status 1 with a data object gives its cardNo.
		String cardNo = status == 1 && data != null ? data.optString("cardNo") : null;
		return new Object[] { Integer.valueOf(status), response.optString("msg"), cardNo };
	}

	/** Article view reply → {title, pubdate, body}, or null when status is not 1. */
	public static String[] getNewsDetail(JSONObject response) {
		JSONObject data = response.optJSONObject("data");
		// Both a status of 1 and an object under "data" are needed; otherwise the caller gets
		// null.
		if (response.optInt("status") != 1 || data == null) {
			return null;
		}
		return new String[] { data.optString("title"), data.optString("pubdate"),
				data.optString("body") };
	}

	public static String getsubZhuanji(String[][] params) {
		return append(APP_URL, params);
	}

	public static List<AppListItemData> getAppList(JSONObject response) {
		List<AppListItemData> list = new ArrayList<AppListItemData>();
		JSONArray array = response.optJSONArray("data");
		// Unlike the gift and love parsers, no status check: any "data" array is read.
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			AppListItemData app = new AppListItemData();
			app.setId(item.optInt("id"));
			app.setName(item.optString("name"));
			// The item's "icon" key is stored as the image URL.
			app.setImageUrl(item.optString("icon"));
			app.setToken(item.optString("token"));
			list.add(app);
		}
		return list;
	}

	/**
	 * Appends "&key=value" for each pair in array order, with values taken as given; each inner
	 * array needs two elements, and empty params return the URL unchanged.
	 */
	private static String append(String url, String[][] params) {
		StringBuilder builder = new StringBuilder(url);
		for (String[] param : params) {
			builder.append('&').append(param[0]).append('=').append(param[1]);
		}
		return builder.toString();
	}
}
