/*
 * Supplies five KZFragment tabs, one per title, each constructed with the numeric id its switch
 * case names. getItem creates a page the first time its position is asked for and caches it in its
 * field, and later requests return the cached page. Titles and cases are matched by index only, so
 * reordering the titles array without reordering the cases would put titles on the wrong pages.
 */
package cn.lorvaria.crossfireassist.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.crossfireassist.fragment.KZFragment;

public class PagerSlidingTabKZAdapter extends FragmentPagerAdapter {
	
	private final String[] titles = { 
			"主武器", "副武器","近身武器","投掷武器", "道具"
    };																  
    
    private KZFragment mainWeaponFragment;
    private KZFragment sideWeaponFragment;
    private KZFragment meleeWeaponFragment;
    private KZFragment throwWeaponFragment;
    private KZFragment propFragment;

    public PagerSlidingTabKZAdapter(FragmentManager fm) {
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
        case 0://主武器
        	if(mainWeaponFragment==null){
        		mainWeaponFragment=new KZFragment(32520);
        	}
        	fragment=mainWeaponFragment;
            break;
        case 1://副武器
        	if(sideWeaponFragment==null){
        		sideWeaponFragment=new KZFragment(32522);
        	}
        	fragment=sideWeaponFragment;
            break;
        case 2://近身武器
        	if(meleeWeaponFragment==null){
        		meleeWeaponFragment=new KZFragment(32524);
        	}
        	fragment=meleeWeaponFragment;
            break;
        case 3://投掷武器
        	if(throwWeaponFragment==null){
        		throwWeaponFragment=new KZFragment(32526);
        	}
        	fragment=throwWeaponFragment;
            break;
        // This id does not follow the step of two seen in the first four cases (32520 to 32526),
        // so each id has to be read from its case rather than computed from the position.
        case 4://道具
        	if(propFragment==null){
        		propFragment=new KZFragment(33548);
        	}
        	fragment=propFragment;
            break;
        }
        return fragment;
    }
}
