/*
 * Hosts a tabbed pager of card lists, where the "type" argument (0 to 3) picks which
 * PagerTabKaPaiListAdapter is built and how many neighbouring pages are kept alive. onCreateView
 * reads type, initView sets up the pager and binds the tab strip to it, then setTabsValue styles
 * the strip. onResume/onPause report page start and end to Umeng analytics.
 */
package cn.lorvaria.crossfireassist.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lorvaria.crossfireassist.R;
import cn.lorvaria.crossfireassist.adapter.PagerTabKaPaiListAdapter;
import cn.lorvaria.crossfireassist.view.JazzyViewPager;
import cn.lorvaria.crossfireassist.view.PagerSlidingTabStrip2;

import com.umeng.analytics.MobclickAgent;

/**
 * 宠物卡牌的一级页面
 * 
 */
public class KaPaiFragment extends Fragment {
	private View view;
	private int type;
	
	private PagerTabKaPaiListAdapter adapter0, adapter1, adapter2, adapter3;
	private JazzyViewPager viewPaper;
	private PagerSlidingTabStrip2 tabs;
	private DisplayMetrics dm;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.kapai_list,container, false);
		// If "type" is absent, getInt yields 0 and the first branch is taken. A value outside 0 to
		// 3 leaves the pager without an adapter.
		type=getArguments().getInt("type");
		
		initView();
		setTabsValue();
		
		return view;
	}
	//初始化view控件
	private void initView(){
		dm = getResources().getDisplayMetrics();
		viewPaper=(JazzyViewPager) view.findViewById(R.id.pager_kapai_list);
		tabs=(PagerSlidingTabStrip2) view.findViewById(R.id.tabs_kapai_list);
		
		if (type == 0) {
			adapter0 = new PagerTabKaPaiListAdapter(getChildFragmentManager(), 0);
			viewPaper.setAdapter(adapter0);
			// The offscreen limit keeps up to this many pages on each side alive, so their child
			// fragments are retained while swiping. The limits differ per type: 5, 9, 6 and 5.
			viewPaper.setOffscreenPageLimit(5);

		} else if (type == 1) {
			adapter1 = new PagerTabKaPaiListAdapter(getChildFragmentManager(), 1);
			viewPaper.setAdapter(adapter1);
			viewPaper.setOffscreenPageLimit(9);

		} else if (type == 2) {
			adapter2 = new PagerTabKaPaiListAdapter(getChildFragmentManager(), 2);
			viewPaper.setAdapter(adapter2);
			viewPaper.setOffscreenPageLimit(6);

		} else if (type == 3) {
			adapter3 = new PagerTabKaPaiListAdapter(getChildFragmentManager(), 3);
			viewPaper.setAdapter(adapter3);
			viewPaper.setOffscreenPageLimit(5);

		}

		// The strip is bound after setAdapter, so it is attached to a pager that already has its
		// pages.
		tabs.setViewPager(viewPaper);
		viewPaper.setCurrentItem(0);
	}
	//设置标签样式
	private void setTabsValue() {
		tabs.setShouldExpand(true);

		tabs.setTextColor(Color.parseColor("#c1c1c1"));

		// Converting 0 dip gives 0 px, so both the underline and the indicator have no height.
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, dm));

		tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, dm));

		// 14 sp is converted to pixels with the display metrics, so the tab text follows the
		// user's font scale.
		tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, dm));

		tabs.setSelectedTextColor(Color.parseColor("#ffffffff"));

		tabs.setTabBackground(0);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("KaPaiFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("KaPaiFragment");
	}

}
