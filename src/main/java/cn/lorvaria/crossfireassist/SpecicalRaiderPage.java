/*
 * Shows a grid of articles for the type passed in the launching intent, and loads more pages as
 * the grid is scrolled to its end. onCreate reads typeid, title and typename from the extras,
 * builds the views, sends the first-page request and then installs the scroll listener that asks
 * for later pages. Network callbacks only parse the next flag; list and view changes are wrapped
 * in HandlerMission objects and sent through messageHandler, which is built on the main looper.
 * isStatus, next and pageNo are shared between the first load and the page loads, and later pages
 * notify the adapter that the first response creates.
 */
package cn.lorvaria.crossfireassist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorvaria.crossfireassist.adapter.SpicalAdapter;
import cn.lorvaria.crossfireassist.data.NewsRaiders;
import com.android.volley.toolbox.JsonObjectRequest;
import cn.lorvaria.crossfireassist.util.AppManager;
import cn.lorvaria.crossfireassist.util.MessageHandler;
import cn.lorvaria.crossfireassist.util.NetAddress;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用攻略列表页面
 */
public class SpecicalRaiderPage extends Activity {
	private GridView gridView;
	/**
	 * Single backing list for the grid: the first load and every later page append to it, and the
	 * adapter wraps this same list.
	 */
	private List<NewsRaiders> tongyongList;
	private SpicalAdapter tongyongAdapter;
	private Handler messageHandler;
	private RequestQueue mQueue;
	private String typeid;
	private String typename;
	private RelativeLayout loadMoreView;// 加载更多
	private boolean isStatus = true;// 加载数据的状态
	/**
	 * Copied from each response's next field; while it is false, reaching the end of the grid
	 * sends no more requests.
	 */
	private boolean next = true;
	/**
	 * Last page requested: the first load asks for page 1, so the first scroll request asks for
	 * page 2.
	 */
	private int pageNo = 1;
	private RelativeLayout noResult;
	private ImageView ivBack;
	private TextView tvTitle;
	private String title;
	private ImageView btn_search;
	private String keyword = "";
	private View loadingTishi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.specical_list);
		// Built on the main looper; every list and view change in this page is sent through it as
		// a HandlerMission.
		messageHandler = new MessageHandler(Looper.getMainLooper());
		// Uses the queue held in the static MainApplication.queue rather than creating one per
		// page.
		mQueue = MainApplication.queue;
		tongyongList = new ArrayList<NewsRaiders>();
		Bundle bundle = getIntent().getExtras();
		// Without extras all three values stay null.
		if (bundle != null) {
			typeid = bundle.getString("typeid");
			title = bundle.getString("title");
			typename = bundle.getString("typename");
		}
		// initClick and the response handling use the views that initView looks up, so it runs
		// first.
		initView();
		initData();
		initClick();
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 判断滚动到底部
				if (view.getLastVisiblePosition() == (view.getCount() - 1)
						&& isStatus == true && next == true) {
					// Clearing the flag guards against a second request until the page's answer
					// or error has been handled; a failed page is rolled back and asked again.
					isStatus = false;
					pageNo++;
					// typeid is appended exactly as it came from the extras, with no parameter
					// name put in front of it.
					String url = "http://api.example/index.php?m=Article&a=lists&pageSize=20&"
							+ typeid + "&page=" + pageNo;
					JsonObjectRequest jor = new JsonObjectRequest(url, null,
							new Response.Listener<JSONObject>() {
								@Override
								public void onResponse(final JSONObject response) {
									try {
										// If next is missing, the exception is logged and next
										// keeps its previous value.
										next = response.getBoolean("next");
									} catch (JSONException e1) {
										e1.printStackTrace();
									}
									// The list change is not made in the callback itself but sent
									// through messageHandler.
									Message message = Message.obtain();
									message.obj = new MessageHandler.HandlerMission() {
										@Override
										public void exec() {
											// 用于解析捕获到的数据
											tongyongList
													.addAll(NetAddress
															.getTujianData(response));
											// 停止刷新数据
											if (next == false) {
												loadMoreView
														.setVisibility(View.GONE);
											}
											tongyongAdapter
													.notifyDataSetChanged();
											// Re-enabled only after the new items are in the list
											// and the adapter has been notified.
											isStatus = true;
										}
									};
									messageHandler.sendMessage(message);
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									// A failed later page keeps the pages shown.
									pageNo--;
									isStatus = true;
									// The error layout appears only when nothing has been loaded
									// at all.
									if (tongyongList.isEmpty()) {
										errorLogView();
									}
								}
							}) {
						@Override
						public RetryPolicy getRetryPolicy() {
							// Each try waits 2000 ms, and a backoff multiplier of 1.0 keeps every
							// timeout at 2000 ms, so with 10 retries one page may take up to 11
							// tries.
							return new DefaultRetryPolicy(
									2000, 10, 1.0f);
						}
					};
					// Lets Volley answer a repeated URL from its cache.
					jor.setShouldCache(true);
					mQueue.add(jor);

				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		// Registers this activity with AppManager; onDestroy passes it to finishActivity.
		AppManager.getAppManager().addActivity(this);
	}

	private void initView() {
		loadMoreView = (RelativeLayout) findViewById(R.id.layout_loading);
		gridView = (GridView) findViewById(R.id.grid_tongyong);
		noResult = (RelativeLayout) findViewById(R.id.tongyong_none_result_layout);
		loadingTishi=findViewById(R.id.loading_tishi);
		ivBack = (ImageView) findViewById(R.id.btn_back);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		btn_search = (ImageView) findViewById(R.id.btn_search);
		tvTitle.setText(title);

	}

	/**
	 * Shows the empty-result layout on the main looper. It is used when the first load fails, and
	 * when a later page fails while the list is empty.
	 */
	public void errorLogView() {
		Message message = Message.obtain();
		message.obj = new MessageHandler.HandlerMission() {
			@Override
			public void exec() {
				loadingTishi.setVisibility(View.GONE);
				noResult.setVisibility(View.VISIBLE);
			}
		};
		messageHandler.sendMessage(message);
	}

	private void initClick() {
		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SpecicalRaiderPage.this,
						SearchPage.class);
				// Hands the typeid string on to SearchPage, and typename under the key type.
				intent.putExtra("typeid", typeid);
				intent.putExtra("type", typename);
				startActivity(intent);
			}
		});
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads the tapped item back as NewsRaiders and passes its aid, title and litpic
				// to NewsDetailActivity.
				NewsRaiders data = (NewsRaiders) gridView
						.getItemAtPosition(position);
				Intent intent = new Intent(SpecicalRaiderPage.this,
						NewsDetailActivity.class);
				intent.putExtra("aid", data.getAid());
				intent.putExtra("title", data.getTitle());
				intent.putExtra("litpic", data.getLitpic());
				startActivity(intent);
			}
		});
	}

	public void initData() {
		// First page of 20. Here typeid is appended last, while the scroll request puts it before
		// the page number.
		String url = "http://api.example/index.php?m=Article&a=lists&pageSize=20&page=1&" + typeid;
		JsonObjectRequest jor = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(final JSONObject response) {
						try {
							next = response.getBoolean("next");
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						Message message = Message.obtain();
						message.obj = new MessageHandler.HandlerMission() {
							@Override
							public void exec() {
								// 用于解析捕获到的数据
								tongyongList.addAll(NetAddress
										.getTujianData(response));
								// The adapter is created only here, so the later-page handler,
								// which calls notifyDataSetChanged, relies on this response having
								// been handled first.
								tongyongAdapter = new SpicalAdapter(
										SpecicalRaiderPage.this, tongyongList);
								// 如果next==true显示滚动
								if (next == true) {
									// loadMoreView is shown only here; the page-load handler hides
									// it once next turns false.
									loadMoreView.setVisibility(View.VISIBLE);
								}
								// If the first page is empty, the grid never gets an adapter and
								// only the no-result layout shows.
								if (!tongyongAdapter.isEmpty()) {
									gridView.setAdapter(tongyongAdapter);
									gridView.setVisibility(View.VISIBLE);
									loadingTishi.setVisibility(View.GONE);
									noResult.setVisibility(View.GONE);
								} else {
									noResult.setVisibility(View.VISIBLE);
									loadingTishi.setVisibility(View.GONE);
								}

							}
						};
						messageHandler.sendMessage(message);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						errorLogView(); // 访问出现异常
					}
				}) {
			@Override
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(2000, 10, 1.0f);
			}
		};
		jor.setShouldCache(true); // 设置请求数据的Json对象允许被缓存
		mQueue.add(jor);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the analytics page view that onResume started under the same name.
		MobclickAgent.onPageEnd("SpecicalRaiderPage");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SpecicalRaiderPage");
		MobclickAgent.onResume(this);
	}

}
