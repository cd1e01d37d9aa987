/*
 * Base for grids where each item becomes one image_list_item cell showing a picture and a name.
 * Subclasses only say how to get the picture address and the name from an item. getView reuses
 * recycled cells, finds their child views through ViewHolder's per-row cache, and hands the
 * picture to the app-wide image cache for loading.
 */
package cn.lorvaria.crossfireassist.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.crossfireassist.MainApplication;
import cn.lorvaria.crossfireassist.R;

import java.util.List;

/**
 * A grid of items, one image_list_item cell each: its picture and its name.
 */
public abstract class PictureCellAdapter<T> extends BaseAdapter {

	private Context context;
	private List<T> list;

	public PictureCellAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
	}

	/** The URL of the item's picture, or null for none. */
	protected abstract String getPicture(T item);

	/**
	 * The text shown under the picture.
	 */
	protected abstract String getName(T item);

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
		T item = list.get(position);
		View rooview = convertView;
		if (rooview == null) {
			// Inflated with no parent because the cell is returned to the grid, which attaches it.
			rooview = View.inflate(context, R.layout.image_list_item, null);
		}
		// Found through ViewHolder, so findViewById runs only the first time a cell is used, not
		// on every rebind.
		ImageView iconview = ViewHolder.get(rooview, R.id.iv_icon);
		TextView tvtitle = ViewHolder.get(rooview, R.id.tv_title);
		// Items without a picture address skip the image cache entirely.
		if (getPicture(item) != null) {
			MainApplication.IMAGE_CACHE.get(getPicture(item), iconview);
		}
		tvtitle.setText(getName(item));
		return rooview;
	}
}
