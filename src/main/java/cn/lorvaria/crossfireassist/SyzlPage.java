/*
 * Hosts a tabbed, paged screen whose pages come from PagerSlidingTabSYZldapter, with back and
 * search buttons. onCreate builds the adapter first, because initView sets it on the pager and
 * binds the tab strip to that pager, and only then styles the tabs. The search button reads the
 * pager's current page to choose the typeid it sends to SearchPage.
 */
package cn.lorvaria.crossfireassist;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import cn.lorvaria.crossfireassist.adapter.PagerSlidingTabSYZldapter;
import cn.lorvaria.crossfireassist.view.JazzyViewPager;
import cn.lorvaria.crossfireassist.view.PagerSlidingTabStrip2;

import com.umeng.analytics.MobclickAgent;

public class SyzlPage extends BaseActivity {
	private JazzyViewPager viewPaper;
	private PagerSlidingTabStrip2 tabs;
	private PagerSlidingTabSYZldapter adapter;
	private DisplayMetrics dm;
	private ImageView ivBack;
	private ImageView btn_search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.syzl_list);
		// Uses the support fragment manager; the adapter has to exist before initView sets it on
		// the pager.
		adapter = new PagerSlidingTabSYZldapter(getSupportFragmentManager());
		initView();
		initClick();
		setTabsValue();
	}

	private void initView() {
		dm = getResources().getDisplayMetrics();
		viewPaper = (JazzyViewPager) findViewById(R.id.pager);
		tabs = (PagerSlidingTabStrip2) findViewById(R.id.tabs);
		ivBack = (ImageView) findViewById(R.id.btn_back);
		btn_search = (ImageView) findViewById(R.id.btn_search);
		viewPaper.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
		viewPaper.setAdapter(adapter);
		tabs.setViewPager(viewPaper);
		viewPaper.setCurrentItem(0);
		viewPaper.setOffscreenPageLimit(3);
	}

	private void initClick() {
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SyzlPage.this, SearchPage.class);
				// Pages 0 to 2 each map to a fixed int typeid; any other page sends no typeid
				// extra. Unlike the list pages, typeid goes as an int, and type is the fixed
				// string arcenumid.
				switch (viewPaper.getCurrentItem()) {
				case 0:
					intent.putExtra("typeid", 2599);
					break;
				case 1:
					intent.putExtra("typeid", 2601);
					break;
				case 2:
					intent.putExtra("typeid", 2603);
					break;
				}
				intent.putExtra("type", "arcenumid");
				startActivity(intent);
			}
		});
	}

	private void setTabsValue() {
		// 设置Tab是自动填充满屏幕的
		tabs.setShouldExpand(true);
		// 设置Tab的分割线是透明的
		tabs.setDividerColor(Color.TRANSPARENT);
		// 设置Tab指示条的高度
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0, dm));
		// 设置Tab标题文字的大小
		tabs.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 16, dm));
		// 设置Tab底部线的颜色
		tabs.setUnderlineColor(Color.TRANSPARENT);
		// 设置Tab文字及选中Tab文字的颜色
		tabs.setTextColor(Color.parseColor("#ffffffff"));
		// Normal and selected titles use the same opaque white, so colour does not mark the
		// selected tab.
		tabs.setSelectedTextColor(Color.parseColor("#ffffffff"));
		tabs.setTabBackground(0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Analytics start and end are paired in onResume and onPause under the label KZTJPage.
		MobclickAgent.onPageEnd("KZTJPage");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("KZTJPage");
		MobclickAgent.onResume(this);
	}

}
