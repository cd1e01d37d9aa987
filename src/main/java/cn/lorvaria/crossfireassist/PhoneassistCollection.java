/*
 * Lists downloadable apps fetched in a single request (typeid 31116, pageSize 40) and opens a
 * download link for an app when its row is tapped. onCreate sets up the main-looper handler, the
 * list and the shared queue, then findview, intview and intdata run in that order. The Volley
 * response fills appItemList and posts a mission that attaches a new adapter and swaps the
 * progress bar for the list. A tap builds a download URL from the item's id and token and hands it
 * to any app that can view it.
 */
package cn.lorvaria.crossfireassist;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.lorvaria.crossfireassist.adapter.PhoneassistAdatper;
import cn.lorvaria.crossfireassist.data.AppListItemData;
import cn.lorvaria.crossfireassist.util.MessageHandler;
import cn.lorvaria.crossfireassist.util.NetAddress;
import cn.lorvaria.crossfireassist.view.DropDownListView;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneassistCollection extends Activity {	
	private DropDownListView listView;
	private RequestQueue mQueue;
	private ImageView btn_back;
	private ProgressBar proLoading;
	private List<AppListItemData> appItemList;
	private Handler messageHandler;
	private boolean next=true;
	private boolean isStatus=true;
	
	@Override
	protected void onCreate(Bundle icicle) {	
		super.onCreate(icicle);
		setContentView(R.layout.phoneassistcollection);
		// Missions posted here run on the main thread, where the list and the progress bar are
		// updated.
		messageHandler=new MessageHandler(Looper.getMainLooper());
		appItemList=new ArrayList<AppListItemData>();
		mQueue=MainApplication.queue;
		findview();
		intview();
		intdata();
	}
	
	private void findview(){
		listView=(DropDownListView)findViewById(R.id.listview);
		btn_back=(ImageView)findViewById(R.id.btn_back);
		proLoading=(ProgressBar)findViewById(R.id.progress_list);
	}
	
	private void intview(){
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {	
				// The row position is used directly as the index into appItemList.
				AppListItemData data = appItemList.get(position);
				// ACTION_VIEW on an http URI lets the system pick a handler, such as a browser, to
				// do the download.
				Uri uri = Uri.parse(getDowmloadUrl(data.getId(),data.getToken()));
            	Intent it =new Intent(Intent.ACTION_VIEW,uri);
            	startActivity(it);
			}
		});

	}

	public String getDowmloadUrl(int id, String token) {
		// Id and token are concatenated without encoding. Id 5 with token "abc" gives the query
		// aid=5&token=abc.
		return "http://marketapi.lorvaria.cn/index.php?m=android&a=download&aid=" + id + "&token=" + token;
	}
	
	private void intdata(){
		getNetData();
		
	}
	
	/**
	 * 获取网络数据
	 */
	private void getNetData() {

		// 请求参数
		String str[][] = {
				{ "typeid", "31116" },
				{ "pageSize", "40" } };
		String url = NetAddress.getsubZhuanji(str);

		JsonObjectRequest request = new JsonObjectRequest(url, null,new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						 try {
							next=response.getBoolean("next");
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						// The items are added before the mission is posted, so the adapter the
						// mission creates sees the full list.
						appItemList.addAll(NetAddress.getAppList(response));
						Message message = Message.obtain();
						message.obj = new MessageHandler.HandlerMission() {

							@Override
							public void exec() {
								PhoneassistAdatper appListAdapter = new PhoneassistAdatper(
										PhoneassistCollection.this, appItemList);
				                listView.setAdapter(appListAdapter);
				                listView.setVisibility(View.VISIBLE);
				                proLoading.setVisibility(View.GONE);
							}
						};
						messageHandler.sendMessage(message);
					}
				}, new Response.ErrorListener() {

					// On failure nothing changes: the progress bar stays visible and the list
					// stays as it was.
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		mQueue.add(request);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPause, so that both analytics libraries time this page.
		MobclickAgent.onPageStart("PhoneassistCollection");
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PhoneassistCollection");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}
}
