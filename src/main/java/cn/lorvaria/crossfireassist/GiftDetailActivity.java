/*
 * Shows one gift and lets the user take a code for it. onCreate disables the take button and asks
 * the view action; showDetail fills the texts and enables the button only when the gift's status
 * is 0. A tap disables the button again and sends the grab action. showGrab then shows the
 * returned code or the server's message, and asks view again so the remaining count and button
 * state are refreshed. Each Volley callback posts its work as a mission to a handler on the main
 * looper, so every view change runs on the UI thread.
 */
package cn.lorvaria.crossfireassist;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.crossfireassist.data.GiftData;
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
 * One gift (extras "aid" int and "icon"): its details from m=Gift&a=view and a take button,
 * enabled only for status 0, that asks m=Gift&a=grab and shows the code it gets.
 */
public class GiftDetailActivity extends Activity {
	/**
	 * Both requests start from this base, with the action and the gift's aid appended; e.g. action
	 * view and aid 12 end the query with a=view&aid=12.
	 */
	private static final String GIFT_URL = "http://api.example/index.php?m=Gift&a=";
	private TextView tvTitle, tvGame, tvReward, tvRemain, tvCode;
	private Button btnTake;
	private Handler messageHandler;
	private int aid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gift_detail);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		Bundle extras = getIntent().getExtras();
		aid = extras.getInt("aid");
		MainApplication.IMAGE_CACHE.get(extras.getString("icon"),
				(ImageView) findViewById(R.id.gift_icon));
		tvTitle = (TextView) findViewById(R.id.gift_title);
		tvGame = (TextView) findViewById(R.id.gift_game);
		tvReward = (TextView) findViewById(R.id.gift_reward);
		tvRemain = (TextView) findViewById(R.id.gift_remain);
		tvCode = (TextView) findViewById(R.id.gift_code);
		btnTake = (Button) findViewById(R.id.btn_take);
		// Kept off until a view reply says the gift can be taken, so it cannot be tapped before
		// the details are known.
		btnTake.setEnabled(false);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnTake.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Turned off at once so a second tap cannot send a second grab while the first is
				// pending. Only a failed grab or the following view reply can turn it on again.
				btnTake.setEnabled(false);
				request("grab", false);
			}
		});
		request("view", true);
		AppManager.getAppManager().addActivity(this);
	}

	/** Asks the given action for this gift; isView tells a view reply from a grab reply. */
	private void request(String action, final boolean isView) {
		// isView is final because both callbacks read it later, to pick showDetail or showGrab and
		// to decide whether an error turns the button back on.
		JsonObjectRequest jrequest = new JsonObjectRequest(Request.Method.GET, GIFT_URL + action + "&aid=" + aid,
				null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(final JSONObject response) {
						Message message = Message.obtain();
						message.obj = new MessageHandler.HandlerMission() {
							@Override
							public void exec() {
								if (isView) {
									showDetail(response);
								} else {
									showGrab(response);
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
								ToastUtils.show(GiftDetailActivity.this, "请检查网络是否连接正常");
								if (!isView) {
									btnTake.setEnabled(true);
								}
							}
						};
						messageHandler.sendMessage(message);
					}
				}) {
			@Override
			public RetryPolicy getRetryPolicy() {
				// 2000 ms first timeout, up to 10 retries and backoff multiplier 1.0. Volley adds
				// the timeout times the multiplier on each retry, so the waits grow 2000, 4000,
				// 8000 ms.
				return new DefaultRetryPolicy(2000, 10, 1.0f);
			}
		};
		// A grab hands out a code, so like LoveCommitActivity's post it is not cached.
		jrequest.setShouldCache(isView);
		MainApplication.queue.add(jrequest);
	}

	private void showDetail(JSONObject response) {
		// getGiftDetail gives null for a reply it cannot read. Otherwise index 0 holds the
		// GiftData and index 1 the remaining count.
		Object[] detail = NetAddress.getGiftDetail(response);
		if (detail == null) {
			ToastUtils.show(this, "请检查网络是否连接正常");
			return;
		}
		GiftData gift = (GiftData) detail[0];
		tvTitle.setText(gift.getTitle());
		tvGame.setText("游戏：" + gift.getDname());
		tvReward.setText("内容：" + gift.getReward());
		tvRemain.setText("剩余：" + detail[1]);
		// Only status 0 allows taking; any other status leaves the button off.
		btnTake.setEnabled(gift.getStatus() == 0);
	}

	private void showGrab(JSONObject response) {
		Object[] grab = NetAddress.getGiftGrab(response);
		// Index 0 equal to 1 means the grab worked, and index 2 then holds the code. Any other
		// value shows the message held at index 1.
		if ((Integer) grab[0] == 1) {
			tvCode.setText("兑换码：" + grab[2]);
			tvCode.setVisibility(View.VISIBLE);
		} else {
			ToastUtils.show(this, (String) grab[1]);
		}
		// Asking view again after every grab reply, success or not, refreshes the remaining count
		// and sets the button from the new status.
		request("view", true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("GiftDetailActivity");
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("GiftDetailActivity");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}
}
