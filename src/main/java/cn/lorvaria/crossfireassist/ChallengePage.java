/*
 * Hosts a swipeable tab pager whose pages come from PagerSlidingTabChallengedapter, together with
 * a search box whose text goes to the fragment on the current tab. onCreate creates the adapter
 * first because initView attaches it to the pager. It then wires the clicks and styles the tab
 * strip using the display metrics read in initView. On a search click, the trimmed text is
 * URL-encoded as UTF-8 and passed to initData of the GongzhuFragment at tab 0 or 1, and any other
 * tab does nothing. The lifecycle hooks report page start and end to MobclickAgent.
 */
package cn.lorvaria.crossfireassist;

import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.lorvaria.crossfireassist.adapter.PagerSlidingTabChallengedapter;
import cn.lorvaria.crossfireassist.fragment.GongzhuFragment;
import cn.lorvaria.crossfireassist.view.JazzyViewPager;
import cn.lorvaria.crossfireassist.view.PagerSlidingTabStrip;

import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * @see 达人搜索界面
 * 
 */
public class ChallengePage extends BaseActivity {

	private ImageView ivBack;
	private PagerSlidingTabStrip tabs;
	private DisplayMetrics dm;
	private JazzyViewPager viewPaper;
	private PagerSlidingTabChallengedapter adapter;
	private EditText searched;
	private Button btn_search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gongzhu_list);
		adapter = new PagerSlidingTabChallengedapter(getSupportFragmentManager());
		initView();
		initClick();
		setTabsValue();
	}

	/**
	 * 界面初始化控件
	 */
	private void initView() {

		dm = getResources().getDisplayMetrics();

		viewPaper = (JazzyViewPager) findViewById(R.id.pager);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		ivBack = (ImageView) findViewById(R.id.btn_back);

		searched = (EditText) findViewById(R.id.searched);
		btn_search = (Button) findViewById(R.id.btn_search);

		viewPaper.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
		viewPaper.setAdapter(adapter);

		tabs.setViewPager(viewPaper);
		viewPaper.setCurrentItem(0);
		// Keeps up to two pages on each side of the current one alive, so swiping back does not
		// rebuild their fragments.
		viewPaper.setOffscreenPageLimit(2);

	}

	//对搜索的UTF8编码，以便解决中文传输会乱码
	private String initEncode(String keyword) {
		String keywordEncode = "";
		try {
			keywordEncode = URLEncoder.encode(keyword, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		return keywordEncode;
	}

	/**
	 * 添加点击事件
	 */
	private void initClick() {

		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		
		/*edittext得到焦点后设置hint的隐藏与显示*/
		searched.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// When focus moves away, the hint saved in the tag on focus gain is put back.
				if (!hasFocus) {
					searched.setHint(searched.getTag().toString());
				} else {
					// The current hint is stored in the view's tag and then cleared, so typing
					// starts on an empty field.
					String hint = searched.getHint().toString();
					searched.setTag(hint);
					searched.setHint("");
				}
			}
		});

		//搜索界面：给搜索按钮添加点击事件
		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			  String str_search=searched.getText().toString().trim();
			  // The tab index decides which fragment gets the query; for both tabs, getItem(n) is
			  // cast to GongzhuFragment.
			  int currentItem=viewPaper.getCurrentItem();
			  switch (currentItem)
			  {
			  case 0:
				  
				  final GongzhuFragment firstFragment=(GongzhuFragment) adapter.getItem(0);
				  firstFragment.initData(initEncode(str_search));
				  
				  
				  break;
				  
			  case 1:
				 
				  final GongzhuFragment secondFragment=(GongzhuFragment) adapter.getItem(1);
				  secondFragment.initData(initEncode(str_search));
				  break;
			  default:
				  break;
			  }
			}
		});
	}

	/**
	 * 设置PAGETAB的样式
	 */
	private void setTabsValue() {
		tabs.setShouldExpand(true);
		tabs.setDividerColor(Color.parseColor("#847a6c"));
		// A height of zero dp gives a zero-pixel indicator, so no indicator bar is shown under the
		// tabs.
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0, dm));
		// 16 sp is turned into pixels with the screen's scaled density, e.g. 32 px at a scale of
		// 2.0.
		tabs.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 16, dm));
		tabs.setTextColor(Color.parseColor("#ffffffff"));
		tabs.setSelectedTextColor(Color.parseColor("#ffffffff"));
		tabs.setTabBackground(0);
	}

	/**
	 * @see 统计有关方法
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ChallengePage");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ChallengePage");
		MobclickAgent.onResume(this);
	}

}
