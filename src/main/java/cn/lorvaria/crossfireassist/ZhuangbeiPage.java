/*
 * Lists items of one typeid in a grid, with a keyword search box, and loads more pages as the grid
 * scrolls to its end. onCreate reads an int typeid, builds the views, loads page 1 with no keyword
 * and installs the scroll listener. A search calls initData, which resets pageNo; its response
 * goes through setAdapter, which replaces the list contents and the adapter. Later pages append to
 * the same list and reuse the encoded keyword. The shared fields isStatus, next, pageNo and
 * keyword tie these requests together, and list and view updates are sent through messageHandler
 * as HandlerMission objects.
 */
package cn.lorvaria.crossfireassist;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.lorvaria.crossfireassist.adapter.ImageAdapter;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 装备列表页面，支持按关键字搜索
 */
public class ZhuangbeiPage extends Activity {
	private GridView gridView;
	/**
	 * Shared list: a search response clears and refills it, and later pages append to it.
	 */
	private List<NewsRaiders> tongyongList;
	private ImageAdapter tongyongAdapter;
	private Handler messageHandler;
	private RequestQueue mQueue;
	private RelativeLayout loadMoreView;// 加载更多
	private boolean isStatus = true;// 加载数据的状态
	private boolean next = true;
	/**
	 * Reset to 1 by each initData call, so the first scroll after a search asks for page 2.
	 */
	private int pageNo = 1;
	private RelativeLayout noResult;
	private ImageView ivBack;
	/**
	 * Read with getInt; without extras it stays 0, and that 0 goes into every URL.
	 */
	private int typeid;
	private EditText et_search;
	private Button btn_search;
	/**
	 * Holds the URL-encoded search text; scroll requests reuse it so that later pages match the
	 * current search.
	 */
	private String keyword="";
	private View loadingTishi;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhuangbei_list);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;
		tongyongList = new ArrayList<NewsRaiders>();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			typeid = bundle.getInt("typeid");
		}
		initView();
		// Starts with the unfiltered first page.
		initData("");
		initClick();
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 判断滚动到底部
				if (view.getLastVisiblePosition() == (view.getCount() - 1)
						&& isStatus == true && next == true) {
					// This is reset to true when the page's answer is handled, so no page
					// requests overlap.
					isStatus = false;
					pageNo++;
					// Example: typeid 5, page 3 and keyword AK+47 give
					// ...&typeid=5&page=3&keyword=AK+47.
					String url = "http://api.example/index.php?m=Article&a=lists&pageSize=20&"
							+ "typeid=" + typeid + "&page=" + pageNo
							+ "&keyword=" + keyword;
					JsonObjectRequest jor = new JsonObjectRequest(url, null,
							new Response.Listener<JSONObject>() {
								@Override
								public void onResponse(final JSONObject response) {
									try {
										// A missing next field leaves next unchanged.
										next = response.getBoolean("next");
									} catch (JSONException e1) {
										e1.printStackTrace();
									}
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
											// Notifies the adapter that setAdapter last built; the
											// new items land in the list it wraps.
											tongyongAdapter
													.notifyDataSetChanged();
											isStatus = true;
										}
									};
									messageHandler.sendMessage(message);
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									// Undoing the increment makes the next scroll ask for the same
									// page again.
									pageNo--;
									isStatus = true;
									// Items already shown stay in view.
									if (tongyongList.isEmpty()) {
										errorLogView();
									}
								}
							}) {
						@Override
						public RetryPolicy getRetryPolicy() {
							// Every try waits 2000 ms, with up to 10 retries and no growth in the
							// timeout.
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

		AppManager.getAppManager().addActivity(this);
	}

	private void initView() {
		loadMoreView = (RelativeLayout) findViewById(R.id.layout_loading);
		gridView = (GridView) findViewById(R.id.grid_tongyong);
		noResult = (RelativeLayout) findViewById(R.id.tongyong_none_result_layout);
		et_search = (EditText) findViewById(R.id.et_search);
		loadingTishi=findViewById(R.id.loading_tishi);
		ivBack = (ImageView) findViewById(R.id.btn_back);
		btn_search = (Button) findViewById(R.id.btn_search);
		
	}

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

		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: typing AK 47 stores AK+47 in keyword and requests page 1 with
				// keyword=AK+47.
				String str_search = et_search.getText().toString();
				keyword = str_search;
				try {
					keyword = URLEncoder.encode(keyword,"UTF-8");
				} catch (UnsupportedEncodingException e) {
					// If encoding fails, keyword keeps the raw text that was assigned just before.
					Log.e("", "");
				}
				// The raw text decides the branch, so an empty box reloads the list without a
				// keyword.
				if (str_search.equals("")) {
					initData("");
				}else{
					initData(keyword);
				}
			}
		});

	}

	/**
	 * The keyword parameter shadows the field; callers pass text that is already encoded.
	 */
	public void initData(String keyword) {
		// The response replaces the shared list. Page numbering restarts at 1, so the next scroll
		// asks for page 2.
		// 新的查询从第一页开始翻页
		pageNo = 1;
		String url = "http://api.example/index.php?m=Article&a=lists&pageSize=20&page=1&"
				+ "typeid=" + typeid + "&keyword=" + keyword;
		JsonObjectRequest jor = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(final JSONObject response) {
						// All first-page list and view handling goes through setAdapter.
						setAdapter(response);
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

	/**
	 * Sets next from the response, then on the main looper replaces the list's items and the adapter
	 * and toggles the loading, result and no-result views. An empty result shows the no-result layout.
	 */
	private void setAdapter(final JSONObject response) {
		try {
			// A missing next field leaves next unchanged.
			next = response.getBoolean("next");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		Message message = Message.obtain();
		message.obj = new MessageHandler.HandlerMission() {
			@Override
			public void exec() {
				// Cleared only now, so the shown adapter's list never empties under it.
				tongyongList.clear();
				// 用于解析捕获到的数据
				tongyongList.addAll(NetAddress.getTujianData(response));
				// A new adapter is built for each search, over the same list object.
				tongyongAdapter = new ImageAdapter(ZhuangbeiPage.this,
						tongyongList, gridView);
				// 如果next==true显示滚动
				if (next == true) {
					loadMoreView.setVisibility(View.VISIBLE);
				} else {
					// Hidden here as well, because a search may follow one whose results had more
					// pages.
					loadMoreView.setVisibility(View.GONE);
				}
				if (!tongyongAdapter.isEmpty()) {
					gridView.setAdapter(tongyongAdapter);
					gridView.setVisibility(View.VISIBLE);
					loadingTishi.setVisibility(View.GONE);
					noResult.setVisibility(View.GONE);
				} else {
					// The empty adapter is still set, so results from an earlier search leave the
					// grid.
					gridView.setAdapter(tongyongAdapter);
					noResult.setVisibility(View.VISIBLE);
					loadingTishi.setVisibility(View.GONE);
				}

			}
		};
		messageHandler.sendMessage(message);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this activity through AppManager, which onCreate registered it with.
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Analytics start and end are paired in onResume and onPause under the label RoleListPage.
		MobclickAgent.onPageEnd("RoleListPage");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("RoleListPage");
		MobclickAgent.onResume(this);
	}

}
