/*
 * Builds the first menu page: it inflates a layout of image tiles, may play a horizontal flip
 * animation on it, looks up each tile and makes this fragment their shared click listener. A tap
 * runs a press animation, and that animation's callback compares the view against the stored tile
 * fields to pick a destination activity. It logs an analytics event and passes a list typeid, an
 * sid or a title as intent extras. The build channel in the manifest metadata is checked once
 * during view setup, and on two channels the flag field changes one tile's image and destination.
 * onResume and onPause mark the start and end of the page for analytics.
 */
package cn.lorvaria.crossfireassist.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.crossfireassist.KZTJPage;
import cn.lorvaria.crossfireassist.NewGiftPage;
import cn.lorvaria.crossfireassist.NewsListPage;
import cn.lorvaria.crossfireassist.R;
import cn.lorvaria.crossfireassist.RoleListPage;
import cn.lorvaria.crossfireassist.ArmplayPage;
import cn.lorvaria.crossfireassist.util.ButtonClickAnimationUtil;
import cn.lorvaria.crossfireassist.util.StringUtils;
import cn.lorvaria.crossfireassist.util.SwitchAnimationUtil;

import com.umeng.analytics.MobclickAgent;

public class GudegFragmentone extends Fragment implements View.OnClickListener{
	/**
	 * Root view inflated in onCreateView; intview looks up every tile in it, so it must be set
	 * before intview runs.
	 */
	private View fristView;
	/**
	 * Tiles matched by reference in the click callback; each stays null until intview has run.
	 */
	private 	ImageView layoutSsbd,layoutZxxw,layoutLthd,layoutJyjq,layoutKztj,layoutMxms,layoutTtgl,layoutZhsp,layoutDzsp;
	// 1 on the oppo/anzhi channels, where layoutSsbd opens the strategy list instead of the gift page
	private int flag=0;
	private TextView tv_game;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the returned root is not attached here; the fragment
		// machinery attaches the view returned from onCreateView.
		fristView = View.inflate(getActivity(), R.layout.first_menu, null);
		// The flip animation only runs on API 14 and later; older devices show the menu without
		// it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			SwitchAnimationUtil switchAnimationUtil = new SwitchAnimationUtil();
			switchAnimationUtil.startAnimation(fristView,
					SwitchAnimationUtil.AnimationType.FLIP_HORIZON);
		}
		// Must come after inflation because intview reads the tiles from fristView.
		intview();
		return fristView;
	}


	private void intview() {
		layoutZxxw = (ImageView) fristView.findViewById(R.id.layout_zxxw);
		layoutLthd = (ImageView) fristView.findViewById(R.id.layout_lthd);
		layoutJyjq = (ImageView) fristView.findViewById(R.id.layout_jyjq);
		layoutKztj = (ImageView) fristView.findViewById(R.id.layout_kztj);
		layoutMxms = (ImageView) fristView.findViewById(R.id.layout_mxms);
		layoutTtgl = (ImageView) fristView.findViewById(R.id.layout_ttgl);
		layoutZhsp = (ImageView) fristView.findViewById(R.id.layout_zhsp);
		layoutDzsp = (ImageView) fristView.findViewById(R.id.layout_dzsp);
		// This field is bound to the layout_lslb view, while the second menu binds a layout_ssbd
		// view to its layoutLslb field.
		layoutSsbd = (ImageView) fristView.findViewById(R.id.layout_lslb);
		// The metadata is fetched again for each comparison, and the null check comes first so
		// equals is never called on a missing value; a match sets flag to 1 and swaps the tile
		// image, which changes the branch onClick takes for this tile.
		if (StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL") != null) {
			if (StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL").equals(
					"oppo") || StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL").equals(
							"anzhi")) {
				flag=1;
				layoutSsbd.setImageResource(R.drawable.img_gljq);
			}
		}

		// All nine tiles share this listener; onClick tells them apart only by reference.
		layoutZxxw.setOnClickListener(this);
		layoutLthd.setOnClickListener(this);
		layoutJyjq.setOnClickListener(this);
		layoutKztj.setOnClickListener(this);
		layoutMxms.setOnClickListener(this);
		layoutTtgl.setOnClickListener(this);
		layoutZhsp.setOnClickListener(this);
		layoutDzsp.setOnClickListener(this);
		layoutSsbd.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		// Navigation is decided in the callback handed to the animation helper, and that
		// callback's v parameter shadows the clicked view passed to this method.
		ButtonClickAnimationUtil.animateClickView(v,
				new ButtonClickAnimationUtil.ClickAnimation() {

					@Override
					public void onClick(View v) {
						// A view that matches no field starts nothing. Tiles opening NewsListPage
						// pass a numeric typeid, a type of "typeid" and a title.
						if (v == layoutZxxw) {
							MobclickAgent.onEvent(getActivity(), "crossfireassist006");
							Intent intent = new Intent(getActivity(), NewsListPage.class);
							intent.putExtra("typeid", 27613);
							intent.putExtra("type", "typeid");
							intent.putExtra("title", "每日更新");
							startActivity(intent);
						} else if (v == layoutJyjq) {
							MobclickAgent.onEvent(getActivity(), "crossfireassist012");
							Intent intent = new Intent(getActivity(), KZTJPage.class);
							intent.putExtra("title", "武器图鉴");
							startActivity(intent);
						} else if (v == layoutLthd) {
							MobclickAgent.onEvent(getActivity(), "crossfireassist013");
							// ArmplayPage receives an sid and a title instead of a typeid.
							Intent intent = new Intent(getActivity(), ArmplayPage.class);
							intent.putExtra("sid", 32528);
							intent.putExtra("title", "天赋图鉴");
							startActivity(intent);
						}else if(v==layoutKztj){
							MobclickAgent.onEvent(getActivity(), "crossfireassist012");
							Intent intent = new Intent(getActivity(), KZTJPage.class);
							intent.putExtra("title", "武器评测");
							startActivity(intent);
						}
						else if(v==layoutMxms){
							MobclickAgent.onEvent(getActivity(), "crossfireassist011");
							Intent intent = new Intent(getActivity(), KZTJPage.class);
							intent.putExtra("title", "游戏视频");
							startActivity(intent);
						}
						else if(v==layoutTtgl){
							MobclickAgent.onEvent(getActivity(), "crossfireassist007");
							Intent intent = new Intent(getActivity(), NewsListPage.class);
							intent.putExtra("typeid", 32494);
							intent.putExtra("type", "typeid");
							intent.putExtra("title", "挑战模式");
							startActivity(intent);
						}
						else if(v==layoutZhsp){
							MobclickAgent.onEvent(getActivity(), "crossfireassist008");
							// RoleListPage gets only an sid, with no title extra.
							Intent intent = new Intent(getActivity(), RoleListPage.class);
							intent.putExtra("sid", 33550);
							startActivity(intent);
						}
						else if(v==layoutDzsp){
							MobclickAgent.onEvent(getActivity(), "crossfireassist011");
							Intent intent = new Intent(getActivity(), KZTJPage.class);
							intent.putExtra("title", "大乱斗");
							startActivity(intent);
						}
						else if(v==layoutSsbd){
							// flag is 1 only when intview matched one of the two channels; the
							// tile then opens the same typeid 27619 list as the second menu's
							// layoutKptj tile, and otherwise it opens the gift page.
							if (flag==1) {
								MobclickAgent.onEvent(getActivity(), "crossfireassist016");
								Intent intent = new Intent(getActivity(), NewsListPage.class);
								intent.putExtra("typeid", 27619);
								intent.putExtra("type", "typeid");
								intent.putExtra("title", "攻略技巧");
								startActivity(intent);
							} else {
								MobclickAgent.onEvent(getActivity(), "crossfireassist014");
								startActivity(new Intent(getActivity(), NewGiftPage.class));
							}
						}

					}
				});

	}
	
	@Override
	public void onPause() {
		super.onPause();
		// The page end is logged before the session pause, the reverse of the order in onResume.
		MobclickAgent.onPageEnd("GudegFragmentone");
		MobclickAgent.onPause(getActivity());
	}

	@Override
	public void onResume() {
		// Opens the analytics page window that onPause closes; both calls use the same page name
		// string.
		super.onResume();
		MobclickAgent.onPageStart("GudegFragmentone"); // 统计页面
		MobclickAgent.onResume(getActivity());
	}

}
