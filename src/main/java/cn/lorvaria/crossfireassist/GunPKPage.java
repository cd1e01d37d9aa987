/*
 * Shows two guns side by side for comparison. Tapping the left or right slot opens a full-screen
 * PopupWindows grid of every gun the GunPKDao returns. Before the popup can be used, indexs
 * records which slot was tapped. Picking a grid item looks up that gun's full data by id and fills
 * the matching column through getData1 or getData2, then reveals the details block. Both fill
 * methods write into the shared gunData field. The shared image cache is saved when the activity
 * is destroyed.
 */
package cn.lorvaria.crossfireassist;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorvaria.crossfireassist.adapter.GunpkAdapter;
import cn.lorvaria.crossfireassist.dao.GunPKDao;
import cn.lorvaria.crossfireassist.data.GunData;
import cn.lorvaria.crossfireassist.data.GunLevelData;
import cn.lorvaria.crossfireassist.util.AppManager;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class GunPKPage extends Activity {

	private ImageView ivBack;

	private ImageView iv_icon1;
	private ImageView iv_icon2;

	private TextView tv_name1;
	private TextView tv_name2;
	private TextView buyway1;
	private TextView buyway2;
	private TextView class1;
	private TextView class2;
	private TextView hurt1;
	private TextView hurt2;
	private TextView speed1;
	private TextView speed2;
	private TextView accuracy1;
	private TextView accuracy2;
	private TextView running1;
	private TextView running2;
	private TextView range1;
	private TextView range2;
	private TextView ammo1;
	private TextView ammo2;
	private TextView armor1;
	private TextView armor2;
	private LinearLayout layout_1;
	private LinearLayout layout_2;
	private LinearLayout layout_gun;

	private LinearLayout layout_details;
	private GunPKDao gunDao;
	/**
	 * Holds the gun loaded most recently by getData1 or getData2. Each call replaces it, so it
	 * reflects whichever column was filled last.
	 */
	private GunLevelData gunData = new GunLevelData();
	/**
	 * Selects the column the next popup pick fills: 1 means the left column, and any other value
	 * means the right one. Only the layout_1 and layout_2 click handlers set it.
	 */
	private int indexs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.guncompare);
		// The DAO is fetched before any click handler exists, because both the popup and the fill
		// methods read gunDao.
		gunDao = GunPKDao.getInstance(this);
		// initView must run before initClick, since initClick attaches listeners to the views that
		// initView looks up.
		initView();
		initClick();
		// 添加到Activity栈
		AppManager.getAppManager().addActivity(this);
	}

	private void initView() {
		ivBack = (ImageView) findViewById(R.id.btn_back);
		iv_icon1 = (ImageView) findViewById(R.id.iv_icon1);
		iv_icon2 = (ImageView) findViewById(R.id.iv_icon2);
		tv_name1 = (TextView) findViewById(R.id.tv_name1);
		tv_name2 = (TextView) findViewById(R.id.tv_name2);
		buyway1 = (TextView) findViewById(R.id.buyway1);
		class1 = (TextView) findViewById(R.id.class1);
		hurt1 = (TextView) findViewById(R.id.hurt1);
		speed1 = (TextView) findViewById(R.id.speed1);
		accuracy1 = (TextView) findViewById(R.id.accuracy1);
		running1 = (TextView) findViewById(R.id.running1);
		range1 = (TextView) findViewById(R.id.range1);
		ammo1 = (TextView) findViewById(R.id.ammo1);
		armor1 = (TextView) findViewById(R.id.armor1);

		buyway2 = (TextView) findViewById(R.id.buyway2);
		class2 = (TextView) findViewById(R.id.class2);
		hurt2 = (TextView) findViewById(R.id.hurt2);
		speed2 = (TextView) findViewById(R.id.speed2);
		accuracy2 = (TextView) findViewById(R.id.accuracy2);
		running2 = (TextView) findViewById(R.id.running2);
		range2 = (TextView) findViewById(R.id.range2);
		ammo2 = (TextView) findViewById(R.id.ammo2);
		armor2 = (TextView) findViewById(R.id.armor2);

		layout_gun = (LinearLayout) findViewById(R.id.layout_guncompare);
		layout_1 = (LinearLayout) findViewById(R.id.layout_1);
		layout_2 = (LinearLayout) findViewById(R.id.layout_2);
		layout_details = (LinearLayout) findViewById(R.id.layout_details);

	}

	private void initClick() {
		ivBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		layout_1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				@SuppressWarnings("unused")
				PopupWindows popu = new PopupWindows(GunPKPage.this, layout_gun);
				indexs = 1;
			}
		});

		layout_2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				@SuppressWarnings("unused")
				PopupWindows popu = new PopupWindows(GunPKPage.this, layout_gun);
				indexs = 2;
			}
		});

	}

	/**
	 * Full-screen popup that lists every gun from the DAO in a grid. Constructing it both fills
	 * and shows it. A pick fills the column chosen by indexs and closes the popup.
	 */
	public class PopupWindows extends PopupWindow {

		private GunpkAdapter gunpkAdapter;
		private List<GunData> dataList = new ArrayList<GunData>();

		public PopupWindows(Context mContext, View parent) {

			View view = View
					.inflate(mContext, R.layout.pop_gunpk_list, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fanzhuan));
			setWidth(WindowManager.LayoutParams.FILL_PARENT);
			setHeight(WindowManager.LayoutParams.FILL_PARENT);
			// A background drawable together with outside-touch and focus lets a touch outside the
			// popup, or Back, dismiss it.
			setBackgroundDrawable(new BitmapDrawable());
			setOutsideTouchable(true);
			setFocusable(true);
			setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
					| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			setContentView(view);
			// The popup is shown before the list is read, so the progress bar stays visible until
			// the DAO answer has been applied below.
			showAtLocation(parent, Gravity.CENTER, 0, 0);
			update();

			final GridView gridView = (GridView) view
					.findViewById(R.id.grid_gunlist);
			ProgressBar pbLoading = (ProgressBar) view
					.findViewById(R.id.loading_tishi);
			RelativeLayout layoutNoresult = (RelativeLayout) view
					.findViewById(R.id.layout_noresult);
			dataList = gunDao.getGunDatas();
			// A null or empty list attaches no adapter and shows the no-result layout. The grid
			// then has no rows, so the item listener can never fire.
			if (dataList != null && dataList.size() > 0) {
				gunpkAdapter = new GunpkAdapter(mContext, dataList);
				gridView.setAdapter(gunpkAdapter);
				pbLoading.setVisibility(View.GONE);
			} else {
				layoutNoresult.setVisibility(View.VISIBLE);
				pbLoading.setVisibility(View.GONE);
			}
			gridView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (id != -1) {
						// position indexes dataList directly. This works because the adapter was
						// built from this same list.
						GunData data = dataList.get(position);
						if (indexs == 1) {
							getData1(data.getId());
						} else {
							getData2(data.getId());
						}
						// The details block becomes visible after the first pick and is never
						// hidden again by this class.
						layout_details.setVisibility(View.VISIBLE);
						dismiss();
					}
				}
			});

		}

	}

	/**
	 * Fills the left column from the gun with this id. If the lookup returns null, nothing changes
	 * and the column keeps its earlier values. The icon is only refreshed when getIcon is
	 * non-null, so a gun without an icon leaves the previous gun's picture in place.
	 */
	public void getData1(int id) {
		gunData = gunDao.getGunDatasById(id);
		if (gunData != null) {
			if (gunData.getIcon() != null) {
				// The icon path is appended to a fixed host prefix and handed to the shared image
				// cache together with the target view.
				MainApplication.IMAGE_CACHE.get("http://db.host.example/"
						+ gunData.getIcon(), iv_icon1);
				iv_icon1.setBackgroundResource(R.drawable.widget_bar_listview_item);
			}
			tv_name1.setText(gunData.getName());
			buyway1.setText(gunData.getBuyway());
			class1.setText(gunData.getClasss());
			hurt1.setText(gunData.getHurt());
			speed1.setText(gunData.getSpeed());
			accuracy1.setText(gunData.getAccuracy());
			running1.setText(gunData.getRunning());
			range1.setText(gunData.getRange());
			ammo1.setText(gunData.getAmmo());
			armor1.setText(gunData.getArmor());
		}

	}

	/**
	 * Right-column twin of getData1, with the same lookup and the same null rules, but writing to
	 * the views ending in 2.
	 */
	public void getData2(int id) {
		gunData = gunDao.getGunDatasById(id);
		if (gunData != null) {
			if (gunData.getIcon() != null) {
				MainApplication.IMAGE_CACHE.get("http://db.host.example/"
						+ gunData.getIcon(), iv_icon2);
				iv_icon2.setBackgroundResource(R.drawable.widget_bar_listview_item);
			}
			tv_name2.setText(gunData.getName());
			buyway2.setText(gunData.getBuyway());
			class2.setText(gunData.getClasss());
			hurt2.setText(gunData.getHurt());
			speed2.setText(gunData.getSpeed());
			accuracy2.setText(gunData.getAccuracy());
			running2.setText(gunData.getRunning());
			range2.setText(gunData.getRange());
			ammo2.setText(gunData.getAmmo());
			armor2.setText(gunData.getArmor());
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Persists the shared image cache under the key "IMAGE_CACHE" so that icons loaded here
		// outlive this page.
		MainApplication.IMAGE_CACHE.saveDataToDb(this, "IMAGE_CACHE");
		// 结束Activity&从栈中移除该Activity
		AppManager.getAppManager().finishActivity(this);
	}

	/**
	 * onPause是与onResume相对应的方法，可以看作一个Activity的END事件,在OnPause中反初始化用户数据。
	 * onStop是与onStart相对应的方法，可以看作一个Activity的END事件，主要做些值的保存。 两者的调用时机的区别就是
	 * onPause是在跳转另一个Activity之前调用，而onStop是在跳转另一个Activity之后调用。
	 * 
	 * 友盟提供的统计方式：在onPause方法中调用 MobclickAgent.onPageEnd 和 MobclickAgent.onPause，
	 * 在onResume方法中调用 MobclickAgent.onPageStart 和 MobclickAgent.onResume。
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// The page name must match the one passed to onPageStart in onResume so the two events
		// pair up.
		MobclickAgent.onPageEnd("GunPKPage");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("GunPKPage");
		MobclickAgent.onResume(this);
	}

}
