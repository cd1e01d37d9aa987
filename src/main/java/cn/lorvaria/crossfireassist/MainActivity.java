/*
 * Holds two menu fragments in a JazzyViewPager with the Tablet transition, and joins the
 * AppManager stack through BaseActivity.
 */
package cn.lorvaria.crossfireassist;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.crossfireassist.fragment.GudegFragmentone;
import cn.lorvaria.crossfireassist.fragment.GudgeFragmentwo;
import cn.lorvaria.crossfireassist.view.JazzyViewPager;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

/**
 * The launcher: the two menus, one a page, swiped between.
 */
public class MainActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		JazzyViewPager pager = (JazzyViewPager) findViewById(R.id.main_pager);
		pager.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// Position 0 is GudegFragmentone and 1 is GudgeFragmentwo. FragmentPagerAdapter
				// calls getItem only when the manager has no fragment for that position yet, so
				// each position gets its instance once and the manager keeps it.
				return position == 0 ? new GudegFragmentone() : new GudgeFragmentwo();
			}

			@Override
			public int getCount() {
				return 2;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}
}
