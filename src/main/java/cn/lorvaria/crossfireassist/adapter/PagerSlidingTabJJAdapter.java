/*
 * Supplies three tabs, each an SPFragment constructed with the numeric id for its position, with
 * titles read from the titles array at the same index. Fragments are made lazily and kept in
 * fields, so repeated getItem calls for one position return one instance. getCount is the length
 * of titles, so a title added without a matching case makes getItem return null for it.
 */
package cn.lorvaria.crossfireassist.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.crossfireassist.fragment.SPFragment;

public class PagerSlidingTabJJAdapter extends FragmentPagerAdapter {
	
	private final String[] titles = { "团队战", "个人战","爆破战"};
																	  
    
    private SPFragment teamBattleFragment;
    private SPFragment personalBattleFragment;
    private SPFragment bombBattleFragment;

    public PagerSlidingTabJJAdapter(FragmentManager fm) {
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
        case 0://团队战
        	if(teamBattleFragment==null){
        		teamBattleFragment=new SPFragment(32506);
        	}
        	fragment=teamBattleFragment;
            break;
        case 1://个人战
        	if(personalBattleFragment==null){
        		personalBattleFragment=new SPFragment(32510);
        	}
        	fragment=personalBattleFragment;
            break;
        case 2://爆破战
        	if(bombBattleFragment==null){
        		bombBattleFragment=new SPFragment(32508);
        	}
        	fragment=bombBattleFragment;
            break;
        }
        return fragment;
    }
}
