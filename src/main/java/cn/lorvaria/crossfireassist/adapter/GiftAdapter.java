/*
 * Shows GiftData as gift_item rows and opens GiftDetailActivity for a chosen gift. getView binds
 * each row's texts, icon and background, then shows exactly one of four buttons picked by the
 * gift's status. Each button and each row click pass the same "aid" and "icon" extras. The
 * constructor attaches the item-click listener to the ListView it receives, and rows are recycled
 * through a ViewHolder stored in each view's tag.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvaria.crossfireassist.GiftDetailActivity;
import cn.lorvaria.crossfireassist.MainApplication;
import cn.lorvaria.crossfireassist.R;
import cn.lorvaria.crossfireassist.data.GiftData;

import java.util.List;

public class GiftAdapter extends BaseAdapter {
	
	/**
	 * Always an Activity, because the constructor only accepts one; getView and both click
	 * handlers cast it back to inflate rows and start activities.
	 */
	private Context context;

	private List<GiftData> GiftDataList;
	
	public GiftAdapter(Activity context,
			List<GiftData> GiftDataList,ListView listview) {
		this.context = context;
		this.GiftDataList = GiftDataList;
		// listener has a field initializer, which runs before this constructor body, so it is
		// already set when it is handed to the ListView.
		listview.setOnItemClickListener(listener);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GiftData aAppGiftdata = GiftDataList.get(position);
		final Activity activity = (Activity) context;
		final ViewHolder holder;
		// A new row is inflated and its child views are looked up once; a recycled row reuses the
		// holder saved in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = activity.getLayoutInflater().inflate(
					R.layout.gift_item, null);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.game_gift_item_name_tv);
			holder.tvShortTitle = (TextView) convertView
					.findViewById(R.id.game_gift_item_shorttitle);
			holder.tvReward = (TextView) convertView
					.findViewById(R.id.game_gift_item_reward);
			holder.iconview = (ImageView) convertView.findViewById(R.id.icon);
			holder.btnGrabNumber_linghao = (Button) convertView
					.findViewById(R.id.game_gift_item_btn);

			holder.btnGrabNumber_taohao = (Button) convertView
					.findViewById(R.id.game_gift_item_btn_yellow);

			holder.btnGrabNumber_guoqi = (Button) convertView
					.findViewById(R.id.game_gift_item_btn_overtime);
			holder.btnGrabNumber_wait = (Button) convertView
					.findViewById(R.id.game_gift_item_btn_wait);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Type 0 gets widget_lis_bg2 and every other type gets widget_listview_mybg; both branches
		// set a background, so a recycled row never keeps the previous gift's background.
		if (aAppGiftdata.getType() == 0) {
			convertView.setBackgroundResource(R.drawable.widget_lis_bg2);
		} else {
			convertView.setBackgroundResource(R.drawable.widget_listview_mybg);
		}
		holder.titleView.setText(aAppGiftdata.getDname());
		holder.tvShortTitle.setText(aAppGiftdata.getTitle());
		holder.tvReward.setText(aAppGiftdata.getReward().trim());
		MainApplication.IMAGE_CACHE.get(aAppGiftdata.getIcon(), holder.iconview);

		// Exactly one button stays visible: status -2 shows btnGrabNumber_taohao, -3 shows
		// btnGrabNumber_guoqi, 0 shows btnGrabNumber_linghao, and any other value, such as 1,
		// shows btnGrabNumber_wait. All four are set on every bind because a recycled row still
		// carries the previous row's visibility.
		if (-2 == aAppGiftdata.getStatus()) {
			holder.btnGrabNumber_taohao.setVisibility(View.VISIBLE);
			holder.btnGrabNumber_linghao.setVisibility(View.GONE);
			holder.btnGrabNumber_guoqi.setVisibility(View.GONE);
			holder.btnGrabNumber_wait.setVisibility(View.GONE);
		} else if (-3 == aAppGiftdata.getStatus()) {
			holder.btnGrabNumber_guoqi.setVisibility(View.VISIBLE);
			holder.btnGrabNumber_linghao.setVisibility(View.GONE);
			holder.btnGrabNumber_taohao.setVisibility(View.GONE);
			holder.btnGrabNumber_wait.setVisibility(View.GONE);
		} else {
			if (aAppGiftdata.getStatus() == 0) {
				holder.btnGrabNumber_guoqi.setVisibility(View.GONE);
				holder.btnGrabNumber_linghao.setVisibility(View.VISIBLE);
				holder.btnGrabNumber_taohao.setVisibility(View.GONE);
				holder.btnGrabNumber_wait.setVisibility(View.GONE);
			} else {
				holder.btnGrabNumber_guoqi.setVisibility(View.GONE);
				holder.btnGrabNumber_linghao.setVisibility(View.GONE);
				holder.btnGrabNumber_taohao.setVisibility(View.GONE);
				holder.btnGrabNumber_wait.setVisibility(View.VISIBLE);
			}
		}

		// Listeners are rebuilt on every bind, so a recycled button opens the gift now shown in
		// its row rather than the one it was first bound to.
		holder.btnGrabNumber_linghao
				.setOnClickListener(new ClickListener(aAppGiftdata.getAid(),
						aAppGiftdata.getIcon()));
		holder.btnGrabNumber_taohao
				.setOnClickListener(new ClickListener(aAppGiftdata.getAid(),
						aAppGiftdata.getIcon()));
		holder.btnGrabNumber_guoqi
				.setOnClickListener(new ClickListener(aAppGiftdata.getAid(),
						aAppGiftdata.getIcon()));
		
		holder.btnGrabNumber_wait
		.setOnClickListener(new ClickListener(aAppGiftdata.getAid(),
				aAppGiftdata.getIcon()));

		return convertView;
	}
	
	/**
	 * Handler for the row buttons. It keeps the aid and icon URL captured at bind time and opens
	 * GiftDetailActivity with them under the same "aid" and "icon" keys that a row click uses.
	 */
	private class ClickListener implements View.OnClickListener{
		
		private final int aid;
		private final String url;
		
		public ClickListener(int aid,String url) {
			this.aid = aid;
			this.url = url;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, GiftDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("aid", aid);
			bundle.putString("icon", url);
			intent.putExtras(bundle);
			((Activity)context).startActivity(intent);
		}
		
	}

	@Override
	public int getCount() {
		return GiftDataList.size();
	}
	
	@Override
	public Object getItem(int position) {
		return GiftDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		private TextView titleView;
		TextView tvShortTitle;
		TextView tvReward;
		ImageView iconview;
		Button btnGrabNumber_linghao;
		Button btnGrabNumber_taohao;
		Button btnGrabNumber_guoqi;
		Button btnGrabNumber_wait;
	}
	
	private final AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Clicks that report id -1 are ignored. For this adapter's rows the id is the position
			// from getItemId, and the gift at that position opens just as its button would open
			// it.
			if(id!=-1){
				GiftData aAppGiftdata = GiftDataList
						.get(position);
					Intent intent = new Intent(context,
							GiftDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("aid", aAppGiftdata.getAid());
					bundle.putString("icon", aAppGiftdata.getIcon());
					intent.putExtras(bundle);
					((Activity)context).startActivity(intent);
			}
		}
	};
}
