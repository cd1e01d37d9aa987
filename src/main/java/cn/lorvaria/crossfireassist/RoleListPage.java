/*
 * Shows a grid of articles for one type id, read from the launching intent's "sid" extra. onCreate
 * fetches page 1 through the shared Volley queue, and later pages load when scrolling stops with
 * the last item on screen. Every response appends to tongyongList and hands its view changes to
 * messageHandler as a HandlerMission in Message.obj. isStatus, next and pageNo together decide
 * whether another page may be asked for. The search box and button filter nothing here; they open
 * SearchPage with the same type id.
 */
package cn.lorvaria.crossfireassist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.lorvaria.crossfireassist.adapter.TongYongList2Adapter;
import cn.lorvaria.crossfireassist.data.NewsRaiders;
import cn.lorvaria.crossfireassist.util.AppManager;
import cn.lorvaria.crossfireassist.util.MessageHandler;
import cn.lorvaria.crossfireassist.util.NetAddress;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图鉴子类目录，主要职责为根据sid数值进行数据的初始化
 */
public class RoleListPage extends Activity {

	private GridView gridView;

	private RequestQueue mQueue;
	private TongYongList2Adapter tongyongAdapter;
	private List<NewsRaiders> tongyongList;
	private ImageView ivBack;
	/**
	 * True while no later-page request is in flight; the scroll listener clears it and the
	 * response or error handlers set it again.
	 */
	private boolean isStatus = true;
	/**
	 * Mirrors the server's "next" flag from the latest response; once false, no more pages are
	 * requested.
	 */
	private boolean next = true;
	private RelativeLayout loadMoreView;
	private RelativeLayout noResult;
	private View loadingTishi;
	/**
	 * Number of the last page asked for; the first load always uses page 1.
	 */
	private int pageNo = 1;
	private EditText searched;
	private Button btn_search;
	private ImageView cancle;
	private Handler messageHandler;
	/**
	 * Appended to every later-page URL, while the first load takes its keyword as a parameter
	 * instead.
	 */
	private String keyword = "";
	/**
	 * Stays 0 when there are no extras, and getInt also yields 0 when "sid" is absent.
	 */
	private int sid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.role_list);
		// Bound to the main looper; network callbacks change views only through missions sent
		// here.
		messageHandler = new MessageHandler(Looper.getMainLooper());
		// Shared application-wide queue, so requests from this page run beside those of other
		// screens.
		mQueue = MainApplication.queue;
		tongyongList = new ArrayList<NewsRaiders>();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			sid = bundle.getInt("sid");
		}

		// Must run before initData and initClick, because their listeners and callbacks use the
		// view fields it fills.
		initView();

		initData("");

		initClick();

		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// With 20 items loaded, position 19 must be the last visible one; the check runs
				// only on scroll-state changes, not in onScroll.
				if (view.getLastVisiblePosition() == view.getCount()-1 && isStatus&&next) {
					// isStatus is set back to true when the page's answer or error has been
					// handled, so another scroll stop before the response arrives does not
					// request a page again.
					isStatus = false;
					// pageNo advances before the request is built and is rolled back on error, so
					// a failed page is asked for again on the next scroll; the first load always
					// asks for page 1, so this yields 2, 3, and so on.
					pageNo += 1;
					String url = "http://api.portal.example/index.php?m=Article&a=lists&pageSize=20&typeid="
							+ sid + "&page=" + pageNo + "&keyword=" + keyword;
					JsonObjectRequest jor = new JsonObjectRequest(url, null,
							new Response.Listener<JSONObject>() {

								// 当网络请求成功时会调用此回调方法
								public void onResponse(final JSONObject response) {
									try {
										// If "next" is missing or not a boolean, the trace is
										// printed and next keeps its previous value.
										next = response.getBoolean("next");
									} catch (JSONException e1) {
										e1.printStackTrace();
									}
									/**
									 * 子线程操作更新ui
									 */
									Message message = Message.obtain();
									message.obj = new MessageHandler.HandlerMission() {
										public void exec() {
											// The list grows and the adapter is told on the
											// handler's thread; isStatus is reset only after the
											// new items are in.
											tongyongList
													.addAll(NetAddress
															.getTujianData(response));

											// Hides the loading footer for good once the server
											// reports no further page.
											if (!next) {
												loadMoreView
														.setVisibility(View.GONE);

											}
											tongyongAdapter
													.notifyDataSetChanged();
											isStatus = true;
										}
									};
									messageHandler.sendMessage(message);
								}
							}, new Response.ErrorListener() {
								@Override
								// 当网络请求出错的时候会调用此回调方法
								public void onErrorResponse(VolleyError error) {
									// A failed later page keeps the pages shown.
									pageNo -= 1;
									isStatus = true;
									// The empty-result layout is shown only when no page has ever
									// loaded.
									if (tongyongList.isEmpty()) {
										errorLogView();
									}
								}
							}) {
						@Override
						public RetryPolicy getRetryPolicy() {
							// Volley's policy starts at a 2000 ms timeout and allows up to 10
							// retries; with multiplier 1.0 each retry adds the current timeout to
							// itself, giving 2000, 4000, 8000 ms and so on.
							return new DefaultRetryPolicy(
									2000, 10, 1.0f);
						}
					};
					// Lets Volley answer this request from its cache when a stored response
					// exists.
					jor.setShouldCache(true);

					mQueue.add(jor);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		// Registers with AppManager; onDestroy removes it again.
		AppManager.getAppManager().addActivity(this);
	}

	private void initView() {
		loadMoreView = (RelativeLayout) findViewById(R.id.layout_loading);
		gridView = (GridView) findViewById(R.id.grid_tongyong);
		noResult = (RelativeLayout) this
				.findViewById(R.id.tongyong_none_result_layout);
		loadingTishi = this.findViewById(R.id.loading_tishi);
		ivBack = (ImageView) findViewById(R.id.btn_back);
		searched = (EditText) this.findViewById(R.id.searched);
		btn_search = (Button) this.findViewById(R.id.btn_search);
		cancle = (ImageView) this.findViewById(R.id.cancle);
	}

	/** 加载失败fail */
	public void errorLogView() {
		Message message = Message.obtain();
		message.obj = new MessageHandler.HandlerMission() {
			public void exec() {
				loadingTishi.setVisibility(View.GONE);
				noResult.setVisibility(View.VISIBLE);
			}
		};
		messageHandler.sendMessage(message);
	}

	/**
	 * 点击事件
	 */
	private void initClick() {
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 隐藏软件盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Uses the search box's window token so the keyboard closes before the page
				// finishes.
				imm.hideSoftInputFromWindow(searched.getWindowToken(), 0);
				finish();
			}
		});

		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears both text and hint of the search box.
				searched.setText("");
				searched.setHint("");
			}
		});

		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Search runs in SearchPage, passing this page's sid as "typeid" with type
				// "typeid"; the focus and click listeners below start the same intent.
				Intent intent = new Intent(RoleListPage.this, SearchPage.class);
				intent.putExtra("typeid", sid);
				intent.putExtra("type", "typeid");
				startActivity(intent);
			}
		});

		searched.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus opens SearchPage just as a click does.
				if (hasFocus) {
					searched.setFocusable(false);
					searched.setFocusableInTouchMode(true);

					Intent intent = new Intent(RoleListPage.this,
							SearchPage.class);
					intent.putExtra("typeid", sid);
					intent.putExtra("type", "typeid");
					startActivity(intent);
				}
			}
		});
		searched.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RoleListPage.this, SearchPage.class);
				intent.putExtra("typeid", sid);
				intent.putExtra("type", "typeid");
				startActivity(intent);
			}
		});

		// 点击条目跳转
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(
							android.widget.AdapterView<?> parent,
							View view, int position, long id) {

						// The item comes from the adapter, which holds tongyongList.
						NewsRaiders data = (NewsRaiders) gridView
								.getItemAtPosition(position);
						Intent intent = new Intent(RoleListPage.this,
								NewsDetailActivity.class);
						intent.putExtra("aid", data.getAid());
						intent.putExtra("title", data.getTitle());
						intent.putExtra("litpic", data.getLitpic());
						startActivity(intent);

					};
				});
	}

	/** 设置网络数据 */
	public void initData(String keyword ){
		// The first request always asks for page 1 with pageSize 20; onCreate passes an empty
		// keyword.
		String url = "http://api.portal.example/index.php?m=Article&a=lists&pageSize=20&page=1&typeid="+sid+"&keyword=" + keyword;
		JsonObjectRequest jor = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {
					// 当网络请求成功时会调用此回调方法
					public void onResponse(final JSONObject response) {
						/**
						 * 子线程操作更新ui
						 */
						try {
							next = response.getBoolean("next");
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						Message message = Message.obtain();
						message.obj = new MessageHandler.HandlerMission() {
							public void exec() {
								tongyongList.addAll(NetAddress
										.getTujianData(response));
								// The adapter is only created here, so the grid has none until the
								// first page arrives.
								tongyongAdapter = new TongYongList2Adapter(
										RoleListPage.this, tongyongList);
								// The loading footer appears only when the server reports more
								// pages.
								if(next){loadMoreView.setVisibility(View.VISIBLE);
								}
								// An empty first page shows the no-result layout instead of the
								// grid.
								if (!tongyongAdapter.isEmpty()) {
									// 设置适配器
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
					// 当网络请求出错的时候会调用此回调方法
					public void onErrorResponse(VolleyError error) {
						// Any failure of the first load ends in the no-result layout.
						errorLogView();
					}
				}) {
			@Override
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(2000, 10, 1.0f);
			}
		};
		jor.setShouldCache(true);
		mQueue.add(jor);
	}
	@Override
	protected  void onDestroy() {
		super.onDestroy();
		// Unregisters from AppManager, undoing the addActivity call made in onCreate.
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Analytics page-end and pause calls pair with the start and resume calls in onResume.
		MobclickAgent.onPageEnd("RoleListPage");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page name matches the one ended in onPause.
		MobclickAgent.onPageStart("RoleListPage");
		MobclickAgent.onResume(this);
		/** 百度移动数据统计 */
		StatService.onResume(this);
	}

}
