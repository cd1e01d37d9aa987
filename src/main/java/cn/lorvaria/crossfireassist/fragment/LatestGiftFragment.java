package cn.lorvaria.crossfireassist.fragment;

/**
 * The newest-gifts tab: RecGiftFragment for its own "typeid".
 */
public class LatestGiftFragment extends RecGiftFragment {
}
