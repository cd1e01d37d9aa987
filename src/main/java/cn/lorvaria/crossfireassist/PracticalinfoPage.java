/*
 * Hosts a swipeable set of tabbed pages: a JazzyViewPager with a tablet transition, fed by
 * PagerSlidingTabPCdapter and labelled by a PagerSlidingTabStrip. The title and typename come from
 * the launching intent. The search button opens SearchPage with a typeid chosen by the current
 * tab, plus that typename. The Back button closes the page.
 */
package cn.lorvaria.crossfireassist;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.crossfireassist.adapter.PagerSlidingTabPCdapter;
import cn.lorvaria.crossfireassist.view.JazzyViewPager;
import cn.lorvaria.crossfireassist.view.PagerSlidingTabStrip;

import com.umeng.analytics.MobclickAgent;

public class PracticalinfoPage extends BaseActivity {

	// 实例化控件
	private JazzyViewPager viewPaper;
	private PagerSlidingTabStrip tabs;
	private DisplayMetrics dm;
	private PagerSlidingTabPCdapter adapter;
	private ImageView ivBack;
	private String title;
	private String typename;
	private TextView tvTitle;
	private ImageView btn_search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yingxiontj_list);

		// The adapter must exist before initView, because initView attaches it to the pager.
		adapter = new PagerSlidingTabPCdapter(getSupportFragmentManager());
		// 实例化控件
		initView();
		// 初始化事件
		initClick();
		// 设置Tabs属性的值
		setTabsValue();
		// Extras are read after the handlers are set. This is fine because the search handler
		// reads typename only when tapped.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			title = bundle.getString("title");
			typename = bundle.getString("typename");
		}
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(title);
	}

	private void initView() {
		
		btn_search = (ImageView) findViewById(R.id.btn_search);
		dm = getResources().getDisplayMetrics();
		viewPaper = (JazzyViewPager) findViewById(R.id.pager);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		ivBack = (ImageView) findViewById(R.id.btn_back);
		viewPaper.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
		viewPaper.setAdapter(adapter);
		tabs.setViewPager(viewPaper);

		// 设置内容界面的初始页码
		viewPaper.setCurrentItem(0);
		// Keeps up to three pages on each side of the current one alive instead of recreating
		// them.
		viewPaper.setOffscreenPageLimit(3);
	}

	private void initClick() {
		// 搜索按钮按当前页传入对应的typeid
		btn_search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PracticalinfoPage.this, SearchPage.class);
				int currentItem = viewPaper.getCurrentItem();
				// Tabs 0 to 2 each map to their own typeid. Any other index sends no typeid, and
				// SearchPage receives only the type.
				switch (currentItem) {
				case 0:
					intent.putExtra("typeid", 31558);
					break;
				case 1:
					intent.putExtra("typeid", 31560);
					break;
				case 2:
					intent.putExtra("typeid", 31562);
					break;
				default:
					break;
				}
				intent.putExtra("type", typename);
				startActivity(intent);
			}
		});
		
		
		// 返回键监听器
		ivBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void setTabsValue() {
		// 设置Tab是自动填充满屏幕的
		tabs.setShouldExpand(true);
		// 设置Tab的分割线是透明的
		tabs.setDividerColor(Color.TRANSPARENT);
		// Unselected and selected text are both white, so tabs are not told apart by color.
		tabs.setTextColor(Color.parseColor("#ffffffff"));
		// 设置Tab底部线的高度
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0, dm));
		// 设置Tab Indicator的高度
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0, dm));
		// 设置Tab标题文字的大小
		tabs.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 16, dm));
		// 设置Tab Indicator的颜色
		tabs.setIndicatorColor(Color.TRANSPARENT);
		// 设置选中Tab文字的颜色
		tabs.setSelectedTextColor(Color.parseColor("#ffffffff"));
		// 取消点击Tab时的背景色
		tabs.setTabBackground(Color.TRANSPARENT);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * onPause是与onResume相对应的方法，可以看作一个Activity的END事件,在OnPause中反初始化用户数据。
	 * onStop是与onStart相对应的方法，可以看作一个Activity的END事件，主要做些值的保存。 两者的调用时机的区别就是
	 * onPause是在跳转另一个Activity之前调用，而onStop是在跳转另一个Activity之后调用。
	 * 
	 * 友盟提供的统计方式：在onPause方法中调用 MobclickAgent.onPageEnd 和 MobclickAgent.onPause，
	 * 在onResume方法中调用 MobclickAgent.onPageStart 和 MobclickAgent.onResume。
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// The same page name is used in onResume so the two events pair up.
		MobclickAgent.onPageEnd("PracticalinfoPage");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PracticalinfoPage");
		MobclickAgent.onResume(this);
	}

}
