/*
 * Lists the game's posts in pages of 20 in a DropDownListView. getData requests the page held in
 * pageNo. A reply for page 1 clears the list and stamps the pull-down header, and any reply
 * appends its items, moves pageNo on and sets from the reply's flag whether more pages exist.
 * Pulling down calls reload, which puts pageNo back to 1, and the bottom button calls getData for
 * the next page. getUrl, createAdapter and reload can be overridden, so a subclass can change the
 * source and the row adapter while keeping the paging.
 */
package cn.lorvaria.crossfireassist;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;

import cn.lorvaria.crossfireassist.adapter.LoveAdapter;
import cn.lorvaria.crossfireassist.data.LoveData;
import cn.lorvaria.crossfireassist.util.AppManager;
import cn.lorvaria.crossfireassist.util.MessageHandler;
import cn.lorvaria.crossfireassist.util.NetAddress;
import cn.lorvaria.crossfireassist.util.ToastUtils;
import cn.lorvaria.crossfireassist.view.DropDownListView;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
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

/**
 * The game's posts, 20 a page: pull down reloads page 1, the bottom button loads the next page.
 * MyLoveNoticeActivity shows the user's own posts with the same screen.
 */
public class LoveActivity extends Activity {
	protected DropDownListView listView;
	private ProgressBar proLoading;
	private Handler messageHandler;
	/**
	 * Backing list shared with the adapter. Replies change it in place and then notify the
	 * adapter, so the adapter is built once and never per page.
	 */
	private List<LoveData> loveList = new ArrayList<LoveData>();
	private BaseAdapter adapter;
	/** Page to request next, 1-based. */
	private int pageNo = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.love_list);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		proLoading = (ProgressBar) findViewById(R.id.progress_list);
		listView = (DropDownListView) findViewById(R.id.listview);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView.setDropDownStyle(true);
		listView.setOnBottomStyle(true);
		listView.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
			@Override
			public void onDropDown() {
				reload();
			}
		});
		listView.setOnBottomListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getData();
			}
		});
		// Built here, after listView is found, because the createAdapter overrides pass listView
		// to their adapters.
		adapter = createAdapter(loveList);
		listView.setAdapter(adapter);
		getData();
		AppManager.getAppManager().addActivity(this);
	}

	protected String getUrl(int page) {
		// did names the game, and pageSize 20 matches the page length; e.g. page 3 asks for the
		// posts after the first 40.
		return NetAddress.getLoveLists(new String[][] { { "did", LoveCommitActivity.DID_GAME + "" },
				{ "page", page + "" }, { "pageSize", "20" } });
	}

	protected BaseAdapter createAdapter(List<LoveData> list) {
		return new LoveAdapter(this, list, listView);
	}

	protected void reload() {
		pageNo = 1;
		getData();
	}

	private void getData() {
		// Captured so the reply handles the page it asked for; pageNo only moves to page + 1 when
		// that reply arrives.
		final int page = pageNo;
		JsonObjectRequest jrequest = new JsonObjectRequest(Request.Method.GET, getUrl(page), null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// Parsed in the callback before posting. Index 0 tells whether more pages
						// exist and index 1 holds this page's list.
						final Object[] object = NetAddress.getLoveListData(response);
						Message message = Message.obtain();
						message.obj = new MessageHandler.HandlerMission() {
							@SuppressWarnings("unchecked")
							@Override
							public void exec() {
								if (page == 1) {
									loveList.clear();
									listView.onDropDownComplete("更新于"
											+ new SimpleDateFormat("MM-dd HH:mm:ss")
													.format(new Date()));
								}
								loveList.addAll((List<LoveData>) object[1]);
								adapter.notifyDataSetChanged();
								// Moved on only after a successful reply, so after a failure the
								// next tap asks the same page again.
								pageNo = page + 1;
								listView.setHasMore((Boolean) object[0]);
								listView.onBottomComplete();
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
								if (page == 1) {
									// Page 1 is the pull-down's request, so only its failure
									// completes the header, here with no update time.
									listView.onDropDownComplete("");
								}
								listView.onBottomComplete();
								proLoading.setVisibility(View.GONE);
								ToastUtils.show(LoveActivity.this, "请检查网络是否连接正常");
							}
						};
						messageHandler.sendMessage(message);
					}
				}) {
			@Override
			public RetryPolicy getRetryPolicy() {
				// Same policy as the other screens: a 2000 ms first timeout, up to 10 retries and
				// backoff multiplier 1.0.
				return new DefaultRetryPolicy(2000, 10, 1.0f);
			}
		};
		jrequest.setShouldCache(true);
		MainApplication.queue.add(jrequest);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// getClass().getSimpleName() makes a subclass report its own page name, e.g.
		// MyLoveNoticeActivity.
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}
}
