/*
 * Lists news items for two category ids at once, with a title from the intent, pull-to-refresh and
 * a tap-to-load-more footer; the loading flow matches NewsListPage except for the URL and header.
 * GetDataTask builds the URL from pageNo, type and both ids, then enqueues a Volley GET. On reply
 * or error, it sends a HandlerMission to a main-looper handler that updates newsList, the adapter
 * and the list controls. pageNo and next are shared across tasks: a non-empty page advances
 * pageNo, a refresh resets it to 1, and next decides whether the footer stays.
 */
package cn.lorvaria.crossfireassist;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorvaria.crossfireassist.adapter.NewsRaidersAdapter;
import cn.lorvaria.crossfireassist.data.NewsRaiders;
import cn.lorvaria.crossfireassist.util.AppManager;
import cn.lorvaria.crossfireassist.util.MessageHandler;
import cn.lorvaria.crossfireassist.util.NetAddress;
import cn.lorvaria.crossfireassist.util.ToastUtils;
import cn.lorvaria.crossfireassist.view.DropDownListView;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class NewsListPage2 extends Activity{
	private ImageView btn_back;
	private ImageView btn_search;
	private TextView tvTitle;
	private ProgressBar proLoading;
	private RelativeLayout layoutNoresult;
	private DropDownListView listView;
	private String title;
	private String type;
	private Handler messageHandler;
	/**
	 * Both ids are sent together as one comma-separated value in getUrl.
	 */
	private int typeid1;
	private int typeid2;
	private RequestQueue mQueue;
	private NewsRaidersAdapter newsRaidersAdapter;
	private List<NewsRaiders> newsList;
	private int pageNo = 1;
	private boolean next = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_list2);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;
		newsList = new ArrayList<NewsRaiders>();
		// Expects extras typeid1, typeid2, title and type; a missing id reads as 0.
		Bundle bundle = this.getIntent().getExtras();
		typeid1 = bundle.getInt("typeid1");
		typeid2 = bundle.getInt("typeid2");
		title = bundle.getString("title");
		type = bundle.getString("type");
		intView();
		intData();
		// The first load uses the refresh path, which installs the adapter and the footer
		// listener.
		new GetDataTask(true).execute();
		AppManager.getAppManager().addActivity(this);
	}
	private void intView(){
		listView=(DropDownListView)findViewById(R.id.listview);
		btn_back=(ImageView)findViewById(R.id.btn_back);
		btn_search=(ImageView)findViewById(R.id.btn_search);
		tvTitle=(TextView)findViewById(R.id.tv_title);
		proLoading=(ProgressBar)findViewById(R.id.progress_list);
		layoutNoresult=(RelativeLayout)findViewById(R.id.news_none_result_layout);
		tvTitle.setText(title);
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NewsListPage2.this.finish();
				
			}
		});
		btn_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(NewsListPage2.this,SearchPage.class);
				// Search gets the fixed typeid 27613 and this page's type, not typeid1 or typeid2.
				intent.putExtra("typeid", 27613);
				intent.putExtra("type", type);
				startActivity(intent);
				
			}
		});
		

	}
	private void intData(){
		listView.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
			
			@Override
			public void onDropDown() {
				// Restart at page 1; success raises pageNo again and a failed refresh recomputes
				// it from the kept rows.
				pageNo = 1;
				new GetDataTask(true).execute();
			}
		});
	}
	
	/**
	 * One load: isDropDown true replaces the rows (first load and pull-down), false appends the
	 * next page from a footer tap.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, List<NewsRaiders>>
	{
		private boolean isDropDown;
		
		public GetDataTask(boolean isDropDown) {
			super();
			this.isDropDown = isDropDown;
		}

		@Override
		protected List<NewsRaiders> doInBackground(Void... params) {
			String raidersURL = getUrl(typeid1,typeid2);
			JsonObjectRequest jrequest = new JsonObjectRequest(
					Request.Method.GET, raidersURL, null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							final Object[] object = NetAddress
									.getNewsRaidersData(response);
							// Set before the mission is sent, so exec reads this reply's flag and
							// a later failed refresh can reuse it.
							next = (Boolean) object[0];
							Message message = Message.obtain();
							message.obj = new MessageHandler.HandlerMission() {
								@SuppressWarnings("unchecked")
								@Override
								public void exec() {
									if(next){
										if (object[1] != null
												&& ((List<NewsRaiders>) object[1]).size() > 0) {
											// Only a non-empty page moves pageNo on, so the next
											// footer tap requests the following page.
											pageNo += 1;
											if (isDropDown) {												
												listView.setDropDownStyle(true);
												listView.setOnBottomStyle(true);
												listView.setOnBottomListener(new View.OnClickListener() {
													
													@Override
													public void onClick(View v) {
														new GetDataTask(false).execute();
													}
												});
												// newsList now refers to the reply's list, so later
												// appends go into the list this adapter shows.
												newsList = ((List<NewsRaiders>) object[1]);
												newsRaidersAdapter = new NewsRaidersAdapter(
														NewsListPage2.this, newsList, listView, 1);
												listView.setAdapter(newsRaidersAdapter);
												layoutNoresult.setVisibility(View.GONE);
												SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
												listView.onDropDownComplete("更新于"+ dateFormat.format(new Date()));
											}else{
												// Appends into the list the adapter already holds,
												// so a change notice is enough.
												newsList.addAll((List<NewsRaiders>) object[1]);
												newsRaidersAdapter
														.notifyDataSetChanged();
												listView.onBottomComplete();
											}
										}else{
											// An empty page stops paging and a refresh; the
											// empty-result layout shows over an empty list only.
											if (isDropDown) {
												listView.onDropDownComplete("更新于"+ new SimpleDateFormat("MM-dd HH:mm:ss").format(new Date()));
											}
											listView.setHasMore(false);
											listView.onBottomComplete();
											if (newsList.isEmpty()) {
												layoutNoresult.setVisibility(View.VISIBLE);
											}
										}
									}else{
										// No more pages: append (a refresh first drops the shown
										// rows and ends), rebuild the adapter and hide the bottom
										// control.
										if (isDropDown) {
											newsList.clear();
											listView.onDropDownComplete("更新于"+ new SimpleDateFormat("MM-dd HH:mm:ss").format(new Date()));
										}
										// Element 1 is appended even on a refresh, after the clear
										// above, so a refresh shows just this page.
										newsList.addAll((List<NewsRaiders>) object[1]);
										newsRaidersAdapter = new NewsRaidersAdapter(
												NewsListPage2.this, newsList, listView, 1);
										listView.setAdapter(newsRaidersAdapter);
										listView.setHasMore(false);
										listView.onBottomComplete();
									}
									// Hidden after every reply, in each branch.
									proLoading.setVisibility(View.GONE);
								}
							};
							messageHandler.sendMessage(message);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Message message = Message.obtain();
							message.obj = new MessageHandler.HandlerMission() {
								@Override
								public void exec() {
									proLoading.setVisibility(View.GONE);
									// A failed refresh or load-more ends its loading and keeps the
									// rows; a refresh gives back the page after its full pages of 20.
									if (newsList.isEmpty()) {
										layoutNoresult.setVisibility(View.VISIBLE);
									}
									if (isDropDown) {
										// E.g. 60 rows kept: 60 / 20 = 3 full pages, so the next
										// request is page 4.
										pageNo = newsList.size() / 20 + 1;
										listView.onDropDownComplete("更新失败");
										// next still holds the last successful reply's flag, as
										// errors never change it.
										listView.setHasMore(next);
									}
									listView.onBottomComplete();
									ToastUtils.show(NewsListPage2.this, "请检查网络是否连接正常");
								}
							};
							messageHandler.sendMessage(message);
						}
					}) {
				@Override
				public RetryPolicy getRetryPolicy() {
					// 2000 ms initial timeout, up to 10 retries, backoff multiplier 1.0.
					return new DefaultRetryPolicy(2000, 10,
							1.0f);
				}
			};
			jrequest.setShouldCache(true);
			mQueue.add(jrequest);
			// Returns right after enqueueing; the list is changed later by the missions.
			return newsList;
		}
	}
	
	private String getUrl(int typeid1, int typeid2) {
		// With pageNo 1, type "cat", typeid1 3 and typeid2 4 the query ends "page=1&cat=3,4";
		// pageSize 20 matches the divisor in the error path.
		return "http://newsapi.example/index.php?m=Article&a=lists&pageSize=20&page=" + pageNo + "&" + type
				+ "=" + typeid1+","+typeid2;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Analytics page tracking starts here and ends under the same name in onPause.
		MobclickAgent.onPageStart("NewsListPage2");
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("NewsListPage2");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}
}
