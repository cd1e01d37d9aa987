/*
 * Shows a tabbed pager of card pages. One PagerSlidingTabKaPaiAdapter feeds a JazzyViewPager with
 * the tablet transition, the PagerSlidingTabStrip is bound to that pager, and setTabsValue styles
 * the strip after initView has captured the display metrics. The search icon opens
 * KaPaiSearchPage.
 */
package cn.lorvaria.crossfireassist;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import cn.lorvaria.crossfireassist.adapter.PagerSlidingTabKaPaiAdapter;
import cn.lorvaria.crossfireassist.view.JazzyViewPager;
import cn.lorvaria.crossfireassist.view.PagerSlidingTabStrip;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

public class KaPaiPage extends BaseActivity {

	private ImageView ivBack,ivSearch;
	private JazzyViewPager viewPaper;
	private PagerSlidingTabKaPaiAdapter adapter;
	private DisplayMetrics dm;
	private PagerSlidingTabStrip tabs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kapai_page);
		adapter = new PagerSlidingTabKaPaiAdapter(getSupportFragmentManager());
		
		initView();
		setTabsValue();
	}

	private void initView() {
		dm = this.getResources().getDisplayMetrics();
		viewPaper = (JazzyViewPager) findViewById(R.id.pager_kapai);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs_kapai);
		ivBack = (ImageView) findViewById(R.id.btn_back);
		ivSearch = (ImageView) findViewById(R.id.btn_search);
		viewPaper.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
		viewPaper.setAdapter(adapter);

		tabs.setViewPager(viewPaper);
		viewPaper.setCurrentItem(0);
		// Keeps up to four pages on each side of the current one alive while swiping.
		viewPaper.setOffscreenPageLimit(4);
		
		ivBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				KaPaiPage.this.finish();
			}
		});
		
		//搜索点击事件
		ivSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//跳转到卡牌搜索页
				startActivity(new Intent(KaPaiPage.this,KaPaiSearchPage.class));
			}
		});
	}

	private void setTabsValue() {
		tabs.setShouldExpand(true);
		tabs.setDividerColor(Color.parseColor("#c1c1c1"));
		tabs.setTextColor(Color.WHITE);
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0, dm));
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0, dm));
		// At a density of 2.0 the 16sp text becomes 32 pixels at default font scale; both dip
		// sizes above are 0 and convert to 0.
		tabs.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 16, dm));
		tabs.setIndicatorColor(Color.parseColor("#ff008AFF"));
		// This later call replaces the 0dp height set above, and the value 3 is passed as is,
		// without conversion through dm.
		tabs.setIndicatorHeight(3);
		tabs.setSelectedTextColor(Color.parseColor("#ff008AFF"));
		tabs.setTabBackground(0);
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		// Page end and pause here pair with page start and resume below under the same page name,
		// so both analytics SDKs can time each visit.
		MobclickAgent.onPageEnd("KaPaiPage");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("KaPaiPage");
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}

}
