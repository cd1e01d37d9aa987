package cn.lorvaria.crossfireassist.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.crossfireassist.MainApplication;
import cn.lorvaria.crossfireassist.R;
import cn.lorvaria.crossfireassist.data.KaPaiData;

import java.util.List;

/**
 * Grid of cards: thumbnail and name per cell.
 */
public class KaPaiListAdapter extends BaseAdapter {

	private Context context;
	private List<KaPaiData> list;

	public KaPaiListAdapter(Context context, List<KaPaiData> list) {
		this.context = context;
		this.list = list;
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
		KaPaiData data = list.get(position);
		View rooview = convertView;
		if (rooview == null) {
			rooview = View.inflate(context, R.layout.image_list_item, null);
		}
		ImageView iconview = ViewHolder.get(rooview, R.id.iv_icon);
		TextView tvtitle = ViewHolder.get(rooview, R.id.tv_title);
		if (data.getCardpicthumb() != null) {
			MainApplication.IMAGE_CACHE.get("http://db.carddb.example/" + data.getCardpicthumb(), iconview);
		}
		tvtitle.setText(data.getName());
		return rooview;
	}
}
