package cn.lorvaria.crossfireassist.util;

import android.app.Activity;

import java.util.Stack;

/**
 * The stack of the app's open activities: each screen adds itself when it is made and finishes
 * itself through here when it is destroyed.
 */
public class AppManager {
	private static AppManager instance;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	private AppManager() {
	}

	/**
	 * Synchronized so two threads asking first cannot each create an instance.
	 */
	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * A null activity is ignored. The activity is removed even when it was never added. It is
	 * finished only if not already finishing, so a screen calling this from its own teardown is
	 * not finished twice.
	 */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
