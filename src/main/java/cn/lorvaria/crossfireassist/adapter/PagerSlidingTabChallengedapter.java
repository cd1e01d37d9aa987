/*
 * Supplies the two pages of a tabbed pager, each a GongzhuFragment built with a different typeid
 * argument. The titles array fixes both the page count and the tab labels. getItem creates each
 * fragment once, keeps it in a field and returns that same instance on later calls.
 */
package cn.lorvaria.crossfireassist.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.crossfireassist.fragment.GongzhuFragment;

public class PagerSlidingTabChallengedapter extends FragmentPagerAdapter {
	
	/**
	 * Index order must match the getItem cases: label 0 goes with typeid 31072 and label 1 with
	 * 31074.
	 */
	private final String[] titles = { "装备图鉴" ,"其他图鉴"};

	
	private GongzhuFragment firstFragment;
	private GongzhuFragment secondFragment;
	
	public PagerSlidingTabChallengedapter (FragmentManager fm) {
		super(fm);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Fragment getItem(int position) {
		Bundle bundle;		
		switch (position){			
		case 0:
			// The typeid argument is set only when the fragment is first created, before it is
			// handed to the pager.
			if (firstFragment == null){
				firstFragment = new GongzhuFragment();
				bundle=new Bundle();
				bundle.putInt("typeid", 31072);
				firstFragment.setArguments(bundle);
			}
			return firstFragment;
	
		case 1:
			if (secondFragment == null){
				secondFragment = new GongzhuFragment();
				bundle=new Bundle();
				bundle.putInt("typeid", 31074);
				secondFragment.setArguments(bundle);
			}
			return secondFragment;
	
		}
		// Any position outside cases 0 and 1 yields null.
		return null;
	}

	
}
