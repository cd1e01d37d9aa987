/*
 * Lets the user edit the nickname and introduction of an existing post and sends the update to the
 * server as a GET request through the shared Volley queue. onCreate reads the post's type, number,
 * sex, nickname, introduction and id from Intent string extras into fields; loadview then shows
 * them and loadlisten binds the back and complete buttons. A click on complete runs updateMessage,
 * which writes the edited text back into the fields, builds the query with
 * NetAddress.getLoveUpdate and passes the JSON reply to setSubmitResult. Type, number and sex are
 * sent back as they were received.
 */
package cn.lorvaria.crossfireassist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorvaria.crossfireassist.util.MessageHandler;
import cn.lorvaria.crossfireassist.util.NetAddress;
import cn.lorvaria.crossfireassist.util.NetTool;
import cn.lorvaria.crossfireassist.util.ToastUtils;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class LoveMotifyActivity extends Activity {
	private ImageView btn_back;
	private LinearLayout lin_girl, lin_boy;
	private TextView tv_number;
	private EditText nametext, desctext;
	private SharedPreferences preferences;
	private RequestQueue queue;
	public static final int DID_GAME = 453414;
	/**
	 * All six fields hold Intent extras as strings; nickname and desContent are overwritten with
	 * the edited text on each submit.
	 */
	private String type, number, sex, nickname, desContent,id;
	private Button complete;
	private Handler messageHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lovemotify);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		queue = MainApplication.queue;
		preferences = getSharedPreferences("crossfireassist",
				Context.MODE_PRIVATE);
		// getStringExtra returns null for any extra that the starting Intent does not carry.
		type = getIntent().getStringExtra("type");
		number = getIntent().getStringExtra("number");
		sex = getIntent().getStringExtra("sex");
		nickname = getIntent().getStringExtra("nickname");
		desContent = getIntent().getStringExtra("desContent");
		id = getIntent().getStringExtra("id");
		loadview();
		loadlisten();
	}

	private void loadview() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		lin_boy = (LinearLayout) findViewById(R.id.lin_boy);
		lin_girl = (LinearLayout) findViewById(R.id.lin_girl);
		tv_number = (TextView) findViewById(R.id.tv_number);
		nametext = (EditText) findViewById(R.id.editname);
		desctext = (EditText) findViewById(R.id.editdesc);
		complete = (Button) findViewById(R.id.complete);
		// The number is shown in a TextView, not an EditText, so it cannot be edited here and is
		// sent back unchanged.
		tv_number.setText(number);
		// Sex "0" shows the girl layout and "1" shows the boy layout; any other value leaves both
		// with the visibility set in the layout.
		if (sex.equals("0")) {
			lin_girl.setVisibility(View.VISIBLE);
		}else if (sex.equals("1")) {
			lin_boy.setVisibility(View.VISIBLE);
		}
		nametext.setText(nickname);
		desctext.setText(desContent);
		// The hint is saved in the tag and cleared on focus, then restored from the tag when focus
		// leaves.
		nametext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					nametext.setHint(nametext.getTag().toString());
				} else {
					String hint = nametext.getHint().toString();
					nametext.setTag(hint);
					nametext.setHint("");
				}
			}
		});
		// Same save-and-restore of the hint as the nickname field.
		desctext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					desctext.setHint(desctext.getTag().toString());
				} else {
					String hint = desctext.getHint().toString();
					desctext.setTag(hint);
					desctext.setHint("");
				}
			}
		});
	}

	private void loadlisten() {
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		complete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				updateMessage();
			}
		});
	}

	/**
	 * Runs only when NetTool reports a connection and otherwise shows a toast. Unlike the new-post
	 * form, no field has to be non-empty.
	 */
	private void updateMessage() {
		if (NetTool.isConnecting(this) == true) {
			String desContent = desctext.getText().toString();
			if (desContent == null) {
				desContent = "";
			}
			String nickname = nametext.getText().toString();
			if (nickname == null) {
				nickname = "";
			}
			// The fields take the edited text before sending, so they hold the last attempted
			// values even if the server rejects the update.
			this.desContent = desContent;
			this.nickname = nickname;
			// Encoded like a new post: number, nick, game and introduce are percent-encoded, and
			// the id extra is appended without encoding.
			String urlString = NetAddress
					.getLoveUpdate(new String[][] {
							{ "uid", preferences.getInt("uid", -1) + "" },
							{ "type", type + "" },
							{ "number", getUTF8XMLString(number) },
							{ "sex", sex + "" },
							{ "did", DID_GAME + "" },
							{ "nick", getUTF8XMLString(nickname) },
							{ "game", getUTF8XMLString("天天酷跑") },
							{ "introduce", getUTF8XMLString(desContent) }, 
							{ "id", id } });
			// A parsed JSON reply goes to setSubmitResult; a failure only shows a toast.
			JsonObjectRequest jor = new JsonObjectRequest(Request.Method.GET,
					urlString, null, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							setSubmitResult(response);
						}

					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							ToastUtils
									.show(getApplicationContext(), "留言更新失败");
						}
					}) {
			};
			// Caching is off so each submit reaches the server.
			jor.setShouldCache(false);
			// Allows up to ten resends, starting from a 2000 ms timeout, before the error listener
			// runs.
			jor.setRetryPolicy(new DefaultRetryPolicy(2000, 10, 1.0f));
			queue.add(jor);
		} else {
			Toast.makeText(this, "当前无网络连接", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 传过来的中文字符串转换成utf-8字符串.
	 * */
	public static String getUTF8XMLString(String xml) {
		// 这里xml 是上面传过来的中文字符串
		// A StringBuffer Object
		StringBuffer sb = new StringBuffer();
		// A null argument is appended as the text "null" and encoded as that word.
		sb.append(xml);
		String xmltoUTF8 = "";
		try {
			// Same UTF-8 percent-encoding as the new-post form, with spaces as '+', so "a b"
			// becomes "a+b". If the charset is reported as unsupported, the initial empty value is
			// returned after the trace is printed.
			xmltoUTF8 = URLEncoder.encode(
					new String(sb.toString().getBytes("UTF-8")), "UTF-8");
			System.out.println("utf-8 编码：" + xmltoUTF8);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return xmltoUTF8;
	}

	/**
	 * On state 1 the result is set to RESULT_OK, so the caller can refresh; the
	 * Intent only carries the target class. State 0 means the server refused a second edit on the
	 * same day.
	 */
	private void setSubmitResult(JSONObject response) {
		// getLoveData yields the state as an Integer at index 0 and the server message at index 1;
		// any state other than 1 or 0 shows that message.
		Object[] object = NetAddress.getLoveData(response);
		int state = (Integer) object[0];
		String message = (String) object[1];
		if (state == 1) {
			ToastUtils.show(getApplicationContext(), "修改成功");
			Intent intent = new Intent(getApplicationContext(),
					MyLoveNoticeActivity.class);
			setResult(RESULT_OK, intent);
			LoveMotifyActivity.this.finish();
		} else if (state == 0) {
			ToastUtils.show(getApplicationContext(), "修改失败，每天只能修改一次！");
		} else {
			ToastUtils.show(getApplicationContext(), message);
		}
	}

	/**
	 * Page tracking for this screen, matched by the page-end and pause calls in onPause under the
	 * same page name.
	 */
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("LoveMotifyActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长

		StatService.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LoveMotifyActivity");
		MobclickAgent.onPause(this);

		StatService.onPause(this);
	}
}
