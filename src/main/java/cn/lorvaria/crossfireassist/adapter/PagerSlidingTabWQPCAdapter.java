/*
 * Supplies five NewsListPageFragment tabs, one per title, each built with the numeric id named in
 * its case. The ids rise by two in tab order, from 38270 for position 0 to 38278 for position 4,
 * but each is written out rather than computed. getItem builds a page on its first request and
 * keeps it in a field, so repeated requests for a position reuse it. getCount follows the titles
 * array, so adding a title needs a matching case or getItem returns null.
 */
package cn.lorvaria.crossfireassist.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.crossfireassist.fragment.NewsListPageFragment;

public class PagerSlidingTabWQPCAdapter extends FragmentPagerAdapter {
	
	private final String[] titles = { 
			"主武器", "副武器","近身武器","投掷武器", "道具"
    };																  
    
    private NewsListPageFragment mainWeaponFragment;
    private NewsListPageFragment sideWeaponFragment;
    private NewsListPageFragment meleeWeaponFragment;
    private NewsListPageFragment throwWeaponFragment;
    private NewsListPageFragment propFragment;

    public PagerSlidingTabWQPCAdapter(FragmentManager fm) {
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
    	// Stays null when no case matches the position.
    	Fragment fragment=null;
        switch (position) {
        case 0://主武器
        	if(mainWeaponFragment==null){
        		mainWeaponFragment=new NewsListPageFragment(38270);
        	}
        	fragment=mainWeaponFragment;
            break;
        case 1://副武器
        	if(sideWeaponFragment==null){
        		sideWeaponFragment=new NewsListPageFragment(38272);
        	}
        	fragment=sideWeaponFragment;
            break;
        case 2://近身武器
        	if(meleeWeaponFragment==null){
        		meleeWeaponFragment=new NewsListPageFragment(38274);
        	}
        	fragment=meleeWeaponFragment;
            break;
        case 3://投掷武器
        	if(throwWeaponFragment==null){
        		throwWeaponFragment=new NewsListPageFragment(38276);
        	}
        	fragment=throwWeaponFragment;
            break;
        case 4://道具
        	if(propFragment==null){
        		propFragment=new NewsListPageFragment(38278);
        	}
        	fragment=propFragment;
            break;
        }
        return fragment;
    }
}
