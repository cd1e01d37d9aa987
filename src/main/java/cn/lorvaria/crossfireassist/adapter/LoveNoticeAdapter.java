/*
 * Lists the user's own LoveData notices in love_notice_item rows and lets each one be refreshed or
 * edited. Rows are bound with an avatar found by tag, the time, nickname, sex and introduction,
 * and two extra buttons. btn_frush sends an update request through the shared Volley queue, and
 * btn_motify opens LoveMotifyActivity for a result with the notice's fields. Both buttons are
 * hidden when the send time and the current time share their first five formatted characters, and
 * also after an update reply with status 1 or 0. A successful update asks the live
 * MyLoveNoticeActivity to reload.
 */
package cn.lorvaria.crossfireassist.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorvaria.crossfireassist.LoveMotifyActivity;
import cn.lorvaria.crossfireassist.MainApplication;
import cn.lorvaria.crossfireassist.MyLoveNoticeActivity;
import cn.lorvaria.crossfireassist.R;
import cn.lorvaria.crossfireassist.data.LoveData;
import cn.lorvaria.crossfireassist.dialog.util.BitmapCache;
import cn.lorvaria.crossfireassist.util.NetAddress;
import cn.lorvaria.crossfireassist.util.NetTool;
import cn.lorvaria.crossfireassist.util.TimeUtils;
import cn.lorvaria.crossfireassist.util.ToastUtils;
import cn.lorvaria.crossfireassist.view.DropDownListView;
import cn.lorvaria.crossfireassist.view.RoundImageView;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

public class LoveNoticeAdapter extends BaseAdapter{
	
	/**
	 * Kept as an Activity because btn_motify needs startActivityForResult and the preferences are
	 * opened from it.
	 */
	private Activity context;
	private List<LoveData> list;
	private DropDownListView listview;
	/**
	 * The "crossfireassist" preferences, read at click time for the stored uid that each update
	 * sends.
	 */
	private SharedPreferences preferences;
	private RequestQueue queue;

	public LoveNoticeAdapter(Activity context,List<LoveData> list,DropDownListView listview){
		this.context=context;
		this.list=list;
		this.listview=listview;
		preferences=context.getSharedPreferences("crossfireassist", Activity.MODE_PRIVATE);
		queue=MainApplication.queue;
	}
	
	@Override
	public int getCount() {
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
			convertView1=View.inflate(context, R.layout.love_notice_item, null);
		}
		// The number tag lets the avatar callback find this row's image again after the row has
		// been recycled.
		final RoundImageView img=ViewHolder.get(convertView1, R.id.img);//头像
		img.setTag(data.getNumber());
		TextView number=ViewHolder.get(convertView1, R.id.number);//微信/QQ号
		if (data.getType()!=null){
			if (data.getType().equals("1")){//微信，显示本地头像
				img.setImageResource(R.drawable.love_weixin);
				number.setText("微信号："+data.getNumber());
			}else{//QQ，显示网络头像
				ImageLoader imageLoader=new ImageLoader(MainApplication.queue, new BitmapCache());
				String url="http://q1.qlogo.cn/g?b=qq&nk="+data.getNumber()+"&s=100&t="+(System.currentTimeMillis()/1000);
				imageLoader.get(url,new ImageLoader.ImageListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						img.setImageResource(R.drawable.love_qq);
					}
					@Override
					public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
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
		final Button btn_frush=ViewHolder.get(convertView1, R.id.btn_frush);
		final Button btn_motify=ViewHolder.get(convertView1, R.id.btn_motify);
		btn_frush.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetTool.isConnecting(context)){
					// Text fields are URL-encoded through getUTF8XMLString. Type, sex, did and uid
					// are joined with +"", so a null type or sex is sent as "null". uid falls back
					// to -1 when none is stored.
					String url=NetAddress.getLoveUpdate(
						new String[][]{
							{"type",data.getType()+""},
							{"number",getUTF8XMLString(data.getNumber())},
							{"sex",data.getSex()+""},
							{"did",LoveMotifyActivity.DID_GAME+""},
							{"nick",getUTF8XMLString(data.getNick())},
							{"game",getUTF8XMLString("天天酷跑")},
							{"introduce",getUTF8XMLString(data.getIntroduce())},
							{"uid",preferences.getInt("uid", -1)+""},
							{"id",data.getId()}
					});
					JsonObjectRequest jor=new JsonObjectRequest(Request.Method.GET,	url, null,
							new Response.Listener<JSONObject>() {
								@Override
								public void onResponse(JSONObject response) {
									// getLoveData unpacks the reply into a status Integer at index
									// 0 and a message at index 1. Status 1 hides both buttons and
									// reloads the list if MyLoveNoticeActivity has a live
									// instance, status 0 also hides them, and any other status
									// shows the server's message.
									Object[] object=NetAddress.getLoveData(response);
									int status=(Integer)object[0];
									String msg=(String)object[1];
									if (status==1){
										ToastUtils.show(context, "数据更新成功");
										btn_frush.setVisibility(View.GONE);
										btn_motify.setVisibility(View.GONE);
										if (MyLoveNoticeActivity.myLoveNoticeActivity!=null){
											MyLoveNoticeActivity.myLoveNoticeActivity.reGetData();
										}
									}else if (status==0){
										ToastUtils.show(context, "更新失败，你今天已经更新过");
										btn_frush.setVisibility(View.GONE);
										btn_motify.setVisibility(View.GONE);
									}else{
										ToastUtils.show(context, msg);
									}
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									// A network or parse failure only shows a toast, and the
									// buttons stay visible so the user can press again.
									ToastUtils.show(context, "留言更新失败");
								}
							});
					// Caching is turned off so each press reaches the server instead of replaying
					// an earlier answer, and a timed-out update is not resent.
					jor.setShouldCache(false);
					jor.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, 1.0f));
					queue.add(jor);
				}else{
					Toast.makeText(context, "当前无网络连接", Toast.LENGTH_LONG).show();
				}
			}
		});
		btn_motify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each field goes as a separate extra, with nickname and desContent carrying the
				// nick and introduction. The result for request code 0 comes back to this
				// activity's onActivityResult.
				Intent intent=new Intent(context,LoveMotifyActivity.class);
				intent.putExtra("type", data.getType());
				intent.putExtra("number", data.getNumber());
				intent.putExtra("sex", data.getSex());
				intent.putExtra("nickname", data.getNick());
				intent.putExtra("desContent", data.getIntroduce());
				intent.putExtra("id", data.getId());
				context.startActivityForResult(intent, 0);
			}
		});
		
		
		// Only the first five characters of the formatted time are compared. A send time that
		// does not parse leaves sendStr empty, so the buttons show.
		String currentStr=TimeUtils.getTimetwo(System.currentTimeMillis()).substring(0, 5);
		String sendStr="";
		try {
			sendStr=TimeUtils.getTimetwo(Long.valueOf(data.getSenddata())*1000).substring(0, 5);
		} catch (NumberFormatException e) {}
		// Matching prefixes hide both buttons and differing ones show them; both branches set
		// visibility because rows are recycled.
		if (currentStr.equals(sendStr)){
			btn_frush.setVisibility(View.GONE);
			btn_motify.setVisibility(View.GONE);
		}else{
			btn_frush.setVisibility(View.VISIBLE);
			btn_motify.setVisibility(View.VISIBLE);
		}
		
		ImageView seximg=ViewHolder.get(convertView1, R.id.sex);
		// The time text is derived again here, and unlike the check above, any exception, not only
		// a bad number, clears it.
		try {
			time.setText(TimeUtils.getTimetwo(Long.valueOf(data.getSenddata()) * 1000));
		} catch (Exception e) {
			time.setText("");
		}
		if (data.getNick()!=null&&!data.getNick().equals("")&&!data.getNick().equals("null")){
			name.setText("游戏昵称:"+data.getNick());
		}else{
			name.setText("无昵称");
		}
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
	
	/**
	 * 将字符串按UTF-8进行URL编码
	 */
	public static String getUTF8XMLString(String xml) { 
		// Example: "a b" becomes "a+b". A null argument is appended as the text "null" and so is
		// sent as "null". If the encoding call throws, an empty string is returned.
		StringBuffer sb = new StringBuffer();
		sb.append(xml);
		String xmlUTF8="";
		try {
			xmlUTF8 = URLEncoder.encode(new String(sb.toString()
					.getBytes("UTF-8")),"UTF-8");
			System.out.println("utf-8 编码：" + xmlUTF8);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return xmlUTF8;
	}
}
