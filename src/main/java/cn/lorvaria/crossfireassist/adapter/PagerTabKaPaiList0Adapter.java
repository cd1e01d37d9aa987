/*
 * Supplies five KaPaiListFragment tabs whose fragments learn which list to show from their
 * arguments: the tab's own title under "type" and the adapter's type field under "typeid". Each
 * fragment is created on first request, given its bundle, and cached in a field, so a later
 * request returns it with the arguments it first got. The titles array drives both the tab labels
 * and the "type" string, so renaming a title changes what the fragment receives.
 */
package cn.lorvaria.crossfireassist.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.crossfireassist.fragment.KaPaiListFragment;

public class PagerTabKaPaiList0Adapter extends FragmentPagerAdapter {

	/**
	 * This field is never reassigned, so every fragment gets a typeid of 0.
	 */
	private int type = 0;
	private final String[] titles0 = { "随从", "武器", "技能", "英雄", "英雄技能" };
																  
    
    private KaPaiListFragment minionListFragment;
    private KaPaiListFragment weaponListFragment;
    private KaPaiListFragment skillListFragment;
    private KaPaiListFragment heroListFragment;
    private KaPaiListFragment heroSkillListFragment;

    public PagerTabKaPaiList0Adapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * The return type is narrowed to String so that getItem can pass the title straight to
     * Bundle.putString.
     */
    @Override
    public String getPageTitle(int position) {
        return titles0[position];
    }

    @Override
    public int getCount() {
        return titles0.length;
    }

    @Override
    public Fragment getItem(int position) {
    	// Stays null for a position outside 0 to 4.
    	Fragment fragment=null;
        switch (position) {
        case 0://随从
        	if(minionListFragment==null){
        		minionListFragment=new KaPaiListFragment();
        		Bundle bundle=new Bundle();
        		// For example, position 2 stores titles0[2] under "type" and 0 under "typeid".
        		bundle.putString("type", this.getPageTitle(position));
        		bundle.putInt("typeid", type);
        		minionListFragment.setArguments(bundle);
        	}
        	fragment=minionListFragment;
            break;
        case 1://武器
        	if(weaponListFragment==null){
        		weaponListFragment=new KaPaiListFragment();
        		Bundle bundle=new Bundle();
        		bundle.putString("type", this.getPageTitle(position));
        		bundle.putInt("typeid", type);
        		weaponListFragment.setArguments(bundle);
        	}
        	fragment=weaponListFragment;
            break;
        case 2://技能
        	if(skillListFragment==null){
        		skillListFragment=new KaPaiListFragment();
        		Bundle bundle=new Bundle();
        		bundle.putString("type", this.getPageTitle(position));
        		bundle.putInt("typeid", type);
        		skillListFragment.setArguments(bundle);
        	}
        	fragment=skillListFragment;
            break;
        case 3://英雄
        	if(heroListFragment==null){
        		heroListFragment=new KaPaiListFragment();
        		Bundle bundle=new Bundle();
        		bundle.putString("type", this.getPageTitle(position));
        		bundle.putInt("typeid", type);
        		heroListFragment.setArguments(bundle);
        	}
        	fragment=heroListFragment;
            break;
        case 4://英雄技能
        	if(heroSkillListFragment==null){
        		heroSkillListFragment=new KaPaiListFragment();
        		Bundle bundle=new Bundle();
        		bundle.putString("type", this.getPageTitle(position));
        		bundle.putInt("typeid", type);
        		heroSkillListFragment.setArguments(bundle);
        	}
        	fragment=heroSkillListFragment;
            break;
        }
        return fragment;
    }

}
