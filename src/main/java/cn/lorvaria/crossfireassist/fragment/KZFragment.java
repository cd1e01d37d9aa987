/*
 * Shows a grid of articles for one typeid, fetched with Volley as JSON pages of 20 and extended
 * page by page as the user scrolls to the last item. onCreateView reads typeid, finds the views,
 * requests page 1 through initData, wires item clicks, then attaches the scroll listener that
 * requests later pages. Each response is parsed by NetAddress.getTujianData, and the list and view
 * updates are wrapped in a HandlerMission and posted to a handler built on the main looper. The
 * isStatus and next flags are shared by both request paths and gate paging. Tapping an item opens
 * NewsDetailActivity, and onResume/onPause report page start and end to the Umeng analytics agent.
 */
package cn.lorvaria.crossfireassist.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import cn.lorvaria.crossfireassist.MainApplication;
import cn.lorvaria.crossfireassist.NewsDetailActivity;
import cn.lorvaria.crossfireassist.R;
import cn.lorvaria.crossfireassist.adapter.PetsCollectAdapter;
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
 * 图鉴工具界面显示的一级页面
 * 
 */
@SuppressLint("ValidFragment")
public class KZFragment extends Fragment {
	private View view, loadingTishi;
	
	private Handler messageHandler;
	private RequestQueue mQueue;
	
	private RelativeLayout noResult, loadMoreView;
	private GridView gridView;
	/**
	 * isStatus guards against starting a second page request until the pending one is answered;
	 * next mirrors the server's "next" flag and stops paging once it is false.
	 */
	private boolean isStatus = true, next = true;
	private List<NewsRaiders> tongyongList;
	private PetsCollectAdapter tongyongAdapter;
	/**
	 * pageNo starts at 1 because initData() always requests page 1; each scroll-to-end advances it
	 * by one before building the URL, and a failed page takes it back.
	 */
	private int pageNo = 1, typeid;
	
	/**
	 * typeid is passed through this constructor into the arguments, so that the fragment can be
	 * rebuilt from its Bundle with the empty constructor.
	 */
	public KZFragment(int typeid) {
		this.typeid = typeid;
		Bundle args = new Bundle();
		args.putInt("typeid", typeid);
		setArguments(args);
	}

	public KZFragment() {
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.shiyongzl_list,container,false);
		// Arguments must be present here; if the "typeid" key is absent, getInt yields 0 and that
		// value goes into every request URL.
		typeid = getArguments().getInt("typeid");
		
		messageHandler = new MessageHandler(Looper.getMainLooper());
		// The application-wide Volley queue must already be set up before this view is created,
		// since both request paths add to it.
		mQueue = MainApplication.queue;
		
		// The list must exist and initView must run before initData, because the page-1 callback
		// appends to this list and changes the views that initView looks up.
		tongyongList = new ArrayList<NewsRaiders>();
		
		initView();
		
		initData();
		
		initClick();
		//页面拉动监听
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 滑到最后一项时加载下一页
				if (view.getLastVisiblePosition() == (view.getCount() - 1) && isStatus && next) {
					// isStatus is cleared before the request is queued, so further scroll events
					// cannot start a duplicate page until the response or error handler sets it
					// back.
					isStatus = false;
					// The first load-more after page 1 asks for page=2, the next for page=3, and
					// so on.
					pageNo++;
					
					String pathUrl = "http://articles.example/index.php?m=Article&a=lists&pageSize=20&typeid="+typeid+"&page="+pageNo;
					
					JsonObjectRequest jor = new JsonObjectRequest(pathUrl, null,
							new Response.Listener<JSONObject>() {
								@Override
								public void onResponse(final JSONObject response) {
									try {
										// If "next" is missing or not a boolean, the exception is
										// only logged and next keeps its previous value.
										next = response.getBoolean("next");
									} catch (JSONException e1) {
										e1.printStackTrace();
									}
									Message message = Message.obtain();
									message.obj = new MessageHandler.HandlerMission() {
										@Override
										public void exec() {
											// Rows are appended to the same list the adapter was
											// built with in initData, and notifyDataSetChanged
											// redraws the grid from it.
											tongyongList.addAll(NetAddress.getTujianData(response));
											if (!next) {
												loadMoreView.setVisibility(View.GONE);
											}
											tongyongAdapter.notifyDataSetChanged();
											// Paging is re-enabled only after the new page has
											// been applied.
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
									// The no-result view appears only when nothing has loaded yet,
									// so a failure after earlier pages leaves the grid as it is.
									if (tongyongList.isEmpty()) {
										errorLogView();
									}
								}
							}) {
						@Override
						public RetryPolicy getRetryPolicy() {
							// Each attempt has a 2000 ms timeout. A multiplier of 1.0 keeps that
							// timeout unchanged across up to 10 retries.
							return new DefaultRetryPolicy(2000,
									10,1.0f);
						}
					};
					// Responses may be stored in and served from Volley's cache.
					jor.setShouldCache(true);
					mQueue.add(jor);
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		return view;
	}
	//初始化View控件
	private void initView(){
		loadMoreView = (RelativeLayout) view.findViewById(R.id.layout_loading);
		gridView = (GridView) view.findViewById(R.id.grid_tongyong);
		noResult = (RelativeLayout) view
				.findViewById(R.id.tongyong_none_result_layout);
		loadingTishi =  view.findViewById(R.id.loading_tishi);
	}
	//列表项点击监听事件
	private void initClick(){
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The item is the adapter's object at that position, cast to NewsRaiders.
				NewsRaiders data=(NewsRaiders) gridView.getItemAtPosition(position);
				
				Intent intent = new Intent(getActivity(),NewsDetailActivity.class);
				intent.putExtra("title", data.getTitle());
				intent.putExtra("litpic", data.getLitpic());
				intent.putExtra("aid", data.getAid());
				startActivity(intent);
			}
		});
	}
	
	
	/**
	 * 初始化数据
	 */
	public void initData() {
		String url = "http://articles.example/index.php?m=Article&a=lists&pageSize=20&page=1&typeid="+typeid;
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
								
								tongyongList.addAll(NetAddress.getTujianData(response));
								
								// The adapter is created only here, on the page-1 response. Later
								// pages reuse it through notifyDataSetChanged.
								tongyongAdapter = new PetsCollectAdapter(getActivity(), tongyongList);
								
								if (!next) {
									loadMoreView.setVisibility(View.GONE);
								}
								// An empty first page leaves the grid without an adapter and shows
								// the no-result layout.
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
						// A failed page 1 replaces the loading view with the no-result layout.
						// Nothing is retried beyond Volley's retry policy.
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
	//查询不到数据时暂时界面
	public void errorLogView() {
		// The view changes go through the same main-looper handler as the success path.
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
	
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("KZFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("KZFragment");
	}
}
