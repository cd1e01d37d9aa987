/*
 * Loads one article by the aid extra and shows its title, publication date and HTML body. The
 * title extra is shown first and then replaced by the server's title when the reply arrives. A
 * reply NetAddress cannot parse and a failed request both end in showFailure, which hides the
 * progress bar and shows the no-result text and a toast. Each callback posts its view work to a
 * handler on the main looper.
 */
package cn.lorvaria.crossfireassist;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.lorvaria.crossfireassist.util.AppManager;
import cn.lorvaria.crossfireassist.util.MessageHandler;
import cn.lorvaria.crossfireassist.util.NetAddress;
import cn.lorvaria.crossfireassist.util.ToastUtils;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * One article (extras "aid" and "title"): its title, date and HTML body from m=Article&a=view.
 */
public class NewsDetailActivity extends Activity {
	private TextView tvDetailTitle, tvPubdate, tvBody, tvNoResult;
	private ProgressBar proLoading;
	private Handler messageHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_detail);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		tvDetailTitle = (TextView) findViewById(R.id.detail_title);
		tvPubdate = (TextView) findViewById(R.id.detail_pubdate);
		tvBody = (TextView) findViewById(R.id.detail_body);
		tvNoResult = (TextView) findViewById(R.id.detail_none_result);
		proLoading = (ProgressBar) findViewById(R.id.progress_detail);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Bundle extras = getIntent().getExtras();
		// Shown at once so the header is not blank while the request runs.
		tvDetailTitle.setText(extras.getString("title"));
		// The aid extra must be put as a String. getString returns null for a value of another
		// type, and the address would then end in aid=null.
		getData(extras.getString("aid"));
		AppManager.getAppManager().addActivity(this);
	}

	private void getData(String aid) {
		JsonObjectRequest jrequest = new JsonObjectRequest(Request.Method.GET,
				"http://newsapi.example/index.php?m=Article&a=view&aid=" + aid, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// Parsed in the callback before posting. null means an unreadable reply;
						// otherwise indices 0, 1 and 2 are the title, date and body.
						final String[] detail = NetAddress.getNewsDetail(response);
						Message message = Message.obtain();
						message.obj = new MessageHandler.HandlerMission() {
							@Override
							public void exec() {
								if (detail == null) {
									showFailure();
									return;
								}
								proLoading.setVisibility(View.GONE);
								tvDetailTitle.setText(detail[0]);
								tvPubdate.setText(detail[1]);
								// Html.fromHtml turns the body's markup into styled text for the
								// TextView.
								tvBody.setText(Html.fromHtml(detail[2]));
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
								showFailure();
							}
						};
						messageHandler.sendMessage(message);
					}
				}) {
			@Override
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(2000, 10, 1.0f);
			}
		};
		// With caching on, Volley may answer a repeated request for the same article from its
		// cache.
		jrequest.setShouldCache(true);
		MainApplication.queue.add(jrequest);
	}

	private void showFailure() {
		proLoading.setVisibility(View.GONE);
		tvNoResult.setVisibility(View.VISIBLE);
		ToastUtils.show(this, "请检查网络是否连接正常");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("NewsDetailActivity");
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("NewsDetailActivity");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}
}
