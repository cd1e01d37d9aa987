package cn.lorvaria.crossfireassist.fragment;

import android.annotation.SuppressLint;

/**
 * The article grid of KZFragment for the given typeid, under this tab's name.
 */
@SuppressLint("ValidFragment")
public class VIFragment extends KZFragment {

	public VIFragment(int typeid) {
		super(typeid);
	}

	/**
	 * Android re-creates fragments through a public no-argument constructor.
	 */
	public VIFragment() {
	}
}
