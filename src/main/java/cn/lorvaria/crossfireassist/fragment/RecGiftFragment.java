/*
 * Shows the first 20 gifts of the category in the "typeid" argument as a list, with no further
 * paging. The request goes through the shared Volley queue. Its reply or error is handed to the
 * main looper as a HandlerMission, so list and view changes run on the main thread. A progress bar
 * shows until the reply arrives, then either the list or a no-result panel appears.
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.lorvaria.crossfireassist.MainApplication;
import cn.lorvaria.crossfireassist.R;
import cn.lorvaria.crossfireassist.adapter.GiftAdapter;
import cn.lorvaria.crossfireassist.data.GiftData;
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

import org.json.JSONObject;

/**
 * Gift tab: the first page of the gifts of the "typeid" argument.
 */
public class RecGiftFragment extends Fragment {

	private View view;
	private Handler messageHandler;
	private RequestQueue mQueue;

	private ListView listView;
	private ProgressBar loadingTishi;
	private RelativeLayout noResult;
	private List<GiftData> giftList;
	private GiftAdapter giftAdapter;
	private int typeid;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.gift_list_fragment, container, false);
		// Needs arguments to be set; a missing "typeid" reads as 0.
		typeid = getArguments().getInt("typeid");

		// Volley results are posted here so the UI is only touched on the main thread.
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;
		giftList = new ArrayList<GiftData>();

		listView = (ListView) view.findViewById(R.id.lv_gift);
		loadingTishi = (ProgressBar) view.findViewById(R.id.pb_gift_loading);
		noResult = (RelativeLayout) view.findViewById(R.id.gift_none_result_layout);

		// Starts the request as soon as the view exists; there is no reload or retry path here.
		initData();
		return view;
	}

	private void initData() {
		// Always page 1 with 20 items; no later page is ever requested.
		String url = "http://api.example/index.php?m=Gift&a=lists&typeid=" + typeid + "&page=1&pageSize=20";
		JsonObjectRequest jor = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(final JSONObject response) {
						Message message = Message.obtain();
						message.obj = new MessageHandler.HandlerMission() {
							@Override
							public void exec() {
								// Appends to a list that starts empty, so a single reply fills it
								// once.
								giftList.addAll(NetAddress.getGiftList(response));
								loadingTishi.setVisibility(View.GONE);
								// An empty reply shows the no-result panel and never creates an
								// adapter.
								if (giftList.isEmpty()) {
									noResult.setVisibility(View.VISIBLE);
								} else {
									// The adapter is made only once data exists, and it takes the
									// list view it fills.
									giftAdapter = new GiftAdapter(getActivity(), giftList, listView);
									listView.setAdapter(giftAdapter);
									listView.setVisibility(View.VISIBLE);
									noResult.setVisibility(View.GONE);
								}
							}
						};
						messageHandler.sendMessage(message);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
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

	/**
	 * Runs on any request failure: it hides the spinner and shows the no-result panel.
	 */
	public void errorLogView() {
		Message message = Message.obtain();
		message.obj = new MessageHandler.HandlerMission() {
			@Override
			public void exec() {
				loadingTishi.setVisibility(View.GONE);
				// Shown whether or not the list holds data, since a failure here means the only
				// request failed.
				noResult.setVisibility(View.VISIBLE);
			}
		};
		messageHandler.sendMessage(message);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Uses the runtime class name, so subclasses such as LatestGiftFragment are counted as
		// their own pages.
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName());
	}
}
