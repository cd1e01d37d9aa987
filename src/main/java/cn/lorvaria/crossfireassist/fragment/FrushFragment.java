package cn.lorvaria.crossfireassist.fragment;

/**
 * The searchable article grid of GongzhuFragment whose "typeid" argument is an arcenumid.
 */
public class FrushFragment extends GongzhuFragment {

	@Override
	protected String getFilterName() {
		// The typeid argument is sent under this name instead.
		return "arcenumid";
	}
}
