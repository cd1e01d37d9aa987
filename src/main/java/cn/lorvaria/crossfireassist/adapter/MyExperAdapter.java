/*
 * Shows NewsRaiders items as ListView rows with a title, a description and an optional picture,
 * and opens NewsDetailActivity for the tapped item. The constructor stores the list and installs
 * the item-click listener on the passed ListView, which maps the clicked position back to a list
 * index when the list has a header. titleType picks which title getView shows.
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

public class MyExperAdapter extends BaseAdapter {
	
	private Context context;
	private List<NewsRaiders> list;
	/**
	 * A value of 0 makes getView show getTitle; any other value shows getShortTitle.
	 */
	private int titleType;

	public MyExperAdapter(final Activity context,final List<NewsRaiders> list,final ListView listView,final int titleType) {
		this.context = context;
		this.list = list;
		this.titleType=titleType;
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// In a ListView with header or footer views, the wrapping adapter reports id -1
				// for those rows, so tapping them starts nothing.
				if(id != -1){ 
				NewsRaiders nd = new NewsRaiders();
				// With a header, the list index is one less than the ListView position: tapping
				// position 3 opens list.get(2). The shift is exactly one, which matches a single
				// header view.
				if (listView.getHeaderViewsCount() == 0) {
					// 无头部
					nd = list.get(position);
				} else
					// 有头部
					nd = list.get(position - 1);

				Intent intent = new Intent(MyExperAdapter.this.context,NewsDetailActivity.class);

				// The three values are packed into a Bundle under the keys aid, title and litpic
				// before being attached to the intent.
				Bundle bundle = new Bundle();
				bundle.putString("aid", nd.getAid());
				bundle.putString("title", nd.getTitle());
				bundle.putString("litpic", nd.getLitpic());
				intent.putExtras(bundle);
				MyExperAdapter.this.context.startActivity(intent);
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
		// A fresh row is inflated on every call and convertView is not reused. Each row therefore
		// starts with the layout's own image, and a null litpic needs no reset.
		View rooview = View.inflate(context, R.layout.myexper_list_item, null);
		TextView tvtitle= ViewHolder.get(rooview, R.id.tv_newsraiders_title);
		TextView tvdes = ViewHolder.get(rooview, R.id.tv_newsraiders_des);
        ImageView iv_icon = ViewHolder.get(rooview, R.id.iv_icon);
        if(titleType==0){
        	tvtitle.setText(news.getTitle());
        }else{
        	tvtitle.setText(news.getShortTitle());  
        }
        tvdes.setText(news.getDesc()); 
        if(news.getLitpic()!=null){
			MainApplication.IMAGE_CACHE.get(news.getLitpic(), iv_icon);
		}
		return rooview;
	}
}
