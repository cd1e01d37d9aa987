package cn.lorvaria.crossfireassist;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import cn.lorvaria.crossfireassist.util.AppManager;

/**
 * The base of the screens that hold fragments: it keeps them on the AppManager stack, as the plain
 * Activity screens do by hand.
 */
public class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered after super.onCreate; onDestroy removes it again, so the AppManager stack
		// holds only live fragment screens.
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
}
