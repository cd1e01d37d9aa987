/*
 * Binds a list of app items to rows that show an icon, a name and a download button. Tapping the
 * button builds a download URL from the item's id and token and opens it with an ACTION_VIEW
 * intent.
 */
package cn.lorvaria.crossfireassist.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.crossfireassist.MainApplication;
import cn.lorvaria.crossfireassist.R;
import cn.lorvaria.crossfireassist.data.AppListItemData;

import java.util.List;

	public class PhoneassistAdatper extends BaseAdapter {
		private List<AppListItemData> list;
		private Context context;
		public PhoneassistAdatper(Context context, List<AppListItemData> list) {
			this.list = list;
			this.context = context;
		}
		
		@Override
		public int getCount() {
			// A null list counts as empty, so no rows are requested.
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
			View holder = convertView;
			final AppListItemData data = list.get(position);
			
			// A recycled row is reused as is, and a new one is inflated only when there is none.
			if (holder==null) {
				holder = View.inflate(context, R.layout.app_list_item_view, null);
			}
			ImageView icon = ViewHolder.get(holder,R.id.app_list_item_ico_img);//图标
			TextView txtAppNAme = ViewHolder.get(holder,R.id.app_list_item_name_text1);//名称
			txtAppNAme.setText(data.getName());
			Button   xiazai = ViewHolder.get(holder, R.id.download_btn_xiazai);
			
			// The default icon first, so a recycled row never keeps the previous item's icon.
			icon.setImageResource(R.drawable.ic_default);
			if (data.getImageUrl() != null) {
				// The cache fills the icon only when there is a URL, and otherwise the default
				// image set above remains.
				MainApplication.IMAGE_CACHE.get(data.getImageUrl(), icon);
			}
			// The listener is replaced on every bind, so a recycled row's button opens the item
			// now shown rather than the earlier one.
			xiazai.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Uri uri = Uri.parse(getDowmloadUrl(data.getId(), data.getToken()));
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					context.startActivity(intent);
				}
			});
			
			return holder;
		}
		/**
		 * 下载地址
		 * @param id 应用ID
		 * @param token 签名
		 * @return 下载地址
		 */
		public static String getDowmloadUrl(int id,String token){
			// Example: id 12 and token abc give a link ending in aid=12&token=abc, and a null
			// token is appended as the text null.
			return "http://market.example/index.php?m=android&a=download&aid="+id+"&token="+token;
		}
		
	}
