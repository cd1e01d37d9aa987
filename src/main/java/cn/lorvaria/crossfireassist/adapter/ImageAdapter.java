/*
 * Binds a list of NewsRaiders items to a GridView whose cells show a picture and a short title,
 * and opens NewsDetailActivity when a cell is tapped. The constructor both stores the list and
 * installs the click listener on the given GridView, so the adapter belongs on that same grid. The
 * listener and getView read the same list reference, so both see any later change to it once the
 * grid refreshes.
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

public class ImageAdapter extends BaseAdapter {

	private Context context;
	private List<NewsRaiders> list;

	public ImageAdapter(final Activity context,final List<NewsRaiders> list,GridView GridView) {
		this.context = context;
		this.list = list;
		GridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A GridView has no header rows, so the tapped position indexes the list directly;
				// aid, title and litpic are passed as separate intent extras under those keys.
				NewsRaiders data=list.get(position);
				Intent intent=new Intent(ImageAdapter.this.context, NewsDetailActivity.class);
				intent.putExtra("aid", data.getAid());
				intent.putExtra("title", data.getTitle());
				intent.putExtra("litpic", data.getLitpic());
				ImageAdapter.this.context.startActivity(intent);
			}
		});
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid shows no cells instead of failing.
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
		// The grid hands back a recycled cell in convertView when it has one; a new cell is
		// inflated only when none is offered.
		if (rooview == null) {
			rooview = View.inflate(context, R.layout.image_list_item, null);
		}
		ImageView iconview = ViewHolder.get(rooview, R.id.iv_icon);
		TextView tvtitle = ViewHolder.get(rooview, R.id.tv_title);
		// When litpic is null the row shows the layout's default image.
		if (news.getLitpic() != null) {
			MainApplication.IMAGE_CACHE.get(news.getLitpic(), iconview);
		} else {
			iconview.setImageResource(R.drawable.ic_default);
		}
		// The short title is used here, while the click extras carry the full title.
		tvtitle.setText(news.getShortTitle());
		return rooview;
	}
}
