package cn.lorvaria.crossfireassist.adapter;

import android.content.Context;

import cn.lorvaria.crossfireassist.data.NewsRaiders;

import java.util.List;

/**
 * Grid of articles: one cell per item with its litpic and short title.
 */
public class TongYongListAdapter extends PictureCellAdapter<NewsRaiders> {

	public TongYongListAdapter(Context context, List<NewsRaiders> list) {
		super(context, list);
	}

	@Override
	protected String getPicture(NewsRaiders item) {
		// Used as the picture URL just as it is. A null litpic loads no picture.
		return item.getLitpic();
	}

	@Override
	protected String getName(NewsRaiders item) {
		return item.getShortTitle();
	}
}
