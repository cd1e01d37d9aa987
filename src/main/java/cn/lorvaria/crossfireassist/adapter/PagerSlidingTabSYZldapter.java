/*
 * Supplies the three tabs of a pager, each a FrushFragment that receives a different typeid in its
 * arguments. The titles array determines both how many pages exist and their labels. getItem
 * lazily creates the fragment for a position, caches it in a field and returns the cached one on
 * later calls, so each tab keeps a single instance.
 */
package cn.lorvaria.crossfireassist.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.crossfireassist.fragment.FrushFragment;

public class PagerSlidingTabSYZldapter extends FragmentPagerAdapter {
	/**
	 * These labels pair by index with getItem: 0 with typeid 2599, 1 with 2601 and 2 with 2603.
	 */
	private final String[] titles = { "新手攻略", "技巧分享", "进阶攻略"};
	
	private FrushFragment firstFragment;
	private FrushFragment secondFragment;
	private FrushFragment thirdFragment;
	public PagerSlidingTabSYZldapter (FragmentManager fm) {
		super(fm);
	}
    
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
			// The bundle is built and attached only on first creation, so the cached fragment
			// keeps its original typeid.
			if (firstFragment == null){
				firstFragment = new FrushFragment();
				 bundle=new Bundle();
				bundle.putInt("typeid", 2599);
				firstFragment.setArguments(bundle);
			}
			return firstFragment;
			
		case 1:
			if(secondFragment==null){
				secondFragment=new FrushFragment();
				bundle=new Bundle();
				bundle.putInt("typeid", 2601);
				secondFragment.setArguments(bundle);
			}
			return secondFragment;
			
		case 2:
			if(thirdFragment==null){
				thirdFragment=new FrushFragment();
				bundle=new Bundle();
				bundle.putInt("typeid", 2603);
				thirdFragment.setArguments(bundle);
			}
			return thirdFragment;
		}
		
		// A position outside 0 to 2 returns null.
		return null;
	}
}
