package cn.lorvaria.crossfireassist.fragment;

/**
 * The searchable article grid of GongzhuFragment for the DataPage and PracticalinfoPage tabs.
 */
public class GongYXFragment extends GongzhuFragment {
}
