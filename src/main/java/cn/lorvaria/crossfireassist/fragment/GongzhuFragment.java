/*
 * Shows the articles of one category, taken from the "typeid" argument, in a grid that loads 20
 * per page from the content server through the shared Volley queue. initData starts over at page 1
 * with a keyword, and scrolling to the last cell asks for the next page. Volley replies are handed
 * to the main looper as HandlerMission messages, so all list and view changes run on the main
 * thread. Two flags gate paging: isStatus is false while a page request is in flight, and next
 * holds the server's word on whether more pages exist. Replies whose keyword no longer matches the
 * current one are dropped.
 */
package cn.lorvaria.crossfireassist.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import cn.lorvaria.crossfireassist.MainApplication;
import cn.lorvaria.crossfireassist.R;
import cn.lorvaria.crossfireassist.adapter.ImageAdapter;
import cn.lorvaria.crossfireassist.data.NewsRaiders;
import cn.lorvaria.crossfireassist.util.MessageHandler;
import cn.lorvaria.crossfireassist.util.NetAddress;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Article grid of the "typeid" argument, paged at its end; initData(keyword) searches it.
 */
public class GongzhuFragment extends Fragment {

	private View view, loadingTishi;

	private Handler messageHandler;
	private RequestQueue mQueue;

	private RelativeLayout noResult, loadMoreView;
	private GridView gridView;
	/**
	 * isStatus: no page request is in flight. next: the last reply said more pages exist.
	 */
	private boolean isStatus = true, next = true;
	private List<NewsRaiders> tongyongList;
	private ImageAdapter tongyongAdapter;
	/**
	 * pageNo is the last page asked for. typeid is the category sent to the server.
	 */
	private int pageNo = 1, typeid;
	/**
	 * The URL-encoded keyword of the current search, carried into every further page.
	 */
	private String keyword = "";

	/**
	 * The name of the filter parameter the "typeid" argument is sent as.
	 */
	protected String getFilterName() {
		return "typeid";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.shiyongzl_list, container, false);
		// Needs arguments to be set; a missing "typeid" reads as 0.
		typeid = getArguments().getInt("typeid");

		// Volley calls back off the UI path, so results are posted here and applied on the main
		// thread.
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;

		tongyongList = new ArrayList<NewsRaiders>();

		initView();
		// Created after initView because the adapter takes the grid.
		tongyongAdapter = new ImageAdapter(getActivity(), tongyongList, gridView);
		gridView.setAdapter(tongyongAdapter);

		// Must run after the adapter is set, since initData clears the list and notifies that
		// adapter.
		initData("");

		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 滑到最后一项时加载下一页
				if (view.getCount() > 0 && view.getLastVisiblePosition() == (view.getCount() - 1) && isStatus && next) {
					// Cleared before the request so that further scroll events cannot ask for the
					// same page twice. With 20 cells loaded and cell 19 visible, pageNo goes from
					// 1 to 2.
					isStatus = false;
					pageNo++;
					requestPage(pageNo);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		return view;
	}

	private void initView() {
		loadMoreView = (RelativeLayout) view.findViewById(R.id.layout_loading);
		gridView = (GridView) view.findViewById(R.id.grid_tongyong);
		noResult = (RelativeLayout) view
				.findViewById(R.id.tongyong_none_result_layout);
		loadingTishi = view.findViewById(R.id.loading_tishi);
	}

	/**
	 * Clears the grid and loads page 1 of the category with this (already URL-encoded) keyword.
	 */
	public void initData(String keyword) {
		// Resets both flags, so paging starts afresh even if a request is still running. The stale
		// reply is then dropped by the keyword check.
		this.keyword = keyword;
		pageNo = 1;
		next = true;
		isStatus = true;
		tongyongList.clear();
		tongyongAdapter.notifyDataSetChanged();
		noResult.setVisibility(View.GONE);
		loadingTishi.setVisibility(View.VISIBLE);
		requestPage(1);
	}

	private void requestPage(final int page) {
		// Captured so the reply can tell whether the search has changed since this request was
		// sent.
		final String requestKeyword = keyword;
		// The keyword is appended as given, so callers must URL-encode it first.
		String url = "http://articles.example/index.php?m=Article&a=lists&pageSize=20&page=" + page
				+ "&" + getFilterName() + "=" + typeid + "&keyword=" + keyword;
		JsonObjectRequest jor = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(final JSONObject response) {
						Message message = Message.obtain();
						message.obj = new MessageHandler.HandlerMission() {
							@Override
							public void exec() {
								// A reply to an earlier search is dropped once another has started.
								if (!requestKeyword.equals(keyword)) {
									return;
								}
								try {
									// If "next" is missing the old value stays, and paging goes on
									// or stops as before.
									next = response.getBoolean("next");
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
								// Appends, so page 2 follows page 1 in the grid. After initData
								// the list was already emptied.
								tongyongList.addAll(NetAddress.getTujianData(response));
								tongyongAdapter.notifyDataSetChanged();
								isStatus = true;
								// The loading footer stays visible only while more pages exist.
								loadMoreView.setVisibility(next ? View.VISIBLE : View.GONE);
								loadingTishi.setVisibility(View.GONE);
								if (tongyongList.isEmpty()) {
									noResult.setVisibility(View.VISIBLE);
								} else {
									gridView.setVisibility(View.VISIBLE);
									noResult.setVisibility(View.GONE);
								}
							}
						};
						messageHandler.sendMessage(message);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Errors go through errorLogView so the UI changes run on the main thread.
						errorLogView();
					}
				}) {
			@Override
			public RetryPolicy getRetryPolicy() {
				// Each request uses a 2000 ms timeout, up to 10 retries and a backoff multiplier
				// of 1.0.
				return new DefaultRetryPolicy(2000, 10, 1.0f);
			}
		};
		// Lets Volley answer from its response cache.
		jor.setShouldCache(true);
		mQueue.add(jor);
	}

	//查询不到数据时暂时界面
	public void errorLogView() {
		Message message = Message.obtain();
		message.obj = new MessageHandler.HandlerMission() {
			@Override
			public void exec() {
				// Turns paging back on so a later scroll can ask again. The no-result panel shows
				// only if nothing was loaded, so items from earlier pages stay visible.
				isStatus = true;
				loadingTishi.setVisibility(View.GONE);
				if (tongyongList.isEmpty()) {
					noResult.setVisibility(View.VISIBLE);
				}
			}
		};
		messageHandler.sendMessage(message);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Uses the runtime class name, so each subclass is counted as its own page by the
		// analytics.
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName());
	}
}
