/*
 * Runs a keyword search and shows the results in a DropDownListView. A progress bar shows while
 * waiting, and a no-result layout shows when the reply is empty or the request fails. search
 * checks the keyword, URL-encodes it, builds the address with getUrl and posts the reply's
 * handling to a handler on the main looper, where showResult fills the list and returns the count.
 * getUrl, showResult and allowEmptyKeyword are the points a subclass overrides to search another
 * source, as SearchGiftPage does.
 */
package cn.lorvaria.crossfireassist;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.lorvaria.crossfireassist.adapter.NewsRaidersAdapter;
import cn.lorvaria.crossfireassist.data.NewsRaiders;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

/**
 * Article search in one category: the extras "type" and "typeid" name the filter, "no_key_word" 1
 * lets an empty keyword list the whole category. SearchGiftPage reuses it for gifts.
 */
public class SearchPage extends Activity {
	private EditText searched;
	private Button btn_search;
	private ImageView btn_back;
	private ImageView cancle;
	private ProgressBar proLoading;
	private RelativeLayout layoutNoresult;
	protected DropDownListView listView;
	private String type;
	private String typeid;
	/**
	 * Set to 1 to allow an empty keyword; stays 0 when the Intent has no extras.
	 */
	private int noKeyWord;
	private Handler messageHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_list);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// String.valueOf takes typeid put as any type, e.g. an int 5 becomes "5".
			typeid = String.valueOf(extras.get("typeid"));
			type = extras.getString("type");
			noKeyWord = extras.getInt("no_key_word");
		}
		intView();
		AppManager.getAppManager().addActivity(this);
	}

	private void intView() {
		listView = (DropDownListView) findViewById(R.id.listview);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		proLoading = (ProgressBar) findViewById(R.id.progress_list);
		layoutNoresult = (RelativeLayout) findViewById(R.id.news_none_result_layout);
		searched = (EditText) findViewById(R.id.searched);
		btn_search = (Button) findViewById(R.id.btn_search);
		cancle = (ImageView) findViewById(R.id.cancle);
		// Both stay hidden until a search starts, so the screen opens on an empty list.
		proLoading.setVisibility(View.GONE);
		layoutNoresult.setVisibility(View.GONE);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideInput();
				finish();
			}
		});
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searched.setText("");
			}
		});
		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search(searched.getText().toString().trim());
			}
		});
	}

	private void hideInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searched.getWindowToken(), 0);
	}

	/** True when an empty keyword may be sent. */
	protected boolean allowEmptyKeyword() {
		return noKeyWord == 1;
	}

	/** The request for the URL-encoded keyword. */
	protected String getUrl(String keyword) {
		// type is the query name and typeid its value, e.g. type t and typeid 7 add &t=7 before
		// the keyword.
		return "http://newsapi.example/index.php?m=Article&a=lists&page=1&pageSize=20&"
				+ type + "=" + typeid + "&keyword=" + keyword;
	}

	/** Puts the reply's items in the list on the main thread and returns how many there are. */
	protected int showResult(JSONObject response) {
		@SuppressWarnings("unchecked")
		List<NewsRaiders> list = (List<NewsRaiders>) NetAddress.getNewsRaidersData(response)[1];
		listView.setAdapter(new NewsRaidersAdapter(this, list, listView, 1));
		return list.size();
	}

	private void search(String word) {
		// An empty trimmed keyword is sent only when allowEmptyKeyword is true, as with
		// no_key_word 1.
		if (word.length() == 0 && !allowEmptyKeyword()) {
			ToastUtils.show(this, "请输入搜索关键字");
			return;
		}
		String keyword = "";
		try {
			// Encoded so spaces and non-ASCII text survive in the query, e.g. a space becomes +.
			// Java always supports UTF-8, so the catch leaves the keyword empty only if that ever
			// failed.
			keyword = URLEncoder.encode(word, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		hideInput();
		proLoading.setVisibility(View.VISIBLE);
		// Any earlier no-result layout is hidden before the new request, so it does not show over
		// the progress bar.
		layoutNoresult.setVisibility(View.GONE);
		JsonObjectRequest jrequest = new JsonObjectRequest(Request.Method.GET, getUrl(keyword), null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(final JSONObject response) {
						Message message = Message.obtain();
						message.obj = new MessageHandler.HandlerMission() {
							@Override
							public void exec() {
								proLoading.setVisibility(View.GONE);
								// showResult has already set an adapter with the new items; a
								// count of 0 adds the no-result layout.
								if (showResult(response) == 0) {
									layoutNoresult.setVisibility(View.VISIBLE);
								}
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
								proLoading.setVisibility(View.GONE);
								// A failure shows the no-result layout as well, while the list
								// keeps whatever adapter an earlier search set.
								layoutNoresult.setVisibility(View.VISIBLE);
								ToastUtils.show(SearchPage.this, "请检查网络是否连接正常");
							}
						};
						messageHandler.sendMessage(message);
					}
				}) {
			@Override
			public RetryPolicy getRetryPolicy() {
				// A 2000 ms first timeout, up to 10 retries and backoff multiplier 1.0, as on the
				// other network screens.
				return new DefaultRetryPolicy(2000, 10, 1.0f);
			}
		};
		// With caching on, repeating the same keyword may be answered from Volley's cache.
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
		// getClass().getSimpleName() makes a subclass such as SearchGiftPage report its own page
		// name.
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
