/*
 * Builds the second menu page the same way: it inflates image tiles, may flip them in, and sends
 * each tap through a press animation whose callback starts a list, PK or web activity with extras.
 * The build channel in the manifest metadata, read while the views are set up, decides which tiles
 * show and sets typecode, which later picks what the recommendation tile opens. The request queue
 * is copied from the static field in MainApplication when the view is created. setSM uses that
 * queue to fetch an ad entry and, when the reply status is 3, passes it to a download service.
 * onResume and onPause mark the page for analytics.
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

import cn.lorvaria.crossfireassist.GGWebActivity;
import cn.lorvaria.crossfireassist.MainApplication;
import cn.lorvaria.crossfireassist.NewsListPage;
import cn.lorvaria.crossfireassist.PKJPage;
import cn.lorvaria.crossfireassist.PhoneassistCollection;
import cn.lorvaria.crossfireassist.R;
import cn.lorvaria.crossfireassist.data.GGData;
import cn.lorvaria.crossfireassist.util.ButtonClickAnimationUtil;
import cn.lorvaria.crossfireassist.util.DownloadServices;
import cn.lorvaria.crossfireassist.util.StringUtils;
import cn.lorvaria.crossfireassist.util.SwitchAnimationUtil;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class GudgeFragmentwo extends Fragment implements View.OnClickListener {
	private View secondView;
	// 1 = lenovo channel, 2 = jifeng channel; decides what layoutYxtj opens
	private int typecode = 0;
	/**
	 * Assigned in onCreateView, so setSM must not run before the view has been created.
	 */
	private RequestQueue queue;
	private ImageView layoutLslb, layoutKptj, layoutJskc, layoutYxtj,
			layoutSldzz, layoutDwdld, layoutwxhl;
	/**
	 * Holds the entry built from setSM's most recent status-3 reply and is also sent to the
	 * download service as an extra.
	 */
	private GGData addata = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Taken first so the queue is ready before any request that setSM adds.
		queue = MainApplication.queue;
		secondView = View.inflate(getActivity(), R.layout.second_menu, null);
		// The same API 14 guard as in the first menu.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			SwitchAnimationUtil switchAnimationUtil = new SwitchAnimationUtil();
			switchAnimationUtil.startAnimation(secondView,
					SwitchAnimationUtil.AnimationType.FLIP_HORIZON);
		}
		initView();
		return secondView;
	}

	private void initView() {
		// layoutLslb is bound to the layout_ssbd view, and the first menu binds layout_lslb to its
		// layoutSsbd field.
		layoutLslb = (ImageView) secondView.findViewById(R.id.layout_ssbd);
		layoutKptj = (ImageView) secondView.findViewById(R.id.layout_kptj);
		layoutJskc = (ImageView) secondView.findViewById(R.id.layout_jskc);
		layoutYxtj = (ImageView) secondView.findViewById(R.id.layout_yxtj);
		layoutSldzz = (ImageView) secondView.findViewById(R.id.layout_sldzz);
		layoutDwdld = (ImageView) secondView.findViewById(R.id.layout_dwdld);
		layoutwxhl = (ImageView) secondView.findViewById(R.id.layout_wxhl);
		// Only one of the two channel blocks can match a given value, so typecode ends as 1, 2 or
		// 0. On 0, layoutYxtj keeps the visibility set in the layout and a tap on it starts
		// nothing.
		if (StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL") != null) {
			if (StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL").equals(
					"lenovo")) {
				typecode = 1;
				// layoutYxtj is only made visible for the lenovo or jifeng channel.
				layoutYxtj.setVisibility(View.VISIBLE);
			}
		}
		if (StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL") != null) {
			if (StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL").equals(
					"jifeng")) {
				typecode = 2;
				layoutYxtj.setVisibility(View.VISIBLE);
			}
		}
		// On the two channels where the first menu's tile opens the strategy list, this strategy
		// tile is set INVISIBLE rather than GONE, so it still takes up its place in the layout.
		if (StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL") != null) {
			if (StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL").equals(
					"oppo") || StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL").equals(
							"anzhi")) {
				layoutKptj.setVisibility(View.INVISIBLE);
			}
		}
		// All seven tiles share this listener and are told apart by reference in the click
		// callback.
		layoutLslb.setOnClickListener(this);
		layoutKptj.setOnClickListener(this);
		layoutJskc.setOnClickListener(this);
		layoutYxtj.setOnClickListener(this);
		layoutSldzz.setOnClickListener(this);
		layoutDwdld.setOnClickListener(this);
		layoutwxhl.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// As in the first menu, the target is chosen inside the animation helper's callback, whose
		// v parameter shadows the clicked view.
		ButtonClickAnimationUtil.animateClickView(v,
				new ButtonClickAnimationUtil.ClickAnimation() {
					@Override
					public void onClick(View v) {
						if (v == layoutSldzz) {
							MobclickAgent.onEvent(getActivity(), "crossfireassist009");
							Intent intent1 = new Intent(getActivity(),
									PKJPage.class);
							intent1.putExtra("title", "竞技PK");
							startActivity(intent1);
						} else if (v == layoutDwdld) {
							MobclickAgent.onEvent(getActivity(), "crossfireassist010");
							Intent intent1 = new Intent(getActivity(),
									PKJPage.class);
							intent1.putExtra("title", "休闲PK");
							startActivity(intent1);

						}else if(v==layoutwxhl){
							// layoutwxhl and layoutLslb log the same event id and differ only in
							// their typeid and title.
							MobclickAgent.onEvent(getActivity(), "crossfireassist015");
							Intent intent1 = new Intent(getActivity(),
									NewsListPage.class);
							intent1.putExtra("typeid", 38280);
							intent1.putExtra("type", "typeid");
							intent1.putExtra("title", "地图大全");
							startActivity(intent1);
						} else if (v == layoutLslb) {
							MobclickAgent.onEvent(getActivity(), "crossfireassist015");
							Intent intent1 = new Intent(getActivity(),
									NewsListPage.class);
							intent1.putExtra("typeid", 27617);
							intent1.putExtra("type", "typeid");
							intent1.putExtra("title", "新闻资讯");
							startActivity(intent1);

						} else if (v == layoutKptj) {
							MobclickAgent.onEvent(getActivity(), "crossfireassist016");
							Intent intent1 = new Intent(getActivity(),
									NewsListPage.class);
							intent1.putExtra("typeid", 27619);
							intent1.putExtra("type", "typeid");
							intent1.putExtra("title", "攻略技巧");
							startActivity(intent1);

						} else if (v == layoutJskc) {
							// Unlike every other tile, this one logs no analytics event.
							Intent intent1 = new Intent(getActivity(),
									NewsListPage.class);
							intent1.putExtra("typeid", 38682);
							intent1.putExtra("type", "typeid");
							intent1.putExtra("title", "僵尸狂潮");
							startActivity(intent1);
						} else if (v == layoutYxtj) {
							// typecode 1 opens PhoneassistCollection and 2 opens GGWebActivity
							// with a page title and URL; with 0 the tap runs only the animation.
							if(typecode==1){
							startActivity(new Intent(getActivity(),
									PhoneassistCollection.class));
							}else if (typecode==2){
								Intent intent = new Intent(getActivity(),
										GGWebActivity.class);
								intent.putExtra("webtitle", "游戏推荐");
								intent.putExtra("weburl", "http://h5game.gfan.com/html.php?gid=7");
								startActivity(intent);
							}
						}

					}
				});
	}

	/**
	 * Requests one ad entry by a fixed id. On status 3 it copies aid, url, name, litpic and token
	 * into a new GGData and starts DownloadServices with it as the "addata" extra; a missing key
	 * throws JSONException, which is printed, and the reply is dropped.
	 */
	private void setSM() {
		// 准备网络请求url
		String url = "http://api.example/index.php?m=ad&a=view&id=751&umengchannel=sm";
		// 创建一个请求：JsonObjectRequest
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject rs) {
						try {
							// Any other status leaves addata as it was and starts no service.
							if (rs.getInt("status") == 3) {
								JSONObject data = rs
										.getJSONObject("data");
								// aid arrives as a string and is parsed to an int before it is
								// stored.
								int aid = Integer.parseInt(data
										.getString("aid"));
								String url = data.getString("url");
								String name = data.getString("name");
								String litPic = data.getString("litpic");
								String Token = data.getString("token");
								
								addata = new GGData();
								addata.setAid(aid);
								addata.setUrl(url);
								addata.setLitpic(litPic);
								addata.setName(name);
								addata.setToken(Token);
								// GGData goes into the intent as an extra, so it has to be
								// Serializable or Parcelable for putExtra to accept it.
								Intent regIntent = new Intent(getActivity(),
										DownloadServices.class);
								regIntent.putExtra("addata", addata);
								// getActivity() is called when the reply arrives, so the fragment
								// has to be attached at that moment for the service to start.
								getActivity().startService(
										regIntent);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});

		// 把这个请求加入到队列中
		queue.add(jsonObjectRequest);
	}

	
	@Override
	public void onPause() {
		super.onPause();
		// Unlike the first menu, this fragment reports no session pause or resume to analytics,
		// only the page start and end.
		MobclickAgent.onPageEnd("GudgeFragmentwo");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("GudgeFragmentwo"); // 统计页面
	}
}
