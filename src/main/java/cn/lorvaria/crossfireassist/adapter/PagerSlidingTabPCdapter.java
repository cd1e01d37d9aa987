/*
 * Supplies the three pages of a tabbed pager, each a GongYXFragment given its own typeid argument.
 * The titles array sets the page count and the tab labels. getItem creates a fragment only on the
 * first request for its position, stores it in the matching field and returns that instance
 * afterwards, so the bundle is attached once per position.
 */
package cn.lorvaria.crossfireassist.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.crossfireassist.fragment.GongYXFragment;

public class PagerSlidingTabPCdapter extends FragmentPagerAdapter {
	
	/**
	 * Label order lines up with getItem: position 0 uses typeid 31558, position 1 uses 31560 and
	 * position 2 uses 31562.
	 */
	private final String[] titles = { "BOSS", "中立生物", "敌对生物"};

	
	private GongYXFragment firstFragment;
	private GongYXFragment secondFragment;
	private GongYXFragment thirdFragment;
	
	public PagerSlidingTabPCdapter (FragmentManager fm) {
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
			// A fragment is created and its arguments are attached only when the cached field is
			// still null.
			if (firstFragment == null){
				firstFragment = new GongYXFragment();
				bundle=new Bundle();
				bundle.putInt("typeid", 31558);
				firstFragment.setArguments(bundle);
			}
			return firstFragment;
	
		case 1:
			if (secondFragment == null){
				secondFragment = new GongYXFragment();
				bundle=new Bundle();
				bundle.putInt("typeid", 31560);
				secondFragment.setArguments(bundle);
			}
			return secondFragment;
			
		case 2:
			if (thirdFragment == null){
				thirdFragment = new GongYXFragment();
				bundle=new Bundle();
				bundle.putInt("typeid", 31562);
				thirdFragment.setArguments(bundle);
			}
			return thirdFragment;
	
		}
		// A position not covered by the three cases returns null.
		return null;
	}

	
}
