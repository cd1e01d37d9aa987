/*
 * Lists news items as ListView rows showing a title and a formatted publish date, and opens
 * NewsDetailActivity for the tapped item. The constructor installs the click listener on the
 * supplied ListView, which subtracts one from the position when the list has header views. Rows
 * recycle convertView, and since only text is set, no image state carries over between items.
 */
package cn.lorvaria.crossfireassist.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvaria.crossfireassist.NewsDetailActivity;
import cn.lorvaria.crossfireassist.R;
import cn.lorvaria.crossfireassist.data.NewsRaiders;
import cn.lorvaria.crossfireassist.util.StringUtils;

import java.util.List;

/**
 * 
 * 新闻
 *
 */
public class MyNewsAdapter extends BaseAdapter {

	private Context context;
	private List<NewsRaiders> list;

	public MyNewsAdapter(final Activity context,final List<NewsRaiders> list,final ListView listView) {
		this.context = context;
		this.list = list;
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// Header and footer rows of a ListView with headers report id -1, so taps on them
				// are ignored.
				if(id != -1){ 
				NewsRaiders nd = new NewsRaiders();
				// With a header, ListView position 1 is the first list item, so list.get(position
				// - 1) is used. This works only for a single header.
				if (listView.getHeaderViewsCount() == 0) {
					// 无头部
					nd = list.get(position);
				} else
					// 有头部
					nd = list.get(position - 1);

				Intent intent = new Intent(MyNewsAdapter.this.context,NewsDetailActivity.class);

				Bundle bundle = new Bundle();
				bundle.putString("aid", nd.getAid());
				bundle.putString("title", nd.getTitle());
				bundle.putString("litpic", nd.getLitpic());
				intent.putExtras(bundle);
				MyNewsAdapter.this.context.startActivity(intent);
				}
			}
		});
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewsRaiders news = list.get(position);
		// A recycled row is reused when the ListView offers one; both text fields are overwritten
		// on every call, so no text from the previous item remains.
		View rooview = convertView;
		if (rooview == null) {
			rooview = View.inflate(context, R.layout.main_news_list_item, null);
		}
		TextView tvtitle = ViewHolder.get(rooview, R.id.tv_title);
		TextView tvdate = ViewHolder.get(rooview, R.id.tv_date);
		tvtitle.setText(news.getTitle());
    	// The raw pubdate value passes through StringUtils.friendly_time3 before display, and that
    	// method decides what format it accepts.
    	tvdate.setText(StringUtils.friendly_time3(news.getPubdate()));
		return rooview;
	}
}
