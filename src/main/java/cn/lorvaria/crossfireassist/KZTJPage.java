/*
 * Hosts a tabbed pager whose set of pages depends on the "title" extra. onCreate builds four tab
 * adapters, initView attaches one of them to the JazzyViewPager and binds the PagerSlidingTabStrip
 * to it, and setTabsValue then styles the strip using the display metrics that initView captured.
 * The search field and the search button never search on this page; each of them opens SearchPage
 * with the same fixed extras. Pause and resume report the page to both analytics SDKs under one
 * page name.
 */
package cn.lorvaria.crossfireassist;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.lorvaria.crossfireassist.adapter.PagerSlidingTabDLDAdapter;
import cn.lorvaria.crossfireassist.adapter.PagerSlidingTabKZAdapter;
import cn.lorvaria.crossfireassist.adapter.PagerSlidingTabSLAdapter;
import cn.lorvaria.crossfireassist.adapter.PagerSlidingTabWQPCAdapter;
import cn.lorvaria.crossfireassist.view.JazzyViewPager;
import cn.lorvaria.crossfireassist.view.PagerSlidingTabStrip;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class KZTJPage extends BaseActivity{

	private ImageView ivBack;
	private JazzyViewPager viewPaper;
	private PagerSlidingTabKZAdapter adapter;
	private PagerSlidingTabSLAdapter adapter2;
	private PagerSlidingTabWQPCAdapter adapter3;
	private PagerSlidingTabDLDAdapter adapter4;
	private DisplayMetrics dm;
	private PagerSlidingTabStrip tabs;
	private String titlel;
	private EditText searched;
	private Button btn_search;
	private ImageView cancle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kztj_list);
		// The launching intent must carry extras with a "title" string; initView calls equals on
		// it, so a missing title stops creation with an exception.
		titlel = getIntent().getExtras().getString("title");
		
		adapter = new PagerSlidingTabKZAdapter(getSupportFragmentManager());
		adapter2 = new PagerSlidingTabSLAdapter(getSupportFragmentManager());
		adapter3 = new PagerSlidingTabWQPCAdapter(getSupportFragmentManager());
		adapter4 = new PagerSlidingTabDLDAdapter(getSupportFragmentManager());
		
		// Order matters here: initView sets dm and tabs, which setTabsValue reads, and it also
		// finds the views that initClick attaches listeners to.
		initView();
		initClick();
		setTabsValue();
	}
	
	private void initView() {
		dm = this.getResources().getDisplayMetrics();
		viewPaper = (JazzyViewPager) findViewById(R.id.pager);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		ivBack = (ImageView) findViewById(R.id.btn_back);
		viewPaper.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
		searched = (EditText) findViewById(R.id.searched);
		btn_search = (Button) findViewById(R.id.btn_search);
		cancle = (ImageView) findViewById(R.id.cancle);
		// Three fixed titles select the SL, KZ and WQPC adapters; any other title falls through to
		// the DLD adapter.
		if(titlel.equals("游戏视频")){
			viewPaper.setAdapter(adapter2);
		}else if(titlel.equals("武器图鉴")){
			viewPaper.setAdapter(adapter);
		}else if(titlel.equals("武器评测")){
			viewPaper.setAdapter(adapter3);
		}else{
			viewPaper.setAdapter(adapter4);
		}
		
		tabs.setViewPager(viewPaper);
		viewPaper.setCurrentItem(0);
		// Keeps up to eight pages on each side of the current one alive instead of recreating
		// their fragments while swiping.
		viewPaper.setOffscreenPageLimit(8);
	}

	private void initClick() {
		ivBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the keyboard through the search field's window token before closing, so it
				// does not stay over the previous screen.
				imm.hideSoftInputFromWindow(searched.getWindowToken(), 0);
				KZTJPage.this.finish();
			}
		});
		
		cancle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				searched.setText("");
				// Clears the hint as well as the text, so the field is left fully blank.
				searched.setHint("");
			}
		});
		
		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(KZTJPage.this,SearchPage.class);
				intent.putExtra("typeid",27613 );
				intent.putExtra("no_key_word",1 );
				intent.putExtra("type", "typeid");
				startActivity(intent);
			}
		});
		
		searched.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(final View v, final boolean hasFocus) {
				if(hasFocus) {
					// Turning focusable off drops the current focus, and
					// setFocusableInTouchMode(true) makes the field focusable again, so a later
					// tap can gain focus and fire this jump once more.
					searched.setFocusable(false);
					searched.setFocusableInTouchMode(true);
					//跳到搜索界面
					Intent intent = new Intent(KZTJPage.this,SearchPage.class);
					intent.putExtra("typeid",27613 );
					intent.putExtra("no_key_word",1 );
					intent.putExtra("type", "typeid");
					startActivity(intent);
				}
			}
		});
		
		searched.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//跳到搜索界面
				Intent intent = new Intent(KZTJPage.this,SearchPage.class);
				intent.putExtra("typeid",27613 );
				intent.putExtra("no_key_word",1 );
				intent.putExtra("type", "typeid");
				startActivity(intent);
			}
		});
	}
	
	private String initEncode(String keyword) {
		String keywordEncode = "";
		try {
			keywordEncode = URLEncoder.encode(keyword,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.e("","");
		}
		return keywordEncode;
	}

	private void setTabsValue() {
		tabs.setShouldExpand(true);
		tabs.setDividerColor(Color.parseColor("#00000000"));
		tabs.setTextColor(Color.WHITE);
		// Sizes are converted through dm: at a density of 2.0 the 3dp indicator becomes 6 pixels
		// and the 16sp text becomes 32 pixels at default font scale, while the 0dp underline stays
		// 0.
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0, dm));
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 3, dm));
		tabs.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 16, dm));
		tabs.setIndicatorColor(Color.parseColor("#ffCFA972"));
		tabs.setSelectedTextColor(Color.parseColor("#ffCFA972"));
		tabs.setTabBackground(0);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("KZTJPage");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("KZTJPage");
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}
}
