/*
 * Shows guide items as ListView rows with an icon, a title and a description line, and opens
 * NewsDetailActivity for the tapped item. The constructor stores the list and installs the click
 * listener on the given ListView. That listener ignores header and footer rows and shifts the
 * position by one when a header is present. getView recycles convertView, so every field,
 * including the icon, is rewritten for each item.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvaria.crossfireassist.MainApplication;
import cn.lorvaria.crossfireassist.NewsDetailActivity;
import cn.lorvaria.crossfireassist.R;
import cn.lorvaria.crossfireassist.data.NewsRaiders;

import java.util.List;

/**
 * 
 * 攻略
 *
 */
public class MyRaidersAdapter extends BaseAdapter {

	private Context context;
	private List<NewsRaiders> list;
	

	public MyRaidersAdapter(final Activity context,final List<NewsRaiders> list,final ListView listView) {
		this.context = context;
		this.list = list;
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// Rows added through addHeaderView or addFooterView report id -1 here, so no
				// detail screen opens for them.
				if(id != -1){ 
				NewsRaiders nd = new NewsRaiders();
				// Example with one header: position 0 is the header, and position 2 opens
				// list.get(1).
				if (listView.getHeaderViewsCount() == 0) {
					// 无头部
					nd = list.get(position);
				} else
					// 有头部
					nd = list.get(position - 1);

				Intent intent = new Intent(MyRaidersAdapter.this.context,NewsDetailActivity.class);

				Bundle bundle = new Bundle();
				bundle.putString("aid", nd.getAid());
				bundle.putString("title", nd.getTitle());
				bundle.putString("litpic", nd.getLitpic());
				intent.putExtras(bundle);
				MyRaidersAdapter.this.context.startActivity(intent);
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
		// A recycled row still holds the previous item's views, which is why the icon is
		// explicitly reset below when there is no picture.
		View rooview = convertView;
		if (rooview == null) {
			rooview = View.inflate(context, R.layout.main_news_list_item2, null);
		}
		ImageView ivIcon = ViewHolder.get(rooview, R.id.iv_raiders_icon);
		TextView tvtitle = ViewHolder.get(rooview, R.id.tv_raiders_title);
		TextView tvdate = ViewHolder.get(rooview, R.id.tv_raiders_date);
	 
			// When litpic is null a recycled row is set back to the default image.
			if(news.getLitpic()!=null){
				MainApplication.IMAGE_CACHE.get(news.getLitpic(), ivIcon);
			} else {
				ivIcon.setImageResource(R.drawable.ic_default);
			}			
		tvtitle.setText(news.getTitle());
    	// The view named as a date shows the item's desc text.
    	tvdate.setText(news.getDesc());
		return rooview;
	}
}
