/*
 * Shows a grid of gun entries, chosen either by one of six category buttons or by search text, and
 * opens a detail page for a tapped entry. The start of the activity, each category tap and each
 * text change call initData. initData shows the loading view and enqueues a Volley request for up
 * to 200 items of one type id, with the keyword as a query parameter. The response listener sends
 * a HandlerMission to a main-looper handler; it replaces the contents of tongyongList, rebuilds
 * the adapter and toggles the grid, loading and no-result views. A failed request goes through
 * errorLogView instead.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.lorvaria.crossfireassist.adapter.HunterAdapter;
import cn.lorvaria.crossfireassist.adapter.NameAdapter;
import cn.lorvaria.crossfireassist.data.NameData;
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
 * 枪械图鉴列表，可按类型筛选和搜索
 *
 */
public class GrabTujianPage extends Activity {

	/**
	 * Handler on the main looper that runs the HandlerMission carried in each Message.
	 */
	private Handler messageHandler;
	/**
	 * A shared result list. Each response replaces its content.
	 */
	private List<NewsRaiders> tongyongList;
	/**
	 * Rebuilt from tongyongList on every response and set on the grid.
	 */
	private HunterAdapter tongyongAdapter;
	private GridView gridView;
	/**
	 * Shown at the start of every initData call and hidden once a response or error is handled.
	 */
	private View loadingTishi;
	private RelativeLayout noResult;
	/**
	 * Set from the "next" field of each response; if that field is missing, the stack trace is
	 * printed and the previous value stays.
	 */
	private boolean next = true;
	private RequestQueue mQueue;
	private ImageView ivBack;
	private EditText et_search;
   private GridView gridView_btn;
	private Button btn_contrast;
	/**
	 * Holds the URL-encoded search text from the last text change, not the raw input.
	 */
	private  String keyword = "";
	/**
	 * Category buttons; each entry's id is sent as the typeid when its button is tapped.
	 */
	private  List<NameData> dataList = new ArrayList<NameData>();
	private NameAdapter nameAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grab_page);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;
		tongyongList = new ArrayList<NewsRaiders>();
		initView();
		// The first load uses 6534, the id given to the first category button, with no keyword.
		initData(6534,"");
		initClick();
		AppManager.getAppManager().addActivity(this);
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		gridView = (GridView) findViewById(R.id.grid_btn_data);
		gridView_btn = (GridView) findViewById(R.id.grid_btn);
		noResult = (RelativeLayout) findViewById(R.id.tongyong_none_result_layout);
		loadingTishi = findViewById(R.id.loading_tishi);
		ivBack = (ImageView) findViewById(R.id.btn_back);
		et_search = (EditText) findViewById(R.id.et_search);
		btn_contrast = (Button) findViewById(R.id.btn_contrast);
		// The six labels pair with consecutive type ids 6534 to 6539; a non-empty search uses
		// 6532, which is not among them.
		dataList.add(new NameData("手枪",6534));
		dataList.add(new NameData("散弹枪",6535));
		dataList.add(new NameData("冲锋枪",6536));
		dataList.add(new NameData("步枪",6537));
		dataList.add(new NameData("机枪",6538));
		dataList.add(new NameData("狙击枪",6539));
		nameAdapter = new NameAdapter(this, dataList);
		gridView_btn.setAdapter(nameAdapter);
		gridView_btn.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position,
									long id) {
				// Marks the tapped button in the adapter, redraws the buttons, then loads that
				// category with no keyword; the search text is left as it is.
				gridView_btn.setSelection(position);
				nameAdapter.setPosition(position);
				nameAdapter.notifyDataSetChanged();
				NameData data =dataList.get(position);
				initData(data.getId(),"");

			}
		});
	}


	/**
	 * Both view changes run on the main looper: the loading view is hidden and the no-result
	 * layout shown, while the grid keeps its current adapter.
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

	/**
	 * 初始化点击事件
	 */
	private void initClick() {
		// 返回
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the keyboard through the search field's window token before the page
				// finishes.
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0); //强制隐藏键盘
				finish();
			}
		});
		// 查看详情
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				// The item comes from the grid's adapter, so it belongs to the list from the last
				// response handled.
				NewsRaiders data = (NewsRaiders) gridView
						.getItemAtPosition(position);
				Intent intent = new Intent(GrabTujianPage.this,
						NewsDetailActivity.class);
				// The detail page receives the entry's aid, title and litpic under those same
				// keys.
				intent.putExtra("aid", data.getAid());
				intent.putExtra("title", data.getTitle());
				intent.putExtra("litpic", data.getLitpic());
				startActivity(intent);
			}
		});

		et_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The hint moves into the view's tag while focused and comes back on focus loss;
				// this relies on focus being gained before it is lost, which is what sets the tag.
				if (!hasFocus) {
					et_search.setHint(et_search.getTag().toString());
				} else {
					String s = et_search.getHint().toString();
					et_search.setTag(s);
					et_search.setHint("");
				}
			}
		});
		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every text change sends its own request, and whichever response is handled last
				// decides what the grid shows.
				String str_search =  et_search.getText().toString().trim();
				keyword = str_search;
				try {
					// UTF-8 URL encoding makes the text fit the query string; for example "ak 47"
					// becomes "ak+47", and Chinese characters become percent-escaped UTF-8 bytes.
					keyword = URLEncoder.encode(keyword, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					Log.e("","");
				}
				// Clearing the box goes back to type 6534 whatever category button is selected;
				// any other text searches type 6532.
				if(str_search.equals("")){
					initData(6534,"");
				}else {
					initData(6532,keyword);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		btn_contrast.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens GunPKPage with no extras.
				Intent  intent = new Intent(GrabTujianPage.this,GunPKPage.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * 请求通用数据，网络请求返回一个json ,解析即可
	 *
	 */
	public void initData(int id,String keyword) {
		// The keyword parameter hides the field of the same name; callers pass the field's encoded
		// value or an empty string, and it is appended to the URL as given.
		loadingTishi.setVisibility(View.VISIBLE);
		// A single page of up to 200 items is fetched; this class never requests a later page.
		String newsListURL = "http://zhushouapi.lorvaria.cn/index.php?m=Article&a=lists&pageSize=200&page=1&typeid="+ id+"&keyword="+keyword;
		// 实例化一个请求
		JsonObjectRequest jor = new JsonObjectRequest(newsListURL,null,new Response.Listener<JSONObject>() {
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
						// The list is cleared when the response arrives, not when the request
						// is sent, so the shown adapter's list never empties under it and each
						// response replaces the last. The adapter is rebuilt on every response.
						tongyongList.clear();
						// Parsing runs inside exec, on the handler's looper, just before the
						// adapter is rebuilt.
						tongyongList.addAll(NetAddress.getTujianData(response));
						tongyongAdapter = new HunterAdapter(GrabTujianPage.this,tongyongList);
						// When the result is empty, the empty adapter is attached and the
						// no-result layout is shown.
						if (! tongyongAdapter.isEmpty()) {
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
			public void onErrorResponse(VolleyError arg0) {
				errorLogView();
			}
		}) {
			@Override
			public RetryPolicy getRetryPolicy() {
				// Volley retry policy: a 2000 ms timeout per attempt, up to 10 retries, and a
				// backoff multiplier of 1.0, so the timeout never grows.
				return new DefaultRetryPolicy(2000, 10, 1.0f);
			}
		};
		// Lets Volley keep the response in its cache.
		jor.setShouldCache(true);
		mQueue.add(jor);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the addActivity call made in onCreate.
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Umeng analytics page tracking, paired with the same page name in onResume.
		MobclickAgent.onPageEnd("GrabTujianPage");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("GrabTujianPage");
		MobclickAgent.onResume(this);
	}

}
