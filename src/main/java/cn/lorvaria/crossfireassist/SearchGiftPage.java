package cn.lorvaria.crossfireassist;

import cn.lorvaria.crossfireassist.adapter.GiftAdapter;
import cn.lorvaria.crossfireassist.data.GiftData;
import cn.lorvaria.crossfireassist.util.NetAddress;

import java.util.List;

import org.json.JSONObject;

/**
 * Gift search (NewGiftPage's search bar): SearchPage's screen listing m=Gift&a=lists for the
 * keyword in a GiftAdapter; an empty keyword is refused.
 */
public class SearchGiftPage extends SearchPage {

	@Override
	protected String getUrl(String keyword) {
		// The keyword arrives already URL-encoded from SearchPage.search. Only the first 20 gifts
		// are listed.
		return "http://api.example/index.php?m=Gift&a=lists&page=1&pageSize=20&keyword="
				+ keyword;
	}

	@Override
	protected int showResult(JSONObject response) {
		List<GiftData> list = NetAddress.getGiftList(response);
		listView.setAdapter(new GiftAdapter(this, list, listView));
		// A count of 0 makes SearchPage show its no-result layout.
		return list.size();
	}
}
