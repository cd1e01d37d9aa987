/*
 * Shows a paged grid of articles for one category; the category id and the title come from the
 * launching intent's extras. onCreate builds the views, asks for page 1 through initData, and adds
 * a scroll listener that requests the next page when the last item is visible. Each page is
 * fetched with Volley from the shared queue and parsed by NetAddress.getTujianData into the shared
 * tongyongList. View changes are wrapped as MessageHandler.HandlerMission objects and sent to a
 * handler on the main looper. The flags isStatus and next allow one page request at a time, and
 * none once the server reports no next page.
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

import cn.lorvaria.crossfireassist.adapter.TongYongListAdapter;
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
 * @see 武器扮演界面
 *
 */
public class ArmplayPage extends Activity {
	private ImageView ivBack;
	private GridView gridView;
	private TextView tvTitle;
	/**
	 * Cleared while a later page is being fetched and set again once its answer or error is
	 * handled; it starts true so the first bottom scroll can load.
	 */
	private boolean isStatus = true;
	/**
	 * Holds the server's "next" flag from the last parsed answer; it starts true and keeps its old
	 * value if parsing fails, and once it is false no further page is requested.
	 */
	private boolean next = true;
	private ImageView btn_search;
	private View loadingTishi;
	private RelativeLayout noResult;
	private TongYongListAdapter tongyongAdapter;
	private Handler messageHandler;
	private RequestQueue mQueue;
	/**
	 * One list shared by every page: setAdapter builds the adapter over it, and the scroll handler
	 * appends to it and only notifies that adapter.
	 */
	private List<NewsRaiders> tongyongList;
	private RelativeLayout loadMoreView;
	/**
	 * Number of the last page asked for; initData fetches page 1, so the first bottom scroll asks
	 * for page 2.
	 */
	private int pageNo = 1;
	private int sid;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.specical_list);
		// Views are changed only through this handler, which is built on the main looper, so the
		// network callbacks hand their view work over to it.
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;
		tongyongList = new ArrayList<NewsRaiders>();

		// Without extras, sid stays 0 and title stays null, and the request is still sent with
		// that typeid.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			sid = bundle.getInt("sid");
			title = bundle.getString("title");
		}

		// initView must run first because initData, initClick and the scroll listener below all
		// use the views it looks up.
		initView();
		initData("");
		initClick();
		// 滑动到底部时加载下一页
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Runs on every scroll-state change while the last item is visible, e.g. with 20
				// items loaded when position 19 is the last visible one, but only if no page is
				// pending and the server said more pages exist.
				if (view.getLastVisiblePosition() == view.getCount() - 1
						&& isStatus && next) {
					// isStatus is set back to true only when the page's answer or error has been
					// handled, so another scroll-idle at the bottom does not queue a page again.
					isStatus = false;
					// The page counter is raised before the request is sent and rolled back on
					// error, so a failed page is asked for again on the next scroll.
					pageNo++;
					String url = "http://assistapi.example/index.php?m=Article&a=lists&pageSize=20&typeid="
							+ sid + "&page=" + pageNo;
					JsonObjectRequest jor = new JsonObjectRequest(url, null,
							new Response.Listener<JSONObject>() {
								@Override
								public void onResponse(final JSONObject response) {
									try {
										// If "next" is missing or is not a boolean, the exception
										// is printed and the previous flag stays, so paging goes
										// on.
										next = response.getBoolean("next");
									} catch (JSONException e1) {
										e1.printStackTrace();
									}
									Message message = Message.obtain();
									message.obj = new MessageHandler.HandlerMission() {
										@Override
										public void exec() {
											// New items are appended to the list the adapter
											// already holds, and the adapter is notified, so items
											// from earlier pages stay in place.
											tongyongList.addAll(NetAddress
													.getTujianData(response));
											// When the server reports no further page, the loading
											// footer is hidden for good.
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
								public void onErrorResponse(VolleyError error) {
									// A failed later page keeps the pages shown; the no-result
									// view is for an empty list.
									pageNo--;
									isStatus = true;
									if (tongyongList.isEmpty()) {
										errorLogView();
									}
								}
							}) {
						@Override
						public RetryPolicy getRetryPolicy() {
							// Volley retry policy with a 2000 ms first timeout, up to 10 retries
							// and a backoff multiplier of 1.0, so each retry adds the current
							// timeout to itself (2000, 4000, 8000 ms and so on).
							return new DefaultRetryPolicy(
									2000, 10, 1.0f);
						}
					};
					// Lets Volley answer a repeated URL from its response cache.
					jor.setShouldCache(true);
					mQueue.add(jor);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		// 将APP添加到APPMANAGER中
		AppManager.getAppManager().addActivity(this);
	}

	/**
	 * 页面控件初始化
	 */
	private void initView() {

		loadMoreView = (RelativeLayout) findViewById(R.id.layout_loading);
		gridView = (GridView) findViewById(R.id.grid_tongyong);
		noResult = (RelativeLayout) findViewById(R.id.tongyong_none_result_layout);
		loadingTishi = findViewById(R.id.loading_tishi);

		ivBack = (ImageView) findViewById(R.id.btn_back);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		btn_search = (ImageView) findViewById(R.id.btn_search);
		tvTitle.setText(title);
	}

	/**
	 * 若请求数据失败提示界面
	 */
	public void errorLogView() {
		// Sent through the handler so the views switch on the main thread even when this is called
		// from a network callback.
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

	/**
	 * 对控件进行点击
	 */
	private void initClick() {

		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 为GRIDVIEW添加单击监听
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The cast matches the element type of tongyongList, which the adapter was built
				// over.
				NewsRaiders data = (NewsRaiders) gridView
						.getItemAtPosition(position);
				Intent intent = new Intent(ArmplayPage.this,
						NewsDetailActivity.class);
				intent.putExtra("aid", data.getAid());
				startActivity(intent);
			}

		});
	}

	/**
	 * 请求数据
	 */
	public void initData(String keyword) {

		// Always asks for page 1 of category sid, with 20 entries per page.
		String url = "http://assistapi.example/index.php?m=Article&a=lists&pageSize=20&page=1&typeid="
				+ sid;

		JsonObjectRequest jor = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						setAdapter(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// 如果请求错误，则显示无定义内容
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

	/**
	 * 请求数据成功后解析数据
	 */
	private void setAdapter(final JSONObject response) {
		try {
			// The flag is read before the message is posted, so exec below sees the value for page
			// 1.
			next = response.getBoolean("next");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		Message message = Message.obtain();
		message.obj = new MessageHandler.HandlerMission() {
			@Override
			public void exec() {
				tongyongList.addAll(NetAddress.getTujianData(response));
				// Later pages only notify this instance instead of replacing it.
				tongyongAdapter = new TongYongListAdapter(ArmplayPage.this,
						tongyongList);
				// The loading footer shows only while the server reports more pages.
				if (next) {
					loadMoreView.setVisibility(View.VISIBLE);
				}
				// An empty first page shows the no-result view and never attaches the adapter to
				// the grid.
				if (tongyongAdapter.isEmpty()) {
					noResult.setVisibility(View.VISIBLE);
					loadingTishi.setVisibility(View.GONE);
				} else {
					gridView.setAdapter(tongyongAdapter);
					gridView.setVisibility(View.VISIBLE);
					loadingTishi.setVisibility(View.GONE);
					noResult.setVisibility(View.GONE);
				}
			}
		};
		messageHandler.sendMessage(message);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the activity that onCreate registered with AppManager.
		AppManager.getAppManager().finishActivity(this);
	}

	/**
	 * @see 统计有关方法
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// These calls mirror the start and resume calls in onResume and use the same page name.
		MobclickAgent.onPageEnd("ArmplayPage");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ArmplayPage");
		MobclickAgent.onResume(this);
	}

}
