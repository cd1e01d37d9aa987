package cn.lorvaria.crossfireassist.adapter;

import android.content.Context;

import cn.lorvaria.crossfireassist.data.NewsRaiders;

import java.util.List;

/**
 * The article grid of TongYongListAdapter under this screen's name.
 */
public class HunterAdapter extends TongYongListAdapter {

	/**
	 * Adds nothing to TongYongListAdapter.
	 */
	public HunterAdapter(Context context, List<NewsRaiders> list) {
		super(context, list);
	}
}
