/*
 * Supplies three SPFragment tabs, each built with the numeric id in its case and shown under the
 * title at the same index. Instances are created on first request and held in fields, so each
 * position keeps one fragment. getCount reads the titles array, so its length and the switch must
 * agree. The third id, 33546, breaks the pattern of the first two, so ids cannot be derived from
 * the position.
 */
package cn.lorvaria.crossfireassist.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.crossfireassist.fragment.SPFragment;

public class PagerSlidingTabSPAdapter extends FragmentPagerAdapter {
	
	private final String[] titles = { "阵地战", "生化模式","藏猫猫"
    };		
	
    private SPFragment formationBattleFragment;
    private SPFragment bioModeFragment;
    private SPFragment hideAndSeekFragment;

    public PagerSlidingTabSPAdapter(FragmentManager fm) {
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
        case 0://阵地战
        	if(formationBattleFragment==null){
        		formationBattleFragment=new SPFragment(32514);
        	}
        	fragment=formationBattleFragment;
            break;
        case 1://生化模式
        	if(bioModeFragment==null){
        		bioModeFragment=new SPFragment(32516);
        	}
        	fragment=bioModeFragment;
            break;
        case 2://藏猫猫
        	if(hideAndSeekFragment==null){
        		hideAndSeekFragment=new SPFragment(33546);
        	}
        	fragment=hideAndSeekFragment;
            break;
        }
        return fragment;
    }
}
