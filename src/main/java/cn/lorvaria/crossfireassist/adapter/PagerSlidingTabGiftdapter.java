/*
 * Supplies two gift tabs: position 0 is a RecGiftFragment and position 1 is a LatestGiftFragment,
 * each created once and cached in a field. Each fragment's numeric id reaches it as the "typeid"
 * int argument, which is set before the fragment is first returned to the pager.
 */
package cn.lorvaria.crossfireassist.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.crossfireassist.fragment.LatestGiftFragment;
import cn.lorvaria.crossfireassist.fragment.RecGiftFragment;

public class PagerSlidingTabGiftdapter extends FragmentPagerAdapter {

	private final String[] titles = { "热门推荐", "最新礼包" };

	private RecGiftFragment recommendedGiftFragment;
	private LatestGiftFragment latestGiftFragment;

	public PagerSlidingTabGiftdapter(FragmentManager fm) {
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
		Fragment fragment = null;
		switch (position) {
		case 0:
			if (recommendedGiftFragment == null) {
				recommendedGiftFragment = new RecGiftFragment();
				Bundle bundle = new Bundle();
				// setArguments runs only on a new instance, so a cached fragment keeps the
				// arguments it was first given.
				bundle.putInt("typeid", 4277);
				recommendedGiftFragment.setArguments(bundle);
			}
			fragment = recommendedGiftFragment;
			break;
		case 1:
			if (latestGiftFragment == null) {
				latestGiftFragment = new LatestGiftFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("typeid", 4365);
				latestGiftFragment.setArguments(bundle);
			}
			fragment = latestGiftFragment;
			break;
		}
		return fragment;
	}
}
