/*
 * Shows the gun catalogue's category buttons as plain text cells built in code, with no layout
 * file. The caller marks one index with setPosition; getView draws that cell orange with white
 * text and every other cell grey with dark text.
 */
package cn.lorvaria.crossfireassist.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.lorvaria.crossfireassist.data.NameData;

import java.util.List;

/**
 * Category buttons of the gun catalogue; the cell at the selected position is drawn in other
 * colours.
 */
public class NameAdapter extends BaseAdapter {

	private Context context;
	private List<NameData> list;
	/**
	 * The highlighted index. It starts at 0, so the first category is marked before any choice is
	 * made.
	 */
	private int position = 0;

	public NameAdapter(Context context, List<NameData> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Only stores the index; cells already on screen keep their colours until the list is redrawn,
	 * for example through notifyDataSetChanged.
	 */
	public void setPosition(int position) {
		this.position = position;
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
		// Recycled cells already carry their padding, gravity and size, so these are set only when
		// a new TextView is made.
		TextView tvName = (TextView) convertView;
		if (tvName == null) {
			tvName = new TextView(context);
			// Converts 8 dp to pixels for this screen; at a density of 2.0 this gives 16 px.
			int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
					context.getResources().getDisplayMetrics());
			tvName.setPadding(padding, padding, padding, padding);
			tvName.setGravity(Gravity.CENTER);
			tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		}
		tvName.setText(list.get(position).getName());
		// Both branches set both colours because a recycled cell may have been drawn highlighted
		// for another position.
		if (position == this.position) {
			tvName.setBackgroundColor(Color.parseColor("#f39800"));
			tvName.setTextColor(Color.WHITE);
		} else {
			tvName.setBackgroundColor(Color.parseColor("#e5e5e5"));
			tvName.setTextColor(Color.parseColor("#333333"));
		}
		return tvName;
	}
}
