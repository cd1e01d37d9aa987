package cn.lorvaria.crossfireassist.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.crossfireassist.MainApplication;
import cn.lorvaria.crossfireassist.R;
import cn.lorvaria.crossfireassist.data.GunData;

import java.util.List;

/**
 * Grid of guns to pick for the comparison: picture and name per cell.
 */
public class GunpkAdapter extends BaseAdapter {

	private Context context;
	private List<GunData> list;

	public GunpkAdapter(Context context, List<GunData> list) {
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
		GunData gun = list.get(position);
		View rooview = convertView;
		if (rooview == null) {
			rooview = View.inflate(context, R.layout.image_list_item, null);
		}
		ImageView iconview = ViewHolder.get(rooview, R.id.iv_icon);
		TextView tvtitle = ViewHolder.get(rooview, R.id.tv_title);
		if (gun.getIcon() != null) {
			MainApplication.IMAGE_CACHE.get("http://db.host.example/" + gun.getIcon(), iconview);
		}
		tvtitle.setText(gun.getName());
		return rooview;
	}
}
