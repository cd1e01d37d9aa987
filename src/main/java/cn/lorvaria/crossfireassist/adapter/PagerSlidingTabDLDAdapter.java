/*
 * Supplies three tabbed pages, each a NewsListPageFragment built with its own numeric id, with
 * titles taken from the titles array. getCount comes from the array length, so the titles and the
 * switch cases must stay in step. Each fragment is created on first request and kept in a field,
 * so later calls for the same position return the same instance. A position outside 0 to 2 yields
 * null.
 */
package cn.lorvaria.crossfireassist.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.crossfireassist.fragment.NewsListPageFragment;

public class PagerSlidingTabDLDAdapter extends FragmentPagerAdapter {

    private final String[] titles = {
    		"手雷大乱斗", "火力无限","刀王大乱斗"
    };
    
    private NewsListPageFragment firstTabFragment;
    private NewsListPageFragment secondTabFragment;
    private NewsListPageFragment thirdTabFragment;

    public PagerSlidingTabDLDAdapter(FragmentManager fm) {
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
        case 0:
        	if(firstTabFragment==null){
        		firstTabFragment=new NewsListPageFragment(36980);
        	}
        	fragment=firstTabFragment;
            break;
        case 1:
        	if(secondTabFragment==null){
        		secondTabFragment=new NewsListPageFragment(36984);
        	}
        	fragment=secondTabFragment;
            break;
        case 2:
        	if(thirdTabFragment==null){
        		thirdTabFragment=new NewsListPageFragment(36982);
        	}
        	fragment=thirdTabFragment;
            break;
        }
        return fragment;
    }

}
