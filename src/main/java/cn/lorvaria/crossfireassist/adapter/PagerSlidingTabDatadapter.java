/*
 * Supplies the three pages of a tabbed pager, each a GongYXFragment that differs only in its
 * typeid argument. The titles array sets the page count and the labels. getItem builds each
 * fragment lazily the first time its position is asked for and then returns the cached field, so
 * each position keeps one fragment instance for the adapter's lifetime.
 */
package cn.lorvaria.crossfireassist.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.crossfireassist.fragment.GongYXFragment;

public class PagerSlidingTabDatadapter extends FragmentPagerAdapter {
	
	/**
	 * Positions 0, 1 and 2 pair these labels with typeids 31368, 31370 and 31372 in getItem, so
	 * reordering one requires reordering the other.
	 */
	private final String[] titles = { "魔法书", "食物", "武器"};

	
	private GongYXFragment firstFragment;
	private GongYXFragment secondFragment;
	private GongYXFragment thirdFragment;
	
	public PagerSlidingTabDatadapter (FragmentManager fm) {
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
			// The null check keeps the first-built fragment, so its arguments are set only once.
			if (firstFragment == null){
				firstFragment = new GongYXFragment();
				bundle=new Bundle();
				bundle.putInt("typeid", 31368);
				firstFragment.setArguments(bundle);
			}
			return firstFragment;
	
		case 1:
			if (secondFragment == null){
				secondFragment = new GongYXFragment();
				bundle=new Bundle();
				bundle.putInt("typeid", 31370);
				secondFragment.setArguments(bundle);
			}
			return secondFragment;
			
		case 2:
			if (thirdFragment == null){
				thirdFragment = new GongYXFragment();
				bundle=new Bundle();
				bundle.putInt("typeid", 31372);
				thirdFragment.setArguments(bundle);
			}
			return thirdFragment;
	
		}
		// Positions beyond 2 fall through the switch and return null.
		return null;
	}

	
}
