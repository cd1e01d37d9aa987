/*
 * Lists articles of type sid in a grid, fetched page by page (20 per page) with Volley, and offers
 * keyword search. initData loads page 1 and replaces the list, while the scroll listener appends
 * the following pages once the last row is visible. The flags isStatus and next gate paging, and
 * pageNo tracks the last page requested. Response handling that touches views is wrapped in
 * HandlerMission objects and posted to messageHandler. Typing in the search box reloads page 1
 * with the encoded keyword, and tapping a row opens NewsDetailActivity for that article.
 */
package cn.lorvaria.crossfireassist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorvaria.crossfireassist.adapter.HunterAdapter;
import cn.lorvaria.crossfireassist.data.NewsRaiders;
import com.android.volley.toolbox.JsonObjectRequest;
import cn.lorvaria.crossfireassist.util.AppManager;
import cn.lorvaria.crossfireassist.util.MessageHandler;
import cn.lorvaria.crossfireassist.util.MessageHandler.HandlerMission;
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

public class HunterPage extends Activity {

	private GridView gridView;
	private List<NewsRaiders> tongyongList;
	private HunterAdapter tongyongAdapter;
	private Handler messageHandler;
	private ImageView ivBack;
	private RequestQueue mQueue;
	private RelativeLayout noResult;
	private View loadingTishi;
	private TextView tvTitle;
	private String title;
	/**
	 * True while no next-page request is pending. It is cleared before a page request and set
	 * again when that request's answer or error is handled.
	 */
	private boolean isStatus = true;
	private EditText et_search;
	private TextView tv_cancel;
	/**
	 * Article type id from the intent. It stays 0 when the intent has no extras.
	 */
	private int sid;
	private RelativeLayout loadMoreView;
	/**
	 * The server's "next" flag from the last answer. Once it is false, scrolling sends no further
	 * page requests.
	 */
	private boolean next = true;
	private int pageNo = 1;
	// 搜索关键词
	private String keyword = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hunter_list);
		// Bound to the main looper. Request callbacks post HandlerMission objects here for their
		// view changes.
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;
		tongyongList = new ArrayList<NewsRaiders>();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			sid = bundle.getInt("sid");
			title = bundle.getString("title");
		}
		initView();
		// Starts with an unfiltered page 1. The grid gets its adapter only when this answer is
		// handled.
		initData("");
		initClick();

		gridView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 判断是滑动到GridView最后一行了。
				if (view.getLastVisiblePosition() == view.getCount() - 1) {
					// Example: after page 1 has loaded, reaching the bottom sets pageNo to 2 and
					// requests page 2. If that request fails, pageNo returns to 1 and the next
					// scroll stop asks for page 2 again.
					if (isStatus && next) {
						isStatus = false;
						// pageNo is incremented before the request and rolled back if it fails.
						pageNo++;
						// keyword is the URL-encoded value last stored by the search box, so
						// paging continues the current search.
						String url = "http://api.host.example/index.php?m=Article&a=lists&pageSize=20&typeid="
								+ sid + "&page=" + pageNo + "&keyword=" + keyword;

						JsonObjectRequest jor = new JsonObjectRequest(
								url,
								null,
								new Response.Listener<JSONObject>() {

									@Override
									public void onResponse(JSONObject response) {
										try {
											// If the answer lacks "next", the exception is only
											// printed and next keeps its earlier value.
											next = response.getBoolean("next");
										} catch (JSONException e) {
											e.printStackTrace();
										}

										Message message = Message.obtain();
										message.obj = new HandlerMission() {
											@Override
											public void exec() {
												// Appends rather than replaces, so rows from earlier
												// pages stay in order above the new ones.
												tongyongList
														.addAll(NetAddress
																.getTujianData(response));
												// The load-more footer is hidden once the server
												// reports no further pages.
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
									public void onErrorResponse(
											VolleyError error) {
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
								// 2000 ms initial timeout, up to 10 retries, backoff multiplier
								// 1.0.
								return new DefaultRetryPolicy(
										2000, 10, 1.0f);
							}
						};
						// The flag is reset when the page's answer is handled, so scroll stops
						// while it is pending send no second request.
						jor.setShouldCache(true);
						// A pending request keeps isStatus false until it is handled.
						mQueue.add(jor);
					}
				}
			}
		});

		// 添加到Activity栈
		AppManager.getAppManager().addActivity(this);
	}

	private void initView() {
		loadMoreView = (RelativeLayout) findViewById(R.id.layout_loading);
		gridView = (GridView) findViewById(R.id.grid_tongyong);
		noResult = (RelativeLayout) findViewById(R.id.tongyong_none_result_layout);
		loadingTishi = findViewById(R.id.loading_tishi);
		ivBack = (ImageView) findViewById(R.id.btn_back_tongyong);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		et_search = (EditText) findViewById(R.id.et_search);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tvTitle.setText(title);
	}

	/**
	 * Hides the spinner and shows the no-result view. The grid and any rows already in it are not
	 * cleared.
	 */
	public void errorLogView() {
		Message message = Message.obtain();
		message.obj = new HandlerMission() {
			@Override
			public void exec() {
				loadingTishi.setVisibility(View.GONE);
				noResult.setVisibility(View.VISIBLE);
			}
		};
		messageHandler.sendMessage(message);
	}

	private void initClick() {

		ivBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the soft keyboard opened by the search box before the page closes.
				InputMethodManager imm = 
			            (InputMethodManager)HunterPage.this.getSystemService(Activity.INPUT_METHOD_SERVICE);
			          imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
				finish();
			}
		});

		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The item comes from the grid's current adapter. Its aid, title and litpic are
				// passed on to the detail page.
				NewsRaiders data = (NewsRaiders) gridView
						.getItemAtPosition(position);
				Intent intent = new Intent(HunterPage.this,
						NewsDetailActivity.class);
				intent.putExtra("aid", data.getAid());
				intent.putExtra("title", data.getTitle());
				intent.putExtra("litpic", data.getLitpic());
				startActivity(intent);
			}
		});

		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Fires on every keystroke. Each change starts a fresh page-1 request, whose
				// answer replaces the list.
				String str_search = et_search.getText().toString().trim();
		
				// The field is updated before the request, so later page requests use the same
				// search.
				keyword = str_search;
				try {
					// Example: "a b" becomes "a+b". If encoding throws, keyword keeps the raw
					// trimmed text.
					keyword = URLEncoder.encode(keyword, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					Log.e("", "");
				}
				// Empty input reloads the unfiltered list.
				if (str_search.equals("")) {
					initData("");
				} else {
					initData(keyword);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		tv_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the text triggers onTextChanged, which reloads unfiltered page 1.
				et_search.setText("");
			}
		});
	}

	/**
	 * Loads page 1 for sid and keyword. keyword must already be URL-encoded. Its answer replaces
	 * tongyongList, and paging starts again from page 1.
	 */
	public void initData(String keyword) {
		// The keyword parameter shadows the field, and this method never changes the field. pageNo
		// is reset as soon as the request is sent, not when its answer arrives.
		pageNo = 1;
		String url = "http://api.host.example/index.php?m=Article&a=lists&pageSize=20&page=1&typeid="
				+ sid + "&keyword=" + keyword;
		JsonObjectRequest jor = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							next = response.getBoolean("next");
						} catch (JSONException e) {
							e.printStackTrace();
						}

						Message message = Message.obtain();
						message.obj = new HandlerMission() {
							@Override
							public void exec() {
								// The answer replaces the list, so no earlier answer stays mixed in.
								tongyongList.clear();
								tongyongList.addAll(NetAddress
										.getTujianData(response));
								// A new adapter is built from the refilled list on every page-1
								// answer and attached to the grid below.
								tongyongAdapter = new HunterAdapter(
										HunterPage.this, tongyongList);

								// The footer shows only when the server reports more pages.
								if (next) {
									loadMoreView.setVisibility(View.VISIBLE);
								} else {
									loadMoreView.setVisibility(View.GONE);
								}

								// With no rows the empty adapter is attached and the no-result
								// view is shown.
								if (!tongyongAdapter.isEmpty()) {
									gridView.setAdapter(tongyongAdapter);
									gridView.setVisibility(View.VISIBLE);
									loadingTishi.setVisibility(View.GONE);
									noResult.setVisibility(View.GONE);
								} else {
									gridView.setAdapter(tongyongAdapter);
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
						// Shows the no-result view without clearing rows that are already in the
						// grid.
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
	protected void onDestroy() {
		super.onDestroy();
		// 结束Activity&从栈中移除该Activity
		AppManager.getAppManager().finishActivity(this);
	}

	/**
	 * onPause是与onResume相对应的方法，可以看作一个Activity的END事件,在OnPause中反初始化用户数据。
	 * onStop是与onStart相对应的方法，可以看作一个Activity的END事件，主要做些值的保存。 两者的调用时机的区别就是
	 * onPause是在跳转另一个Activity之前调用，而onStop是在跳转另一个Activity之后调用。
	 * 
	 * 友盟提供的统计方式：在onPause方法中调用 MobclickAgent.onPageEnd 和 MobclickAgent.onPause，
	 * 在onResume方法中调用 MobclickAgent.onPageStart 和 MobclickAgent.onResume。
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// The same page name is used in onResume so the pause and resume events pair up.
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
