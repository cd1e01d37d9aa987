/*
 * Supplies four VIFragment video tabs, each built with its own numeric id and shown under the
 * title at the same index. getItem creates a tab's fragment the first time its position is
 * requested and keeps it in a field, so the pager gets one instance per position. The ids rise by
 * two from 32496 to 32502 in tab order and are passed straight to the constructor. Any position
 * beyond 3 returns null.
 */
package cn.lorvaria.crossfireassist.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.crossfireassist.fragment.VIFragment;

public class PagerSlidingTabSLAdapter extends FragmentPagerAdapter {
	
	private final String[] titles = { "教学视频", "竞技视频","闯关视频","娱乐视频"
    };		
	
    private VIFragment teachingVideoFragment;
    private VIFragment competitiveVideoFragment;
    private VIFragment levelVideoFragment;
    private VIFragment entertainmentVideoFragment;

    public PagerSlidingTabSLAdapter(FragmentManager fm) {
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
        case 0://教学视频
        	if(teachingVideoFragment==null){
        		teachingVideoFragment=new VIFragment(32496);
        	}
        	fragment=teachingVideoFragment;
            break;
        case 1://竞技视频
        	if(competitiveVideoFragment==null){
        		competitiveVideoFragment=new VIFragment(32498);
        	}
        	fragment=competitiveVideoFragment;
            break;
        case 2://闯关视频
        	if(levelVideoFragment==null){
        		levelVideoFragment=new VIFragment(32500);
        	}
        	fragment=levelVideoFragment;
            break;
        case 3://娱乐视频
        	if(entertainmentVideoFragment==null){
        		entertainmentVideoFragment=new VIFragment(32502);
        	}
        	fragment=entertainmentVideoFragment;
            break;
        }
        return fragment;
    }
}
