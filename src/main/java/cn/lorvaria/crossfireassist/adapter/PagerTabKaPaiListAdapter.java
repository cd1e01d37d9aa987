/*
 * Shows a tabbed pager of KaPaiListFragment pages, where the constructor's type (0 to 3) picks one
 * of four title arrays. getCount and getPageTitle both read the array chosen by type. getItem
 * creates each page's fragment the first time its position is asked for and caches it in a field
 * for that position and type. Each fragment gets its tab title in an argument Bundle, under a key
 * that depends on type, plus the type itself under "typeid". Any type outside 0 to 3 gives zero
 * pages, empty titles and null fragments.
 */
package cn.lorvaria.crossfireassist.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.crossfireassist.fragment.KaPaiListFragment;

public class PagerTabKaPaiListAdapter extends FragmentPagerAdapter {
	
	/**
	 * Cached pages for type 0, one per entry of titles0. Each stays null until getItem first asks
	 * for its position. Because type is fixed in the constructor, only the group of fields
	 * matching type is ever filled.
	 */
	private KaPaiListFragment fragmentPos0Type0;
	private KaPaiListFragment fragmentPos1Type0;
	private KaPaiListFragment fragmentPos2Type0;
	private KaPaiListFragment fragmentPos3Type0;
	private KaPaiListFragment fragmentPos4Type0;
	
	/**
	 * Nine cached pages for type 1, matching the nine entries of titles1 and the cases 0 to 8 in
	 * getItem.
	 */
	private KaPaiListFragment fragmentPos0Type1;
	private KaPaiListFragment fragmentPos1Type1;
	private KaPaiListFragment fragmentPos2Type1;
	private KaPaiListFragment fragmentPos3Type1;
	private KaPaiListFragment fragmentPos4Type1;
	private KaPaiListFragment fragmentPos5Type1;
	private KaPaiListFragment fragmentPos6Type1;
	private KaPaiListFragment fragmentPos7Type1;
	private KaPaiListFragment fragmentPos8Type1;
	
	/**
	 * Six cached pages for type 2, matching the six entries of titles2.
	 */
	private KaPaiListFragment fragmentPos0Type2;
	private KaPaiListFragment fragmentPos1Type2;
	private KaPaiListFragment fragmentPos2Type2;
	private KaPaiListFragment fragmentPos3Type2;
	private KaPaiListFragment fragmentPos4Type2;
	private KaPaiListFragment fragmentPos5Type2;
	
	/**
	 * Five cached pages for type 3, matching the five entries of titles3.
	 */
	private KaPaiListFragment fragmentPos0Type3;
	private KaPaiListFragment fragmentPos1Type3;
	private KaPaiListFragment fragmentPos2Type3;
	private KaPaiListFragment fragmentPos3Type3;
	private KaPaiListFragment fragmentPos4Type3;

	/**
	 * Each array's length sets the page count for its type, and its entries are both the tab
	 * labels and the filter value passed to each fragment. The order must match the case numbers
	 * in getItem.
	 */
	private final String[] titles0 = { "随从", "武器", "技能", "英雄", "英雄技能" };
	private final String[] titles1 = { "圣骑士", "德鲁伊", "战士", "术士", "法师", "牧师", "猎人", "潜行者", "萨满" };
	private final String[] titles2 = { "鱼人", "恶魔", "野兽", "图腾", "海盗", "龙" };
	private final String[] titles3 = { "普通", "免费", "稀有", "史诗", "传说" };

	/**
	 * Assigned only in the constructor. It chooses the title array, the cached field group and the
	 * Bundle key for every page.
	 */
	private int type;
	
	public PagerTabKaPaiListAdapter(FragmentManager fm,int type) {
		super(fm);
		this.type = type;
	}
	
	@Override
	public String getPageTitle(int position) {
		// Stays empty when type is not 0 to 3. For a valid type, a position past the array's end
		// throws ArrayIndexOutOfBoundsException.
		String title = "";
		if(type==0){
			title= titles0[position];
		} else if(type == 1){
			title = titles1[position];
		} else if(type == 2){
			title = titles2[position];
		} else if(type == 3 ){
			title = titles3[position];
		}
		return title;
	}

	@Override
	public int getCount() {
		// Zero for an unknown type, so the pager then has no pages and getItem is never needed.
		int titlesize = 0;
		if(type==0){
			titlesize= titles0.length;
		} else if(type == 1){
			titlesize =titles1.length;
		} else if(type == 2){
			titlesize =titles2.length;
		} else if(type == 3 ){
			titlesize =titles3.length;
		}
		return titlesize;
	}

	/**
	 * Returns one fragment instance per position for the adapter's lifetime. The first call builds
	 * and configures the fragment, and later calls return the cached object unchanged. Example:
	 * with type 1 and position 2, fragmentPos2Type1 is created with "profession" set to titles1[2]
	 * and "typeid" set to 1.
	 */
	@Override
	public Fragment getItem(int position) {
		if(type==0){
			//按类型
			switch (position) {
			case 0: {
					// Arguments are set only when the instance is newly created. setArguments
					// therefore never runs on a fragment the pager has already attached, which the
					// support library rejects with an IllegalStateException.
					if (fragmentPos0Type0 == null) {
						fragmentPos0Type0 = new KaPaiListFragment();
						Bundle bundle = new Bundle();
						// Taking the value from getPageTitle keeps the fragment's argument
						// identical to the label on its tab.
						bundle.putString("type", getPageTitle(position));
						bundle.putInt("typeid", type);
						fragmentPos0Type0.setArguments(bundle);
					}
					return fragmentPos0Type0;
				}

				case 1: {
					if (fragmentPos1Type0 == null) {
						fragmentPos1Type0 = new KaPaiListFragment();
						Bundle bundle = new Bundle();
						bundle.putString("type", getPageTitle(position));
						bundle.putInt("typeid", type);
						fragmentPos1Type0.setArguments(bundle);
					}
					return fragmentPos1Type0;
				}

				case 2: {
					if (fragmentPos2Type0 == null) {
						fragmentPos2Type0 = new KaPaiListFragment();
						Bundle bundle = new Bundle();
						bundle.putString("type", getPageTitle(position));
						bundle.putInt("typeid", type);
						fragmentPos2Type0.setArguments(bundle);
					}
					return fragmentPos2Type0;
				}
				case 3: {
					if (fragmentPos3Type0 == null) {
						fragmentPos3Type0 = new KaPaiListFragment();
						Bundle bundle = new Bundle();
						bundle.putString("type", getPageTitle(position));
						bundle.putInt("typeid", type);
						fragmentPos3Type0.setArguments(bundle);
					}
					return fragmentPos3Type0;
				}
				case 4: {
					if (fragmentPos4Type0 == null) {
						fragmentPos4Type0 = new KaPaiListFragment();
						Bundle bundle = new Bundle();
						bundle.putString("type", getPageTitle(position));
						bundle.putInt("typeid", type);
						fragmentPos4Type0.setArguments(bundle);
					}
					return fragmentPos4Type0;
				}
			}
		} else if(type == 1){
			//按职业
			switch (position) {

				// Type 1 pages pass their title under the key "profession" instead of "type".
				case 0: {
					if (fragmentPos0Type1 == null) {
						fragmentPos0Type1 = new KaPaiListFragment();
						Bundle bundle = new Bundle();
						bundle.putString("profession", getPageTitle(position));
						bundle.putInt("typeid", type);
						fragmentPos0Type1.setArguments(bundle);
					}
					return fragmentPos0Type1;
				}

				case 1: {
					if (fragmentPos1Type1 == null) {
						fragmentPos1Type1 = new KaPaiListFragment();
						Bundle bundle = new Bundle();
						bundle.putString("profession", getPageTitle(position));
						bundle.putInt("typeid", type);
						fragmentPos1Type1.setArguments(bundle);
					}
					return fragmentPos1Type1;
				}

				case 2: {
					if (fragmentPos2Type1 == null) {
						fragmentPos2Type1 = new KaPaiListFragment();
						Bundle bundle = new Bundle();
						bundle.putString("profession", getPageTitle(position));
						bundle.putInt("typeid", type);
						fragmentPos2Type1.setArguments(bundle);
					}
					return fragmentPos2Type1;
				}
				case 3: {
					if (fragmentPos3Type1 == null) {
						fragmentPos3Type1 = new KaPaiListFragment();
						Bundle bundle = new Bundle();
						bundle.putString("profession", getPageTitle(position));
						bundle.putInt("typeid", type);
						fragmentPos3Type1.setArguments(bundle);
					}
					return fragmentPos3Type1;
				}
				case 4: {
					if (fragmentPos4Type1 == null) {
						fragmentPos4Type1 = new KaPaiListFragment();
						Bundle bundle = new Bundle();
						bundle.putString("profession", getPageTitle(position));
						bundle.putInt("typeid", type);
						fragmentPos4Type1.setArguments(bundle);
					}
					return fragmentPos4Type1;
				}

				case 5: {
					if (fragmentPos5Type1 == null) {
						fragmentPos5Type1 = new KaPaiListFragment();
						Bundle bundle = new Bundle();
						bundle.putString("profession", getPageTitle(position));
						bundle.putInt("typeid", type);
						fragmentPos5Type1.setArguments(bundle);
					}
					return fragmentPos5Type1;
				}
				case 6: {
					if (fragmentPos6Type1 == null) {
						fragmentPos6Type1 = new KaPaiListFragment();
						Bundle bundle = new Bundle();
						bundle.putString("profession", getPageTitle(position));
						bundle.putInt("typeid", type);
						fragmentPos6Type1.setArguments(bundle);
					}
					return fragmentPos6Type1;
				}
				case 7: {
					if (fragmentPos7Type1 == null) {
						fragmentPos7Type1 = new KaPaiListFragment();
						Bundle bundle = new Bundle();
						bundle.putString("profession", getPageTitle(position));
						bundle.putInt("typeid", type);
						fragmentPos7Type1.setArguments(bundle);
					}
					return fragmentPos7Type1;
				}
				case 8: {
					if (fragmentPos8Type1 == null) {
						fragmentPos8Type1 = new KaPaiListFragment();
						Bundle bundle = new Bundle();
						bundle.putString("profession", getPageTitle(position));
						bundle.putInt("typeid", type);
						fragmentPos8Type1.setArguments(bundle);
					}
					return fragmentPos8Type1;
				}
			}
		} else if(type == 2){
			//按种族
			switch (position) {
				// Type 2 pages pass their title under the key "race".
				case 0: {
					if (fragmentPos0Type2 == null) {
						fragmentPos0Type2 = new KaPaiListFragment();
						Bundle bundle = new Bundle();
						bundle.putString("race", getPageTitle(position));
						bundle.putInt("typeid", type);
						fragmentPos0Type2.setArguments(bundle);
					}
					return fragmentPos0Type2;
				}

				case 1: {
					if (fragmentPos1Type2 == null) {
						fragmentPos1Type2 = new KaPaiListFragment();
						Bundle bundle = new Bundle();
						bundle.putString("race", getPageTitle(position));
						bundle.putInt("typeid", type);
						fragmentPos1Type2.setArguments(bundle);
					}
					return fragmentPos1Type2;
				}

				case 2: {
					if (fragmentPos2Type2 == null) {
						fragmentPos2Type2 = new KaPaiListFragment();
						Bundle bundle = new Bundle();
						bundle.putString("race", getPageTitle(position));
						bundle.putInt("typeid", type);
						fragmentPos2Type2.setArguments(bundle);
					}
					return fragmentPos2Type2;
				}
				case 3: {
					if (fragmentPos3Type2 == null) {
						fragmentPos3Type2 = new KaPaiListFragment();
						Bundle bundle = new Bundle();
						bundle.putString("race", getPageTitle(position));
						bundle.putInt("typeid", type);
						fragmentPos3Type2.setArguments(bundle);
					}
					return fragmentPos3Type2;
				}
				case 4: {
					if (fragmentPos4Type2 == null) {
						fragmentPos4Type2 = new KaPaiListFragment();
						Bundle bundle = new Bundle();
						bundle.putString("race", getPageTitle(position));
						bundle.putInt("typeid", type);
						fragmentPos4Type2.setArguments(bundle);
					}
					return fragmentPos4Type2;
				}
				case 5: {
					if (fragmentPos5Type2 == null) {
						fragmentPos5Type2 = new KaPaiListFragment();
						Bundle bundle = new Bundle();
						bundle.putString("race", getPageTitle(position));
						bundle.putInt("typeid", type);
						fragmentPos5Type2.setArguments(bundle);
					}
					return fragmentPos5Type2;
				}
			}
		} else if(type == 3){
			//按品质
			switch (position) {
				// Type 3 pages pass their title under the key "quality".
				case 0: {
					if (fragmentPos0Type3 == null) {
						fragmentPos0Type3 = new KaPaiListFragment();
						Bundle bundle = new Bundle();
						bundle.putString("quality", getPageTitle(position));
						bundle.putInt("typeid", type);
						fragmentPos0Type3.setArguments(bundle);
					}
					return fragmentPos0Type3;
				}

				case 1: {
					if (fragmentPos1Type3 == null) {
						fragmentPos1Type3 = new KaPaiListFragment();
						Bundle bundle = new Bundle();
						bundle.putString("quality", getPageTitle(position));
						bundle.putInt("typeid", type);
						fragmentPos1Type3.setArguments(bundle);
					}
					return fragmentPos1Type3;
				}

				case 2: {
					if (fragmentPos2Type3 == null) {
						fragmentPos2Type3 = new KaPaiListFragment();
						Bundle bundle = new Bundle();
						bundle.putString("quality", getPageTitle(position));
						bundle.putInt("typeid", type);
						fragmentPos2Type3.setArguments(bundle);
					}
					return fragmentPos2Type3;
				}
				case 3: {
					if (fragmentPos3Type3 == null) {
						fragmentPos3Type3 = new KaPaiListFragment();
						Bundle bundle = new Bundle();
						bundle.putString("quality", getPageTitle(position));
						bundle.putInt("typeid", type);
						fragmentPos3Type3.setArguments(bundle);
					}
					return fragmentPos3Type3;
				}
				case 4: {
					if (fragmentPos4Type3 == null) {
						fragmentPos4Type3 = new KaPaiListFragment();
						Bundle bundle = new Bundle();
						bundle.putString("quality", getPageTitle(position));
						bundle.putInt("typeid", type);
						fragmentPos4Type3.setArguments(bundle);
					}
					return fragmentPos4Type3;
				}
			}
		}
		// Reached only for a type outside 0 to 3 or a position with no matching case, and then no
		// fragment is supplied.
		return null;
	}
}
