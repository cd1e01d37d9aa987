/*
 * Shows a swipeable pager with a tab strip whose fragment set depends on the launching intent's
 * "title" extra, and turns every search interaction into a jump to SearchPage. onCreate builds all
 * three adapters, then initView picks one by title and binds the tabs to the pager, initClick
 * wires the listeners, and setTabsValue styles the strip. setTabsValue must run after initView,
 * because it reads the tabs view and the display metrics that initView captures. Analytics page
 * tracking starts in onResume and ends in onPause.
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

import cn.lorvaria.crossfireassist.adapter.PagerSlidingTabJJAdapter;
import cn.lorvaria.crossfireassist.adapter.PagerSlidingTabSPAdapter;
import cn.lorvaria.crossfireassist.adapter.PagerSlidingTabTSWFAdapter;
import cn.lorvaria.crossfireassist.view.JazzyViewPager;
import cn.lorvaria.crossfireassist.view.PagerSlidingTabStrip;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PKJPage extends BaseActivity {

	private JazzyViewPager viewPaper;
	private String titlel;
	private EditText searched;
	private Button btn_search;
	private ImageView ivBack;
	private PagerSlidingTabStrip tabs;
	private PagerSlidingTabSPAdapter adapter;
	private PagerSlidingTabJJAdapter adapter2;
	private PagerSlidingTabTSWFAdapter adapter3;

	private DisplayMetrics dm;
	private ImageView cancle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kztj_list);
		// The launching intent must carry a "title" string extra. Without any extras, or without
		// that key, initView's titlel.equals call throws a NullPointerException.
		titlel=getIntent().getExtras().getString("title");
		// All three adapters are built here, but initView attaches only one of them to the pager.
		adapter = new PagerSlidingTabSPAdapter(getSupportFragmentManager());
		adapter2 = new PagerSlidingTabJJAdapter(getSupportFragmentManager());
		adapter3 = new PagerSlidingTabTSWFAdapter(getSupportFragmentManager());
		initView();
		initClick();
		setTabsValue();

	}

	/**
	 * 组件初始化
	 */
	private void initView() {
		dm = getResources().getDisplayMetrics();
		viewPaper = (JazzyViewPager) findViewById(R.id.pager);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		ivBack = (ImageView) findViewById(R.id.btn_back);
		viewPaper.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
		searched = (EditText) findViewById(R.id.searched);
		btn_search = (Button) findViewById(R.id.btn_search);
		cancle= (ImageView) findViewById(R.id.cancle);
		// Exact string match on the title: the first literal selects adapter2, the second selects
		// adapter3, and any other title falls back to adapter.
		if(titlel.equals("竞技PK")){
			viewPaper.setAdapter(adapter2);	
		}else if(titlel.equals("特色玩法")){
			viewPaper.setAdapter(adapter3);	
		}else {
			viewPaper.setAdapter(adapter);
		}
		// The strip is bound only after the pager's adapter has been chosen.
		tabs.setViewPager(viewPaper);
		viewPaper.setCurrentItem(0);
		viewPaper.setOffscreenPageLimit(8);
	}
/**
 * 输入框数据初始化的绑定
 */
	private void initClick() {
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the soft keyboard, using the search box's window token, before the
				// activity closes.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
				imm.hideSoftInputFromWindow(searched.getWindowToken(), 0);
				finish();
			}
		});


		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the hint as well as the text. Nothing here restores the hint.
				searched.setText("");
				searched.setHint("");

			}
		});

		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The search button, the box's focus listener and the box's click listener all
				// start SearchPage with the same fixed extras: typeid 27613 and type "typeid".
				Intent it = new Intent(PKJPage.this, SearchPage.class);
				it.putExtra("typeid", 27613);
				it.putExtra("type", "typeid");
				startActivity(it);

			}
		});

		searched.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus == true) {

					// The box acts as a launcher: as soon as it gains focus, SearchPage is opened
					// in place of any typing here.
					searched.setFocusable(false);
					searched.setFocusableInTouchMode(true);
					Intent it = new Intent(PKJPage.this, SearchPage.class);
					it.putExtra("typeid", 27613);
					it.putExtra("type", "typeid");
					startActivity(it);

				}
			}
		});


		searched.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(PKJPage.this, SearchPage.class);
				it.putExtra("typeid", 27613);
				it.putExtra("type", "typeid");
				startActivity(it);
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
			keywordEncode = URLEncoder.encode(keyword, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.e("", "");
		}
		return keywordEncode;
	}

	/**
	 * Sizes are converted to pixels with the metrics from initView. At a density of 2.0, the 3dp
	 * indicator becomes 6 px, and the 0dp underline stays 0 px.
	 */
	private void setTabsValue() {
		tabs.setShouldExpand(true);
		// The alpha byte is 00, so dividers are fully transparent.
		tabs.setDividerColor(Color.parseColor("#00000000"));
		tabs.setTextColor(Color.WHITE);
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0, dm));
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 3, dm));
		// Scaled-pixel units follow the user's font scale, so 16sp gives 32 px at a scaled density
		// of 2.0.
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
		// Each call is paired with its start or resume counterpart in onResume, so that both
		// analytics libraries time this page.
		MobclickAgent.onPageEnd("PKJPage");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}


	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PKJPage");
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}

}
