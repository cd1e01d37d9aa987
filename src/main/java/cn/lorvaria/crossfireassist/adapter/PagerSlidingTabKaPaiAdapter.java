/*
 * Supplies four KaPaiFragment tabs that differ only in the "type" int argument, which equals the
 * tab's position (0 to 3). Each fragment is created on first request, given its arguments bundle
 * before being returned, and then cached, so later calls reuse it without new arguments. getCount
 * follows the titles array, so every title needs a matching case.
 */
package cn.lorvaria.crossfireassist.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.crossfireassist.fragment.KaPaiFragment;

public class PagerSlidingTabKaPaiAdapter extends FragmentPagerAdapter {
	
	/**
	 * The order of this array sets both the tab labels and, through getItem, the type that each
	 * tab's fragment receives.
	 */
	private final String[] titles = { 
			"类别", "职业", "种族", "稀有度" };																  
    
    private KaPaiFragment categoryFragment;
    private KaPaiFragment professionFragment;
    private KaPaiFragment raceFragment;
    private KaPaiFragment rarityFragment;

    public PagerSlidingTabKaPaiAdapter(FragmentManager fm) {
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
    	Fragment fragment=null;
        switch (position) {
        case 0://类别
        	if(categoryFragment==null){
        		categoryFragment=new KaPaiFragment();
        		Bundle bundle=new Bundle();
        		// Because type equals position here, a fifth tab needs both a fifth title and a
        		// case passing 4; without the case, getItem returns null for that tab.
        		bundle.putInt("type", 0);
        		categoryFragment.setArguments(bundle);
        	}
        	fragment=categoryFragment;
            break;
        case 1://职业
        	if(professionFragment==null){
        		professionFragment=new KaPaiFragment();
        		Bundle bundle=new Bundle();
        		bundle.putInt("type", 1);
        		professionFragment.setArguments(bundle);
        	}
        	fragment=professionFragment;
            break;
        case 2://种族
        	if(raceFragment==null){
        		raceFragment=new KaPaiFragment();
        		Bundle bundle=new Bundle();
        		bundle.putInt("type", 2);
        		raceFragment.setArguments(bundle);
        	}
        	fragment=raceFragment;
            break;
        case 3://稀有度
        	if(rarityFragment==null){
        		rarityFragment=new KaPaiFragment();
        		Bundle bundle=new Bundle();
        		bundle.putInt("type", 3);
        		rarityFragment.setArguments(bundle);
        	}
        	fragment=rarityFragment;
            break;
        }
        return fragment;
    }

}
