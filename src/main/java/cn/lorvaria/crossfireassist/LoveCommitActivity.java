/*
 * Collects a new post from a form (contact number, a qq or weixin contact type, sex, nickname and
 * introduction) and submits it to the server as a GET request through the shared Volley queue.
 * loadview binds the views and adds focus listeners that clear the hints, and loadlisten makes
 * each checkbox pair mutually exclusive and binds the back and complete buttons. A click on
 * complete runs setmessage. setmessage checks for a connection and a non-empty number, builds the
 * query with NetAddress.getLoveCommit and passes the JSON reply to setSubmitResult, which opens
 * LoveActivity on success.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.lorvaria.crossfireassist.util.LogUtil;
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

public class LoveCommitActivity extends Activity {
	private ImageView btn_back;
	private CheckBox qq, weixin, man, nv;
	private EditText numedText, nametext, desctext;
	private Button complete;
	private SharedPreferences preferences;
	private RequestQueue queue;
	/**
	 * Sent unchanged as the "did" parameter of each submission.
	 */
	public static final int DID_GAME = 453414;
	private Handler messageHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lovecommit);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		// Requests from this screen go onto the queue held by MainApplication instead of a queue
		// created here.
		queue = MainApplication.queue;
		// The uid sent with each post is read from this private preferences file; when no uid has
		// been stored, -1 is sent.
		preferences = getSharedPreferences("crossfireassist",
				Context.MODE_PRIVATE);
		loadview();
		loadlisten();
	}

	private void loadview() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		qq = (CheckBox) findViewById(R.id.qq);
		weixin = (CheckBox) findViewById(R.id.weixin);
		numedText = (EditText) findViewById(R.id.editnub);
		// Hides the hint while the field has focus. On gaining focus the current hint is saved in
		// the view's tag and cleared; on losing focus it is read back from that tag.
		numedText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					numedText.setHint(numedText.getTag().toString());
				} else {
					String hint = numedText.getHint().toString();
					numedText.setTag(hint);
					numedText.setHint("");
				}
			}
		});
		man = (CheckBox) findViewById(R.id.sexman);
		nv = (CheckBox) findViewById(R.id.sexwomen);
		nametext = (EditText) findViewById(R.id.editname);
		desctext = (EditText) findViewById(R.id.editdesc);
		complete = (Button) findViewById(R.id.complete);
		// Same save-and-restore of the hint as the number field.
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
		// Same save-and-restore of the hint as the number field.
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
		// Pairs qq with weixin: checking one unchecks the other, and unchecking one checks the
		// other, so after either box changes exactly one of the two is checked. The listeners do
		// not loop, because setChecked only notifies on a real change: checking qq unchecks
		// weixin, whose listener then calls qq.setChecked(true) on a box that is already checked,
		// and nothing more fires.
		qq.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					weixin.setChecked(false);
				} else {
					weixin.setChecked(true);
				}
			}
		});
		weixin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					qq.setChecked(false);
				} else {
					qq.setChecked(true);
				}
			}
		});
		// man and nv use the same exclusive pairing as qq and weixin.
		man.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					nv.setChecked(false);
				} else {
					nv.setChecked(true);
				}
			}
		});
		nv.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					man.setChecked(false);
				} else {
					man.setChecked(true);
				}
			}
		});

		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		complete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setmessage();
			}
		});
	}

	/**
	 * Sends the post only when NetTool reports a connection and the number field is non-empty; in
	 * every other case it only shows a toast.
	 */
	private void setmessage() {
		if (NetTool.isConnecting(this) == true) {
			if (numedText.getText().toString() == null
					|| numedText.getText().toString().equals("")) {
				ToastUtils.show(getApplicationContext(), "联系号码不能为空哦~");
			}
			else {
				// A checked qq gives type 0 and anything else gives type 1; a checked man gives
				// sex 1 and anything else gives sex 0. For example, with weixin and nv checked,
				// the query carries type=1 and sex=0.
				int type, sex;
				if (qq.isChecked()) {
					type = 0;
				} else {
					type = 1;
				}
				if (man.isChecked()) {
					sex = 1;
				}else {
					sex = 0;
				}
				String desContent = desctext.getText().toString();
				if (desContent == null) {
					desContent = "";
				}
				String nickname = nametext.getText().toString();
				if (nickname == null) {
					nickname = "";
				}
				// The free-text values number, nick, game and introduce go through
				// getUTF8XMLString so they are percent-encoded for the URL. uid, type, sex and did
				// are integers turned into strings and need no encoding.
				String urlString = NetAddress
						.getLoveCommit(new String[][] {
								{ "uid",
										preferences.getInt("uid", -1) + "" },
								{ "type", type + "" },
								{ "number",
										getUTF8XMLString(numedText.getText()
												.toString()) },
								{ "sex", sex + "" }, 
								{ "did", DID_GAME + "" },
								{ "nick", getUTF8XMLString(nickname) },
								{ "game", getUTF8XMLString("天天酷跑") },
								{ "introduce", getUTF8XMLString(desContent) } });
				// A parsed JSON reply goes to setSubmitResult. Any failure shows a toast and logs
				// the error message, which showError logs a second time.
				JsonObjectRequest jor = new JsonObjectRequest(Request.Method.GET,
						urlString, null, new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								setSubmitResult(response);
							}

						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								ToastUtils.show(getApplicationContext(), "提交留言失败");
								LogUtil.error(error.getMessage());
								showError(error);
							}
						}) {
				};
				// Caching is off so each click reaches the server instead of being answered from a
				// stored response.
				jor.setShouldCache(false);
				// The request times out after 2000 ms and is not resent, since a resend could
				// create the post twice.
				jor.setRetryPolicy(new DefaultRetryPolicy(2000, 0, 1.0f));
				queue.add(jor);
			}
			
		} else {
			Toast.makeText(this, "当前无网络连接", Toast.LENGTH_LONG).show();
		}
	}

	private void showError(VolleyError error) {
		LogUtil.error(error.getMessage());
	}
	
	/**
	 * 传过来的中文字符串转换成utf-8字符串.
	 * */
	public static String getUTF8XMLString(String xml) {
		// 这里xml 是上面传过来的中文字符串
		// A StringBuffer Object
		StringBuffer sb = new StringBuffer();
		// Appending a null String to a StringBuffer adds the text "null", so null input is encoded
		// as that word instead of throwing.
		sb.append(xml);
		String xmltoUTF8 = "";
		try {
			// The text is turned into UTF-8 bytes and back, then URLEncoder percent-encodes it as
			// UTF-8 with spaces turned into '+', so "a b" yields "a+b". If the charset is reported
			// as unsupported, the stack trace is printed and the initial empty value is returned.
			xmltoUTF8 = URLEncoder.encode(
					new String(sb.toString().getBytes("UTF-8")), "UTF-8");
			System.out.println("utf-8 编码：" + xmltoUTF8);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return xmltoUTF8;
	}

	/**
	 * getLoveData unpacks the reply into an Integer state at index 0 and a message String at index
	 * 1. State 1 opens LoveActivity and closes this form. State 0 means a similar post already
	 * exists. Any other state shows the server's message as it is.
	 */
	private void setSubmitResult(JSONObject response) {
		Object[] object = NetAddress.getLoveData(response);
		int state = (Integer) object[0];
		String message = (String) object[1];
		if (state == 1) {
			ToastUtils.show(getApplicationContext(), "数据提交成功");
			Intent intent = new Intent(getApplicationContext(), LoveActivity.class);
			startActivity(intent);
			LoveCommitActivity.this.finish();
		} else if (state == 0) {
			ToastUtils.show(getApplicationContext(), "已存在相似贴，请不要重复提交");
		} else {
			ToastUtils.show(getApplicationContext(), message);
		}
	}

	/**
	 * Each page-start and resume call here is matched by the page-end and pause calls in onPause
	 * under the same page name.
	 */
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("LoveCommitActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长

		StatService.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LoveCommitActivity");
		MobclickAgent.onPause(this);

		StatService.onPause(this);
	}
}
