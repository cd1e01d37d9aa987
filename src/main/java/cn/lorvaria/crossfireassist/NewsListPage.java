/*
 * Lists news items of one category with pull-to-refresh and a tap-to-load-more footer, fetching
 * pages of 20 by HTTP GET through the shared Volley queue. The category comes from the launching
 * intent's typeid and type extras, which also go to SearchPage from the search button, the search
 * field's click and its focus. Every load runs GetDataTask, which builds the URL from pageNo and
 * enqueues a JsonObjectRequest. When the reply or error arrives, it sends a HandlerMission to a
 * main-looper handler that updates newsList, the adapter and the list controls. pageNo and next
 * are shared by all tasks and read again by later loads.
 */
package cn.lorvaria.crossfireassist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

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

public class NewsListPage extends Activity {
	private EditText searched;
	private Button btn_search;
	private ImageView btn_back;
	private ImageView cancle;
	private ProgressBar proLoading;
	private RelativeLayout layoutNoresult;
	private DropDownListView listView;
	/**
	 * Query parameter name that getUrl puts before typeid.
	 */
	private String type;
	private Handler messageHandler;
	private int typeid;
	private RequestQueue mQueue;
	private NewsRaidersAdapter newsRaidersAdapter;
	private List<NewsRaiders> newsList;
	/**
	 * Page to request next; 1-based, reset to 1 on refresh (given back if it fails) and advanced
	 * only after a non-empty page arrives.
	 */
	private int pageNo = 1;
	/**
	 * More-pages flag from the last successful reply; a failed refresh restores the list's
	 * has-more state from it.
	 */
	private boolean next = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_list);
		// Built on the main looper; the response and error listeners send their UI work here as
		// HandlerMission messages.
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;
		newsList = new ArrayList<NewsRaiders>();
		// The launching intent must carry extras; getInt gives 0 when typeid is missing.
		Bundle bundle = this.getIntent().getExtras();
		typeid = bundle.getInt("typeid");
		type = bundle.getString("type");
		intView();
		intData();
		// The first load goes through the refresh path, so it installs the adapter and the footer
		// listener.
		new GetDataTask(true).execute();
		AppManager.getAppManager().addActivity(this);
	}

	private void intView() {
		listView = (DropDownListView) findViewById(R.id.listview);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		proLoading = (ProgressBar) findViewById(R.id.progress_list);
		layoutNoresult = (RelativeLayout) findViewById(R.id.news_none_result_layout);
		searched = (EditText) findViewById(R.id.searched);
		btn_search = (Button) findViewById(R.id.btn_search);
		cancle = (ImageView) findViewById(R.id.cancle);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Closes the soft keyboard attached to the search field's window before finishing.
				imm.hideSoftInputFromWindow(searched.getWindowToken(), 0);
				finish();
			}
		});
		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searched.setText("");
				searched.setHint("");
			}
		});
		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewsListPage.this, SearchPage.class);
				intent.putExtra("typeid", typeid);
				intent.putExtra("type", type);
				startActivity(intent);

			}
		});
		searched.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focus, a click and the search button each open SearchPage with this page's
				// typeid and type.
				if (hasFocus) {
					searched.setFocusable(false);
					searched.setFocusableInTouchMode(true);
					Intent intent = new Intent(NewsListPage.this, SearchPage.class);
					intent.putExtra("typeid", typeid);
					intent.putExtra("type", type);
					startActivity(intent);
				}
			}
		});
		searched.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewsListPage.this, SearchPage.class);
				intent.putExtra("typeid", typeid);
				intent.putExtra("type", type);
				startActivity(intent);
			}
		});
	}

	private void intData() {
		listView.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
			@Override
			public void onDropDown() {
				// A refresh restarts at page 1; the success path then raises pageNo, and a failed
				// refresh recomputes it from the rows kept.
				pageNo = 1;
				new GetDataTask(true).execute();
			}
		});
	}

	/**
	 * Runs one load: isDropDown true replaces the rows (first load and pull-down), false appends
	 * the next page from the footer.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, List<NewsRaiders>> {
		private boolean isDropDown;

		public GetDataTask(boolean isDropDown) {
			super();
			this.isDropDown = isDropDown;
		}

		@Override
		protected List<NewsRaiders> doInBackground(Void... params) {
			// getUrl reads pageNo here, on the background thread, so the value set before execute
			// is the page requested.
			String raidersURL = getUrl(typeid);
			JsonObjectRequest jrequest = new JsonObjectRequest(
					Request.Method.GET, raidersURL, null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							// Element 0 is the more-pages flag and element 1 the page's item list,
							// as cast below.
							final Object[] object = NetAddress.getNewsRaidersData(response);
							// Stored in the shared field before the mission runs, so exec and
							// later error handling see this reply's flag.
							next = (Boolean) object[0];
							Message message = Message.obtain();
							message.obj = new MessageHandler.HandlerMission() {
								@SuppressWarnings("unchecked")
								@Override
								public void exec() {
									if (next) {
										if (object[1] != null
												&& ((List<NewsRaiders>) object[1])
														.size() > 0) {
											// Advanced only for a non-empty page, so the footer's
											// next task asks for the following page.
											pageNo += 1;
											if (isDropDown) {
												listView.setDropDownStyle(true);
												listView.setOnBottomStyle(true);
												// Each footer tap starts a new append task for the
												// current pageNo.
												listView.setOnBottomListener(new View.OnClickListener() {

													@Override
													public void onClick(View v) {
														new GetDataTask(
																false).execute();
													}
												});
												// newsList now refers to the reply's list itself, so
												// later appends and the adapter share it.
												newsList = ((List<NewsRaiders>) object[1]);
												newsRaidersAdapter = new NewsRaidersAdapter(
														NewsListPage.this,
														newsList, listView, 1);
												listView.setAdapter(newsRaidersAdapter);
												layoutNoresult.setVisibility(View.GONE);
												SimpleDateFormat dateFormat = new SimpleDateFormat(
														"MM-dd HH:mm:ss");
												// The header text is the update prefix plus the
												// current time as month-day and hour:minute:second.
												listView.onDropDownComplete("更新于"
														+ dateFormat
																.format(new Date()));
											} else {
												// Append path: the adapter already holds newsList,
												// so notifying it is enough.
												newsList.addAll((List<NewsRaiders>) object[1]);
												newsRaidersAdapter.notifyDataSetChanged();
												listView.onBottomComplete();
											}
										} else {
											// An empty page ends paging and a refresh; the
											// empty-result layout shows over an empty list only.
											if (isDropDown) {
												listView.onDropDownComplete("更新于"
														+ new SimpleDateFormat("MM-dd HH:mm:ss").format(new Date()));
											}
											listView.setHasMore(false);
											listView.onBottomComplete();
											if (newsList.isEmpty()) {
												layoutNoresult
														.setVisibility(View.VISIBLE);
											}
										}
									} else {
										// With no more pages the items are appended (a refresh
										// first drops the shown ones and ends) and a new adapter
										// is built; the bottom control is switched off.
										if (isDropDown) {
											newsList.clear();
											listView.onDropDownComplete("更新于"
													+ new SimpleDateFormat("MM-dd HH:mm:ss").format(new Date()));
										}
										newsList.addAll((List<NewsRaiders>) object[1]);
										newsRaidersAdapter = new NewsRaidersAdapter(
												NewsListPage.this, newsList,
												listView, 1);
										listView.setAdapter(newsRaidersAdapter);
										listView.setHasMore(false);
										listView.onBottomComplete();
									}
									// Hidden after every reply, whichever branch ran.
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
										// With 45 rows kept: 45 / 20 = 2 full pages, so the next
										// request is page 3.
										pageNo = newsList.size() / 20 + 1;
										listView.onDropDownComplete("更新失败");
										// Uses next from the last successful reply, which a failed
										// request never changes.
										listView.setHasMore(next);
									}
									listView.onBottomComplete();
									ToastUtils.show(NewsListPage.this, "请检查网络是否连接正常");
								}
							};
							messageHandler.sendMessage(message);
						}
					}) {
				@Override
				public RetryPolicy getRetryPolicy() {
					// Volley policy with a 2000 ms initial timeout, up to 10 retries and a backoff
					// multiplier of 1.0.
					return new DefaultRetryPolicy(2000, 10,
							1.0f);
				}
			};
			// Lets Volley's cache keep the reply for this URL.
			jrequest.setShouldCache(true);
			mQueue.add(jrequest);
			// Returns at once after enqueueing; the rows change later in the missions, not from
			// this value.
			return newsList;
		}
	}

	private String getUrl(int typeid) {
		// With pageNo 2, type "cat" and typeid 7 the query ends "pageSize=20&page=2&cat=7"; the 20
		// matches the row count used when a refresh fails.
		return "http://newsapi.example/index.php?m=Article&a=lists&pageSize=20&page="
				+ pageNo + "&" + type + "=" + typeid;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the addActivity call in onCreate.
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page tracking pairs onPageStart here with onPageEnd in onPause under the same name.
		MobclickAgent.onPageStart("NewsListPage");
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("NewsListPage");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}
}
