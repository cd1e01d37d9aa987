/*
 * Shows one card's details. onCreate reads the "id" extra, initView looks up the views and wires
 * the back button, and initData loads that card from the KaPaiDao singleton and fills every field.
 * The profession text also selects one of nine icon drawables, and the thumbnail is fetched
 * through the shared image cache only when the card has a thumbnail path.
 */
package cn.lorvaria.crossfireassist;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.crossfireassist.dao.KaPaiDao;
import cn.lorvaria.crossfireassist.data.KaPaiData;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

public class KaPaiDetailsPage extends BaseActivity{
	
	private KaPaiDao kapaiDao;
	private ImageView ivBack,iv_icon,iv_profession_icon;
	private KaPaiData data = new KaPaiData();
	private int id;
	private TextView tv_title,tv_name,tv_feature,tv_type,tv_race,tv_profession_text,tv_quality_text,
					tv_source,tv_shuzhi_text_1,tv_shuzhi_text_2,tv_shuzhi_text_3,tv_shuzhi_text_4,tv_iscollect
					,tv_description;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kapai_details);
		
		kapaiDao = KaPaiDao.getInstance(this);
		
		// The launcher must supply an int "id" extra; KaPaiMorePage passes the tapped card's id
		// under this key.
		id = getIntent().getExtras().getInt("id");
		
		initView();
		initData();
	}
	
	private void initView() {
		ivBack = (ImageView) findViewById(R.id.btn_back);
		iv_icon = (ImageView) findViewById(R.id.iv_kapai_icon);
		iv_profession_icon = (ImageView) findViewById(R.id.iv_profession_icon);
		tv_title = (TextView) findViewById(R.id.tv_kadetail_title);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_feature = (TextView) findViewById(R.id.tv_feature);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_race = (TextView) findViewById(R.id.tv_race);
		tv_profession_text = (TextView) findViewById(R.id.tv_profession_text);
		tv_quality_text = (TextView) findViewById(R.id.tv_quality_text);
		tv_source = (TextView) findViewById(R.id.tv_source);
		tv_shuzhi_text_1 = (TextView) findViewById(R.id.tv_shuzhi_text_1);
		tv_shuzhi_text_2 = (TextView) findViewById(R.id.tv_shuzhi_text_2);
		tv_shuzhi_text_3 = (TextView) findViewById(R.id.tv_shuzhi_text_3);
		tv_shuzhi_text_4 = (TextView) findViewById(R.id.tv_shuzhi_text_4);
		tv_iscollect = (TextView) findViewById(R.id.tv_iscollect);
		tv_description = (TextView) findViewById(R.id.tv_description);
		
		//返回点击事件
		ivBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				KaPaiDetailsPage.this.finish();
			}
		});
	}

	/**
	 * View.setBackground requires API level 16, which is why the NewApi lint warning is suppressed
	 * on this method.
	 */
	@SuppressLint("NewApi")
	private void initData() {
		// Replaces the empty instance created at the field; the getters below are called on the
		// result without a null check, so the lookup has to return a card.
		data = kapaiDao.getByIdKaPaiDatas(id);
		if(data.getCardpicthumb()!=null){
			// Without a thumbnail path the icon keeps whatever the layout gives it; otherwise the
			// path is appended to a fixed base address and loaded into iv_icon.
			MainApplication.IMAGE_CACHE.get("http://db.carddb.example/"+data.getCardpicthumb(), iv_icon);
		}
		tv_title.setText(data.getName());
		tv_name.setText(data.getName());
		// The feature text is parsed as HTML, so its markup is rendered as styled text rather than
		// shown literally.
		tv_feature.setText(Html.fromHtml(data.getFeature()));
		tv_type.setText("卡牌类型："+data.getType());
		tv_race.setText("种族："+data.getRace());
		tv_profession_text.setText(data.getProfession());
		// Each check compares the profession against a different name, so at most one drawable
		// from kp_zy_1 to kp_zy_9 is applied; a profession not in the list leaves the icon
		// background unchanged.
		if(data.getProfession().equals("圣骑士")){
			iv_profession_icon.setBackground(getResources().getDrawable(R.drawable.kp_zy_1));
		}
		if(data.getProfession().equals("德鲁伊")){
			iv_profession_icon.setBackground(getResources().getDrawable(R.drawable.kp_zy_2));
		}
		if(data.getProfession().equals("战士")){
			iv_profession_icon.setBackground(getResources().getDrawable(R.drawable.kp_zy_3));
		}
		if(data.getProfession().equals("术士")){
			iv_profession_icon.setBackground(getResources().getDrawable(R.drawable.kp_zy_4));
		}
		if(data.getProfession().equals("法师")){
			iv_profession_icon.setBackground(getResources().getDrawable(R.drawable.kp_zy_5));
		}
		if(data.getProfession().equals("牧师")){
			iv_profession_icon.setBackground(getResources().getDrawable(R.drawable.kp_zy_6));
		}
		if(data.getProfession().equals("猎人")){
			iv_profession_icon.setBackground(getResources().getDrawable(R.drawable.kp_zy_7));
		}
		if(data.getProfession().equals("潜行者")){
			iv_profession_icon.setBackground(getResources().getDrawable(R.drawable.kp_zy_8));
		}
		if(data.getProfession().equals("萨满")){
			iv_profession_icon.setBackground(getResources().getDrawable(R.drawable.kp_zy_9));
		}
		tv_quality_text.setText(data.getQuality());
		tv_source.setText("所属卡组："+data.getSource());
		// Concatenating with "" hands setText a String; an int passed directly would select the
		// setText(int) overload and be looked up as a string resource id.
		tv_shuzhi_text_1.setText(data.getCost()+"");
		tv_shuzhi_text_2.setText(data.getAttack()+"");
		tv_shuzhi_text_3.setText(data.getHealth()+"");
		tv_shuzhi_text_4.setText(data.getDurable()+"");
		tv_iscollect.setText("是否收藏："+data.getIscollect());
		tv_description.setText(data.getDescription());
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("KaPaiDetailsPage");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("KaPaiDetailsPage");
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}
}
