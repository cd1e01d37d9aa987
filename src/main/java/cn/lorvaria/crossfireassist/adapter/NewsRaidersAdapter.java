/*
 * Feeds NewsRaiders items into list rows and, from its constructor, installs a click listener on
 * the given ListView that opens NewsDetailActivity for the tapped item. getView inflates a new row
 * on every call and fills in its title, friendly date and picture. The click listener reads the
 * same list, shifting positions when the ListView has header rows.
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
import cn.lorvaria.crossfireassist.util.StringUtils;

import java.util.List;

/**
 * 资料攻略列表Adapter
 */
public class NewsRaidersAdapter extends BaseAdapter {

	private Context context;// 运行上下文
	private List<NewsRaiders> list;// 新闻资料数据集合
	private int type;// 1：新闻；其他：资料攻略

	/**
	 * Pass the ListView this adapter will be set on, because its click listener and header count
	 * are taken from it.
	 */
	public NewsRaidersAdapter(Activity activity, List<NewsRaiders> list,
			final ListView listView, int type) {
		context = activity;
		this.list = list;
		this.type = type;

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Header and footer rows report id -1 through the ListView's header-wrapping
				// adapter, so taps on them are ignored. Data rows get their position as id from
				// getItemId, which is never negative.
				if (id != -1) {
					NewsRaiders newsRaiders = new NewsRaiders();
					if (listView.getHeaderViewsCount() == 0) {// 没有头部
						newsRaiders = list.get(position);
					} else {// 有头部
						// With a header the positions shift by exactly one. Tapping the first data
						// row gives position 1, which reads list index 0.
						newsRaiders = list.get(position - 1);
					}
					Intent intent = new Intent(NewsRaidersAdapter.this.context,
							NewsDetailActivity.class);
					Bundle bundle = new Bundle();
					// The detail screen receives aid, title and litpic under these keys.
					bundle.putString("aid", newsRaiders.getAid());
					bundle.putString("title", newsRaiders.getTitle());
					bundle.putString("litpic", newsRaiders.getLitpic());
					intent.putExtras(bundle);
					NewsRaidersAdapter.this.context.startActivity(intent);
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewsRaiders news = list.get(position);
		View rooview = View.inflate(context, R.layout.news_list_item, null);
		TextView tvtitle = ViewHolder.get(rooview,
				R.id.tv_newsraiders_title);
		TextView tvdate = ViewHolder.get(rooview,
				R.id.tv_newsraiders_date);
		ImageView iv_icon = ViewHolder.get(rooview, R.id.iv_icon);
		// Type 1 shows the full title, and any other value shows the short title.
		if (type == 1) {// 新闻
			tvtitle.setText(news.getTitle());
		} else {// 资料攻略
			tvtitle.setText(news.getShortTitle());
		}
		tvdate.setText(StringUtils.friendly_time2(news.getPubdate()));

		// Rows are inflated fresh on each call, so skipping the load for a null picture leaves the
		// layout's default image rather than one from another row.
		if (news.getLitpic() != null) {// 显示网络图片
			MainApplication.IMAGE_CACHE.get(news.getLitpic(), iv_icon);// 显示与加载图片
		}
		return rooview;
	}
}
