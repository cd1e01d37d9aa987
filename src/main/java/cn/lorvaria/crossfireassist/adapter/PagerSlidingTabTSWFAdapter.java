/*
 * Supplies three SPFragment tabs, each built with the numeric id its case names, with titles taken
 * from the array at the same index. The ids are not in tab order (36980, 36984, 36982), so
 * swapping positions 1 and 2 also requires swapping their ids. Fragments are created lazily and
 * cached in fields, and an unmatched position returns null.
 */
package cn.lorvaria.crossfireassist.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.crossfireassist.fragment.SPFragment;

public class PagerSlidingTabTSWFAdapter extends FragmentPagerAdapter {

    private final String[] titles = {
    		"手雷大乱斗", "火力无限","刀王大乱斗"
    };
    
    private SPFragment firstTabFragment;
    private SPFragment secondTabFragment;
    private SPFragment thirdTabFragment;

    public PagerSlidingTabTSWFAdapter(FragmentManager fm) {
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
        		firstTabFragment=new SPFragment(36980);
        	}
        	fragment=firstTabFragment;
            break;
        case 1:
        	if(secondTabFragment==null){
        		secondTabFragment=new SPFragment(36984);
        	}
        	fragment=secondTabFragment;
            break;
        case 2:
        	if(thirdTabFragment==null){
        		thirdTabFragment=new SPFragment(36982);
        	}
        	fragment=thirdTabFragment;
            break;
        }
        return fragment;
    }
}
