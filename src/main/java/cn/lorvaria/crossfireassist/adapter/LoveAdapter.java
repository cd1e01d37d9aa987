/*
 * Fills love_item rows from a list of LoveData. Each row shows a contact number with an avatar,
 * the formatted send time, a nickname, a sex icon and an introduction, plus a button that copies
 * the number to the clipboard. Type "1" uses a bundled avatar, while any other non-null type loads
 * one with Volley's ImageLoader. The download reply is matched back to a row through the number
 * stored as the image's tag in the DropDownListView.
 */
package cn.lorvaria.crossfireassist.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorvaria.crossfireassist.MainApplication;
import cn.lorvaria.crossfireassist.R;
import cn.lorvaria.crossfireassist.data.LoveData;
import cn.lorvaria.crossfireassist.dialog.util.BitmapCache;
import cn.lorvaria.crossfireassist.util.TimeUtils;
import cn.lorvaria.crossfireassist.view.DropDownListView;
import cn.lorvaria.crossfireassist.view.RoundImageView;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.util.List;

public class LoveAdapter extends BaseAdapter{
	
	private Context context;
	private List<LoveData> list;
	private DropDownListView listview;

	public LoveAdapter(Context context,List<LoveData> list,DropDownListView listview){
		this.context=context;
		this.list=list;
		this.listview=listview;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return list!=null?list.size():0;
	}

	@Override
	public Object getItem(int position) {
		return list!=null?list.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View convertView1=convertView;
		final LoveData data=list.get(position);
		if (convertView1==null){
			convertView1=View.inflate(context, R.layout.love_item, null);
		}
		final RoundImageView img=ViewHolder.get(convertView1, R.id.img);//头像
		// The number is the tag that the download callback looks up later, so it is set on every
		// bind, including binds of recycled rows.
		img.setTag(data.getNumber());
		TextView number=ViewHolder.get(convertView1, R.id.number);//微信/QQ号
		if (data.getType()!=null){
			if (data.getType().equals("1")){//微信，显示本地头像
				img.setImageResource(R.drawable.love_weixin);
				number.setText("微信号："+data.getNumber());
			}else{//QQ，显示网络头像
				ImageLoader imageLoader=new ImageLoader(MainApplication.queue, new BitmapCache());
				// The t value is the current time in seconds, so requests made in different
				// seconds use different URLs.
				String url="http://q1.qlogo.cn/g?b=qq&nk="+data.getNumber()+"&s=100&t="+(System.currentTimeMillis()/1000);
				imageLoader.get(url,new ImageLoader.ImageListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						img.setImageResource(R.drawable.love_qq);
					}
					@Override
					public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
						// By the time the image arrives, this row may have been recycled for
						// another number. Looking up the tag returns the view now tagged with this
						// number, or null when none is on screen, and in that case the bitmap is
						// dropped.
						RoundImageView img=(RoundImageView)listview.findViewWithTag(data.getNumber());
						if (img!=null){
							img.setImageBitmap(response.getBitmap());
						}
					}
				});
				number.setText("QQ号："+data.getNumber());
			}
		}
		
		TextView time=ViewHolder.get(convertView1, R.id.time);//发布时间
		TextView name=ViewHolder.get(convertView1, R.id.name);//游戏昵称
		TextView desc=ViewHolder.get(convertView1, R.id.desc);//个人介绍
		Button copy=ViewHolder.get(convertView1, R.id.copy);
		copy.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi") @TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public void onClick(View v) {
       	 // Honeycomb and later use the content ClipboardManager with a plain-text clip, while
       	 // older releases use the text ClipboardManager. Both paths copy the same number and show
       	 // the same toast.
       	 if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE); 
                ClipData cd = ClipData.newPlainText("号码", data.getNumber());
                cm.setPrimaryClip(cd);
                Toast.makeText(context, "已复制到剪贴板", Toast.LENGTH_LONG).show();
       	} else {
                android.text.ClipboardManager cmb = (android.text.ClipboardManager) context
                      .getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(data.getNumber());
                Toast.makeText(context, "已复制到剪贴板", Toast.LENGTH_LONG).show();
       	}
			}
		});
		ImageView seximg=ViewHolder.get(convertView1, R.id.sex);
		try {
			// Senddata is seconds since the epoch; for example, 1 becomes 1000 ms. A send time that
			// does not parse clears the text.
			time.setText(TimeUtils.getTimetwo(Long.valueOf(data.getSenddata()) * 1000));
		} catch (Exception e) {
			time.setText("");
		}
		// A nickname that is null, empty or the literal text "null" shows the no-nickname label;
		// the introduction below goes through the same three-way test.
		if (data.getNick()!=null&&!data.getNick().equals("")&&!data.getNick().equals("null")){
			name.setText("游戏昵称:"+data.getNick());
		}else{
			name.setText("无昵称");
		}
		// Only sex "1" gets the nan icon; every other value gets nv.
		if(data.getSex().equals("1")){
			seximg.setBackgroundResource(R.drawable.nan);
		}else{
			seximg.setBackgroundResource(R.drawable.nv);
		}
		if (data.getIntroduce()!=null&&!data.getIntroduce().equals("")&&!data.getIntroduce().equals("null")){
			desc.setText("个人介绍："+data.getIntroduce());
		}else{
			desc.setText("个人介绍：暂无介绍");
		}
		return convertView1;
	}
}
