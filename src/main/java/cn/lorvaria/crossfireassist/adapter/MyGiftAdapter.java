/*
 * Binds each GiftData in the ArrayAdapter's list to a my_gift_item row that shows its title and
 * card number, reusing inflated rows through a ViewHolder kept in the view tag.
 */
package cn.lorvaria.crossfireassist.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvaria.crossfireassist.R;
import cn.lorvaria.crossfireassist.data.GiftData;

import java.util.List;

public class MyGiftAdapter extends ArrayAdapter<GiftData> {

	@SuppressWarnings("unused")
	private Activity act;

	public MyGiftAdapter(Activity activity,
			List<GiftData> AppGiftNoDataList, ListView listview) {
		// Resource 0 is passed because getView below inflates my_gift_item itself instead of using
		// an ArrayAdapter layout resource.
		super(activity, 0, AppGiftNoDataList);
		this.act = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GiftData aGiftdata = getItem(position);
		final Activity activity = (Activity) getContext();
		ViewHolder holder;
		// Child views are looked up only when a row is first inflated; both texts are set on every
		// bind, so a recycled row shows the current gift.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = activity.getLayoutInflater().inflate(
					R.layout.my_gift_item, null);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.my_gift_item_name_tv);
			holder.cardNoView = (TextView) convertView
					.findViewById(R.id.my_gift_item_validity_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.titleView.setText(aGiftdata.getTitle());
		holder.cardNoView.setText(aGiftdata.getCardNo());
		return convertView;
	}

	private class ViewHolder {
		private TextView titleView;
		private TextView cardNoView;
	}
}
