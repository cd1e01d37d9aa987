/*
 * Searches the cards kept in the local KaPaiDao by a typed keyword and shows the matches in a
 * grid, or a no-result layout when none match. Tapping a cell opens KaPaiDetailsPage with that
 * card's id. The lookup returns its list directly on the UI thread and uses no network, so the
 * loading hint is hidden from the start. The screen joins the AppManager stack in onCreate and
 * leaves it in onDestroy, and its analytics page calls are paired in onResume and onPause.
 */
package cn.lorvaria.crossfireassist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.lorvaria.crossfireassist.adapter.KaPaiListAdapter;
import cn.lorvaria.crossfireassist.dao.KaPaiDao;
import cn.lorvaria.crossfireassist.data.KaPaiData;
import cn.lorvaria.crossfireassist.util.AppManager;
import cn.lorvaria.crossfireassist.util.ToastUtils;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Searches the local cards by name; a tap opens the card's details.
 */
public class KaPaiSearchPage extends Activity {

	private GridView gridView;
	private RelativeLayout noResult;
	private View loadingTishi;
	private ImageView ivBack, cancle;
	private EditText searched;
	private Button btn_search;
	private KaPaiDao kapaiDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the role_list layout, whose grid, no-result layout, search box and buttons are
		// looked up in initView.
		setContentView(R.layout.role_list);
		kapaiDao = KaPaiDao.getInstance(this);

		initView();
		initClick();

		AppManager.getAppManager().addActivity(this);
	}

	private void initView() {
		gridView = (GridView) findViewById(R.id.grid_tongyong);
		noResult = (RelativeLayout) findViewById(R.id.tongyong_none_result_layout);
		loadingTishi = findViewById(R.id.loading_tishi);
		ivBack = (ImageView) findViewById(R.id.btn_back);
		searched = (EditText) findViewById(R.id.searched);
		btn_search = (Button) findViewById(R.id.btn_search);
		cancle = (ImageView) findViewById(R.id.cancle);
		// Nothing loads until a search is made.
		loadingTishi.setVisibility(View.GONE);
	}

	private void initClick() {
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyboard is closed before finish so it does not stay up over the screen
				// underneath.
				hideKeyboard();
				finish();
			}
		});

		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searched.setText("");
			}
		});

		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed so a keyword made only of spaces counts as empty and is refused with a
				// toast instead of searching.
				String keyword = searched.getText().toString().trim();
				if (keyword.length() == 0) {
					ToastUtils.show(KaPaiSearchPage.this, "请输入关键字");
					return;
				}
				hideKeyboard();
				search(keyword);
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The grid's adapter holds KaPaiData items, so the item at the tapped position is
				// the card to open; its id is the only extra passed.
				KaPaiData data = (KaPaiData) gridView.getItemAtPosition(position);
				Intent intent = new Intent(KaPaiSearchPage.this, KaPaiDetailsPage.class);
				intent.putExtra("id", data.getId());
				startActivity(intent);
			}
		});
	}

	private void search(String keyword) {
		List<KaPaiData> list = kapaiDao.searchKaPaiDatas(keyword);
		// An empty list hides the grid and shows the no-result layout, leaving any earlier adapter
		// set but out of sight. A non-empty list puts a new adapter in place on each search.
		if (list.isEmpty()) {
			gridView.setVisibility(View.GONE);
			noResult.setVisibility(View.VISIBLE);
		} else {
			gridView.setAdapter(new KaPaiListAdapter(this, list));
			gridView.setVisibility(View.VISIBLE);
			noResult.setVisibility(View.GONE);
		}
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flag 0 asks for the keyboard to be hidden however it was opened; the token comes from
		// the search box's window.
		imm.hideSoftInputFromWindow(searched.getWindowToken(), 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("KaPaiSearchPage");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("KaPaiSearchPage");
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}
}
