/*
 * Binds NewsRaiders items to a GridView of picture cells with short titles, and starts
 * NewsDetailActivity when a cell is tapped. The constructor stores the list and registers the
 * click listener on the given GridView, and that listener reads the same list as getView. Cells
 * are recycled through convertView, so the picture is set or reset for every item.
 */
package cn.lorvaria.crossfireassist.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.crossfireassist.MainApplication;
import cn.lorvaria.crossfireassist.NewsDetailActivity;
import cn.lorvaria.crossfireassist.R;
import cn.lorvaria.crossfireassist.data.NewsRaiders;

import java.util.List;

public class VieoAdapter extends BaseAdapter {

	private Context context;
	private List<NewsRaiders> list;

	public VieoAdapter(final Activity context, final List<NewsRaiders> list,
			GridView GridView) {
		this.context = context;
		this.list = list;
		GridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// GridView positions have no header offset, so the tapped position is the list
				// index; aid, title and litpic are sent as individual extras.
				NewsRaiders data = list.get(position);
				Intent intent = new Intent(VieoAdapter.this.context,
						NewsDetailActivity.class);
				intent.putExtra("aid", data.getAid());
				intent.putExtra("title", data.getTitle());
				intent.putExtra("litpic", data.getLitpic());
				VieoAdapter.this.context.startActivity(intent);
			}
		});
	}

	@Override
	public int getCount() {
		// A null list reports zero cells.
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
		View rooview = convertView;
		// A new cell is inflated only when the grid offers no recycled one.
		if (rooview == null) {
			rooview = View.inflate(context, R.layout.video_list_item, null);
		}
		ImageView iconview = ViewHolder.get(rooview, R.id.iv_video_pic);
		TextView tvtitle = ViewHolder.get(rooview, R.id.tv_video_title);
		// When litpic is null a recycled cell is set back to the default image.
		if (news.getLitpic() != null) {
			MainApplication.IMAGE_CACHE.get(news.getLitpic(), iconview);
		} else {
			iconview.setImageResource(R.drawable.ic_default);
		}

		// The short title is shown in the cell, while the full title goes to the detail screen on
		// click.
		tvtitle.setText(news.getShortTitle());
		return rooview;
	}
}
