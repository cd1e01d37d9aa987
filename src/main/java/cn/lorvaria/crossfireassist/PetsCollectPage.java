/*
 * Shows a grid of articles for the typeid passed as "sid". The first page is loaded at startup,
 * further pages load when scrolling reaches the end, and the first page is fetched again whenever
 * the search text changes. Volley callbacks hand every list or view update to a main-looper
 * MessageHandler as a HandlerMission. Scroll loading is gated by isStatus, which means no page
 * request is in flight, and next, which is the server's "more pages" flag; pageNo counts the last
 * page requested. Tapping an item opens NewsDetailActivity with that item's aid, title and litpic.
 */
package cn.lorvaria.crossfireassist;

import android.content.Context;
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.lorvaria.crossfireassist.adapter.PetsCollectAdapter;
import cn.lorvaria.crossfireassist.data.NewsRaiders;
import cn.lorvaria.crossfireassist.util.MessageHandler;
import cn.lorvaria.crossfireassist.util.NetAddress;
import cn.lorvaria.crossfireassist.util.NetTool;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PetsCollectPage extends BaseActivity {
	private int sid;//列表的子项id
	private GridView gridView;
	private List<NewsRaiders> petscollectList;
	private PetsCollectAdapter petscollectAdapter;
	private Handler messageHandler;
	private RequestQueue mQueue;
	/**
	 * Set false when a scroll request is sent, and back to true in the posted success mission or
	 * in the error listener, so only one extra page is requested at a time.
	 */
	private boolean isStatus=true;
	/**
	 * Holds the last "next" value from the server. If the key is missing, the JSONException is
	 * caught and the previous value stays.
	 */
	private boolean next=true;
	private int pageNo=1;
	private RelativeLayout loadMoreView;
	private RelativeLayout noResult;
	private View loadingTishi;
	private EditText et_search;
	private Button btn_search;
	private ImageView ivBack;
	/**
	 * Scroll-triggered page requests read this field. getNetData sets it from its parameter of
	 * the same name.
	 */
	private String keywprd="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pets_list);
		// The Handler runs on the main looper, so posted missions can touch views even though the
		// request starts from a background thread in initData.
		messageHandler=new MessageHandler(Looper.getMainLooper());
		mQueue= MainApplication.queue;
		petscollectList=new ArrayList<NewsRaiders>();
		
		Bundle bundle=this.getIntent().getExtras();
		// Without extras, sid stays 0 and the requests are sent with typeid=0.
		if(bundle!=null){
			sid=bundle.getInt("sid");
		}
		
		//View初始化
		initView();
		//数据处理
		initData();
		//绑定事件监听器
		initClick();
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// This fires on every scroll-state change, such as touch, fling or idle, while the
				// last item is visible. With 20 items it triggers when position 19 is the last one
				// visible, and isStatus keeps repeated triggers from sending duplicate requests.
				if(view.getLastVisiblePosition()==view.getCount()-1){
					if(isStatus){
						if(next){
							isStatus=false;
							// pageNo is advanced before the request is built and rolled back if it
							// fails. Since the first load has no page parameter, the first
							// scroll-triggered load asks for page 2.
							pageNo+=1;														
							String url="http://zhushouapi.lorvaria.cn/index.php?m=Article&a=lists&pageSize=20&typeid="+sid+"&page="+pageNo+"&keyword="+keywprd;
							// The keyword goes into the URL as stored. Only the text-change path
							// encodes it before passing it in.
							JsonObjectRequest jor=new JsonObjectRequest(url, null, new Response.Listener<JSONObject>(){

								@Override
								public void onResponse(final JSONObject response) {
									try {
										next=response.getBoolean("next");
									} catch (JSONException e1) {
										e1.printStackTrace();
									}
									Message message=Message.obtain();
									message.obj=new MessageHandler.HandlerMission() {
										
										@Override
										public void exec() {
											// Appends to the existing items rather than replacing
											// them, so page 2 follows page 1 in the grid.
											petscollectList.addAll(NetAddress.getTujianData(response));
											if(!next){
												loadMoreView.setVisibility(View.GONE);
											}
											// Notifies the adapter that getNetData last created
											// over this same list.
											petscollectAdapter.notifyDataSetChanged();
											isStatus=true;
										}
									};
									messageHandler.sendMessage(message);
								}
							}, new Response.ErrorListener(){

								@Override
								public void onErrorResponse(VolleyError error) {
									pageNo--;
									isStatus=true;
									// Items already shown stay in view.
									if(petscollectList.isEmpty()){
										errorLogView();
									}
								}
							}){

								@Override
								public RetryPolicy getRetryPolicy() {
									
									// Volley policy: a 2000 ms timeout, up to 10 retries, and a
									// backoff multiplier of 1, so every attempt keeps the 2000 ms
									// timeout. That allows up to 11 attempts, about 22 s, before
									// the error listener runs.
									return new DefaultRetryPolicy(2000, 10, 1.0f);
								}
								
							};
							// Lets Volley answer from its cache when the cached response is still
							// valid for this URL.
							jor.setShouldCache(true);
							mQueue.add(jor);
						}
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
	}
	
	/**
	 * View初始化
	 */
	private void initView(){
		loadMoreView=(RelativeLayout)findViewById(R.id.layout_loading);
		gridView=(GridView)findViewById(R.id.grid_pets);
		noResult=(RelativeLayout)findViewById(R.id.pets_none_result_layout);
		loadingTishi=findViewById(R.id.loading_tishi);
		ivBack=(ImageView) findViewById(R.id.btn_back);
		et_search=(EditText) findViewById(R.id.searched);
		btn_search=(Button) findViewById(R.id.btn_search);
	}
	/**
	 * 数据处理
	 */
	private void initData(){

		// The connectivity check runs off the main thread. getNetData is called from this thread,
		// but it only builds and enqueues a request.
		new Thread(){
			@Override
			public void run() {
				if(NetTool.isConnecting(PetsCollectPage.this)==true){
					getNetData(keywprd);
				}else{
					Message msg=Message.obtain();
					msg.obj=new MessageHandler.HandlerMission() {
						
						@Override
						public void exec() {
							// When offline, the grid and the loading hint are hidden and only the
							// no-result layout shows.
							gridView.setVisibility(View.GONE);
							loadingTishi.setVisibility(View.GONE);
							noResult.setVisibility(View.VISIBLE);
						}
					};
					messageHandler.sendMessage(msg);
				}
			}
		}.start();
	}
	
	public void getNetData(String keywprd){
		// Every call starts again from page 1, and its answer replaces the list. The URL carries
		// no page parameter.
		this.keywprd=keywprd;
		pageNo=1;
		String url="http://zhushouapi.lorvaria.cn/index.php?m=Article&a=lists&pageSize=20&typeid="+sid+"&keyword="+keywprd;
		JsonObjectRequest jor=new JsonObjectRequest(url, null, new Response.Listener<JSONObject>(){

			@Override
			public void onResponse(final JSONObject response) {
				try {
					next=response.getBoolean("next");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				Message message=Message.obtain();
				message.obj=new MessageHandler.HandlerMission() {
					
					@Override
					public void exec() {
						// Cleared as the answer is applied, so no earlier answer stays mixed in.
						petscollectList.clear();//清除原有的数据
						petscollectList.addAll(NetAddress.getTujianData(response));
						// A fresh adapter is created for every first-page answer, and
						// petscollectAdapter always points to the newest one.
						petscollectAdapter=new PetsCollectAdapter(PetsCollectPage.this, petscollectList);
						if(next){
							loadMoreView.setVisibility(View.VISIBLE);
						}else{
							loadMoreView.setVisibility(View.GONE);
						}

						// On an empty result the empty adapter is attached and the grid's
						// visibility is left untouched.
						if(!petscollectAdapter.isEmpty()){
							gridView.setAdapter(petscollectAdapter);
							gridView.setVisibility(View.VISIBLE);
							loadingTishi.setVisibility(View.GONE);
							noResult.setVisibility(View.GONE);
						}else{
							gridView.setAdapter(petscollectAdapter);
							noResult.setVisibility(View.VISIBLE);
							loadingTishi.setVisibility(View.GONE);
						}

					}
				};
				messageHandler.sendMessage(message);
			}
		}, new Response.ErrorListener(){

			@Override
			public void onErrorResponse(VolleyError error) {
				// Unlike a failed scroll request, this shows the no-result layout whatever the
				// list currently holds.
				errorLogView();
			}
		}){
			@Override
			public RetryPolicy getRetryPolicy() {

				return new DefaultRetryPolicy(2000, 10, 1.0f);
			}

		};
		jor.setShouldCache(true);
		mQueue.add(jor);
	}

	/**
	 * 加载失败处理
	 */
	public void errorLogView(){
		Message message=Message.obtain();
		message.obj=new MessageHandler.HandlerMission() {

			@Override
			public void exec() {
				loadingTishi.setVisibility(View.GONE);
				noResult.setVisibility(View.VISIBLE);
			}
		};
		messageHandler.sendMessage(message);
	}
	
	/**
	 * 绑定事件监听
	 */
	private void initClick(){
		ivBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		          InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		          imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
				finish();
			}
		});
		
		btn_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing the text fires the text watcher below, which reloads page 1 with an
				// empty keyword.
				et_search.setText("");
			}
		});
		
		// The XML hint is read once, so it can be removed while the box has focus and restored
		// when focus leaves.
		final String hint = et_search.getHint().toString();
		et_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus==true) {
										
					et_search.setHint(null);
					
				} else {
					et_search.setHint(hint);
				}
			}
		});
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The item is taken from the grid's adapter, which getNetData set up over
				// petscollectList.
				NewsRaiders data=(NewsRaiders)gridView.getItemAtPosition(position);
				Intent intent=new Intent(PetsCollectPage.this,NewsDetailActivity.class);
				intent.putExtra("aid", data.getAid());
				intent.putExtra("title", data.getTitle());
				intent.putExtra("litpic", data.getLitpic());
				startActivity(intent);
			}
		});
		
		et_search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every text change sends a new page-1 request with the trimmed, UTF-8 URL-encoded
				// text. For example, "a b" is sent as "a+b".
				String str_search = et_search.getText().toString().trim();
				getNetData(initEncode(str_search));
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	
	/**
	 * 对中文参数进行URL编码
	 * 
	 * @param keyword
	 * @return
	 */
	private String initEncode(String keyword) {

		String keywordEncode = "";
		try {
			// If UTF-8 encoding fails, an empty string is returned and the query runs with no
			// keyword.
			keywordEncode = URLEncoder.encode(keyword, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.e("", "");
		}
		return keywordEncode;
	}
	@Override
	public void onPause() {
		super.onPause();
		// Paired with the calls in onResume for both analytics libraries.
		MobclickAgent.onPageEnd("PetsCollectPage");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}


	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PetsCollectPage");
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}
}
