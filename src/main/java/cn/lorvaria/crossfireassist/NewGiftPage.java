/*
 * Shows a gift list as a swipeable JazzyViewPager fed by PagerSlidingTabGiftdapter. A
 * PagerSlidingTabStrip is bound to the same pager, and two extra header TextViews jump to pages 0
 * and 1. onCreate builds the adapter, initView wires the pager and strip, initClick attaches the
 * listeners, and setTabsValue styles the strip; setTabsValue needs dm and tabs, which initView
 * sets. The page-change listener keeps currentItem as the last selected page so it can clear the
 * old header tab's background when the selection moves. Analytics page tracking starts in onResume
 * and ends in onPause.
 */
package cn.lorvaria.crossfireassist;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorvaria.crossfireassist.adapter.PagerSlidingTabGiftdapter;
import cn.lorvaria.crossfireassist.view.JazzyViewPager;
import cn.lorvaria.crossfireassist.view.PagerSlidingTabStrip;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

public class NewGiftPage extends BaseActivity {
	private PagerSlidingTabStrip tabs;// 顶部导航控件
	private DisplayMetrics dm;
	private PagerSlidingTabGiftdapter adapter;

	/**
	 * Last page reported by onPageSelected; it starts at 0 to match the setCurrentItem(0) in
	 * initView.
	 */
	private int currentItem = 0; // 标识当前页面，做切换处理
	private JazzyViewPager viewPaper;
	private ImageView ivBack;
	private RelativeLayout rl_search;
	private TextView tv_hotGift, tv_newGift;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_gift_list);
		// The adapter must exist before initView, which hands it to the pager.
		adapter = new PagerSlidingTabGiftdapter(getSupportFragmentManager());
		initView();
		initClick();
		setTabsValue();
	}

	private void initView() {
		dm = getResources().getDisplayMetrics();
		viewPaper = (JazzyViewPager) findViewById(R.id.pager);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		ivBack = (ImageView) findViewById(R.id.btn_back);
		rl_search = (RelativeLayout) findViewById(R.id.rl_search);
		tv_hotGift = (TextView) findViewById(R.id.tv_tab_hot);
		tv_newGift = (TextView) findViewById(R.id.tv_tab_new);
		viewPaper.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
		viewPaper.setAdapter(adapter);
		// The strip reads its tabs from the pager, so the adapter is set on the pager first.
		tabs.setViewPager(viewPaper);
		viewPaper.setCurrentItem(0);
		// Keeps up to 8 pages on each side of the current one alive instead of rebuilding them
		// while swiping.
		viewPaper.setOffscreenPageLimit(8);
	}

	private void initClick() {
		// 返回事件
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rl_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(NewGiftPage.this, SearchGiftPage.class));
			}
		});
		tv_hotGift.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewPaper.setCurrentItem(0);
			}
		});
		tv_newGift.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewPaper.setCurrentItem(1);
			}
		}); 
		viewPaper.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Moving from page 1 to 0: currentItem is 1, so the new-gift tab is made fully
				// transparent and the hot tab gets search_bg; moving from 0 to 1 mirrors this. Any
				// other position only updates currentItem, and then no background is cleared on
				// the next switch.
				switch (position) {
				case 0:
					if (currentItem == 1) {
						tv_newGift
								.setBackgroundColor(Color.parseColor("#00000000"));
					}
					tv_hotGift.setBackgroundResource(R.drawable.search_bg);
					break;
				case 1:
					if (currentItem == 0) {
						tv_hotGift
								.setBackgroundColor(Color.parseColor("#00000000"));
					}
					tv_newGift.setBackgroundResource(R.drawable.search_bg);

					break;
				default:
					break;
				}

				currentItem = position;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	private void setTabsValue() {
		// 设置Tab是自动填充满屏幕的
		tabs.setShouldExpand(true);
		// 设置Tab的分割线颜色
		tabs.setDividerColor(Color.parseColor("#847a6c"));
		// 设置Tab底部线的高度
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0, dm));
		// 设置Tab Title文字大小
		tabs.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 16, dm));
		// 设置Tab选中和末选中的文字颜色
		tabs.setTextColor(Color.parseColor("#ffffffff"));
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
		MobclickAgent.onPageEnd("NewGiftPage");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("NewGiftPage");
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}
}
