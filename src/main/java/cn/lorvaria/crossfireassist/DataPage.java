/*
 * Shows a swipeable pager of data categories with a styled tab strip and a search button that
 * opens SearchPage for the category on the current tab. onCreate builds the adapter before
 * initView attaches it to the pager. It calls setTabsValue after initView because setTabsValue
 * needs the tabs view and the display metrics set there. The search click maps tab 0, 1 or 2 to a
 * typeid extra and always adds a "type" extra of "typeid". Page start and end are reported to
 * MobclickAgent.
 */
package cn.lorvaria.crossfireassist;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import cn.lorvaria.crossfireassist.adapter.PagerSlidingTabDatadapter;
import cn.lorvaria.crossfireassist.view.JazzyViewPager;
import cn.lorvaria.crossfireassist.view.PagerSlidingTabStrip;

import com.umeng.analytics.MobclickAgent;

/**
 * @see 资料分类界面
 * 
 */
public class DataPage extends BaseActivity {
	private PagerSlidingTabStrip tabs;
	private JazzyViewPager viewPaper;
	private PagerSlidingTabDatadapter adapter;
	private DisplayMetrics dm;
	private ImageView btn_search;
	private ImageView ivBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yingxiontj_list);
		adapter = new PagerSlidingTabDatadapter(getSupportFragmentManager());
		initView();
		initClick();

		setTabsValue();
	}

	/**
	 * 初始化界面控件
	 */
	private void initView() {

		dm = getResources().getDisplayMetrics();
		viewPaper = (JazzyViewPager) findViewById(R.id.pager);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		viewPaper.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
		viewPaper.setAdapter(adapter);

		tabs.setViewPager(viewPaper);
		viewPaper.setCurrentItem(0);
		// Keeps up to three pages on each side of the current one alive, so swiping between them
		// does not rebuild their fragments.
		viewPaper.setOffscreenPageLimit(3);

		btn_search = (ImageView) findViewById(R.id.btn_search);
		ivBack = (ImageView) findViewById(R.id.btn_back);

	}

	/**
	 * 对控件进行点击事件
	 */
	private void initClick() {
		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DataPage.this, SearchPage.class);
				// The tab index picks the typeid extra; for any index past 2 no typeid is added,
				// but "type" is still set below.
				int currentItem = viewPaper.getCurrentItem();
				switch (currentItem) {
				case 0:
					intent.putExtra("typeid", 31368);
					break;
				case 1:
					intent.putExtra("typeid", 31370);
					break;
				case 2:
					intent.putExtra("typeid", 31372);
					break;
				default:
					break;
				}
				intent.putExtra("type", "typeid");
				startActivity(intent);
			}
		});

		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 设置PAGETABSTRIP的样式
	 */
	private void setTabsValue() {
		tabs.setShouldExpand(true);
		// Color.alpha(0) yields 0, which as a color int is fully transparent, so the dividers are
		// invisible.
		tabs.setDividerColor(Color.alpha(0));
		tabs.setTextColor(Color.parseColor("#ffffffff"));
		// Both heights are 0 dp and so become 0 px, which leaves no underline or indicator bar.
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0, dm));
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0, dm));
		// 16 sp is converted with the scaled density, e.g. 24 px at a scale of 1.5.
		tabs.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 16, dm));
		tabs.setSelectedTextColor(Color.parseColor("#ffffffff"));
		tabs.setTabBackground(0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * @see 统计有关方法
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("DataPage");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("DataPage");
		MobclickAgent.onResume(this);
	}
}
