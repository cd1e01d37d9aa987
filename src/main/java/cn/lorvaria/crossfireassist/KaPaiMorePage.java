/*
 * Lists cards of one type in a paged grid. onCreate reads the type id and title, fills the views,
 * queues the first-page query and adds a scroll listener that queues the next page whenever the
 * grid comes to rest on its last item. Each query is wrapped in a MessageHandler.HandlerMission
 * and sent to a handler built on the main looper; it appends to kapaiList and refreshes the single
 * adapter. The activity registers with AppManager on create and is finished through it on destroy.
 */
package cn.lorvaria.crossfireassist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorvaria.crossfireassist.adapter.KaPaiListAdapter;
import cn.lorvaria.crossfireassist.dao.KaPaiDao;
import cn.lorvaria.crossfireassist.data.KaPaiData;
import cn.lorvaria.crossfireassist.util.AppManager;
import cn.lorvaria.crossfireassist.util.MessageHandler;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class KaPaiMorePage extends Activity {

	private int typeid;
	/**
	 * Zero-based index of the latest page requested; pageNo times pageSize gives the first query
	 * argument for every page after the first.
	 */
	private int pageNo = 0;
	private int pageSize = 20;
	private GridView gridView;
	private TextView tvTitle;
	private RelativeLayout noResult,loadMoreView;
	private ImageView ivBack,ivSearch;
	private String keywords = "";
	private View loadingTishi;// 正在加载中提示
	private KaPaiDao kapaiDao;
	private List<KaPaiData> kapaiList;
	private KaPaiListAdapter kapaiAdapter;
	private Handler messageHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kapai_list_more);
		
		messageHandler = new MessageHandler(Looper.getMainLooper());
		kapaiList = new ArrayList<KaPaiData>();
		kapaiDao = KaPaiDao.getInstance(this);
		
		typeid = getIntent().getExtras().getInt("typeid");
		// The title extra serves as both the query keyword and the header text, so it must be read
		// before initView sets tvTitle.
		keywords = getIntent().getExtras().getString("title");
		
		initView();
		initData();
		initClick();
		
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires once the scroll comes to rest with the last item visible.
				if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {//当滑到了底部就继续加载
					//当前页数+1
					pageNo = pageNo + 1;
					
					//读取下一页数据
					Message message = Message.obtain();
					message.obj = new MessageHandler.HandlerMission() {
						@Override
						public void exec() {
							// With pageNo 2 and pageSize 20 this passes 40 and 20 as the first two
							// arguments. kapaiAdapter was created by initData's mission, which was
							// sent to the same handler earlier.
							kapaiList.addAll(kapaiDao.getKaPaiDatas(pageNo*pageSize, pageSize,typeid,keywords));
							//本页<20即为最后一页了，就不显示"加载更多"的这个item啦～
							if (kapaiList.size() < (pageNo + 1) * pageSize) {
								loadMoreView.setVisibility(View.GONE);
							}
							kapaiAdapter.notifyDataSetChanged();
						}
					};
					messageHandler.sendMessage(message);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
		});
		
		AppManager.getAppManager().addActivity(this);
	}
	
	private void initView() {
		loadMoreView = (RelativeLayout) findViewById(R.id.layout_loading);
		gridView = (GridView) this.findViewById(R.id.grid_tongyong);
		noResult = (RelativeLayout) findViewById(R.id.tongyong_none_result_layout);
		loadingTishi = findViewById(R.id.loading_tishi);
		ivBack = (ImageView) findViewById(R.id.btn_back);
		ivSearch = (ImageView) findViewById(R.id.btn_search);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(keywords);
	}

	private void initClick() {
		//返回点击事件
		ivBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				KaPaiMorePage.this.finish();
			}
		});
		
		//GridView子条目点击事件
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				//跳转到详情页
				KaPaiData data = (KaPaiData) gridView.getItemAtPosition(position);
				Intent intent = new Intent(KaPaiMorePage.this,KaPaiDetailsPage.class);
				intent.putExtra("id",data.getId());
				startActivity(intent);
			}
		});
		
		ivSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(KaPaiMorePage.this,KaPaiSearchPage.class));
			}
		});
		
	}
	
	public void initData() {
		Message message = Message.obtain();
		message.obj = new MessageHandler.HandlerMission() {
			@Override
			public void exec() {
				// pageNo is still 0 here, so this fetches the first page; the adapter is built
				// only after those rows are in the list.
				kapaiList.addAll(kapaiDao.getKaPaiDatas(pageNo, pageSize,typeid,keywords));
				kapaiAdapter = new KaPaiListAdapter(KaPaiMorePage.this,kapaiList);
				//满20时显示"加载更多"的这个item
				if (kapaiList.size() >= pageSize) {
					loadMoreView.setVisibility(View.VISIBLE);
				}
				if (!kapaiAdapter.isEmpty()) {
					gridView.setAdapter(kapaiAdapter);
					//显示GridView及隐藏加载提示及没取到数据提示
					gridView.setVisibility(View.VISIBLE);
					loadingTishi.setVisibility(View.GONE);
					noResult.setVisibility(View.GONE);
				}else{
					//隐藏加载提示并且显示"无数据提示"
					noResult.setVisibility(View.VISIBLE);
					loadingTishi.setVisibility(View.GONE);
				}
			}
		};
		messageHandler.sendMessage(message);
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("KaPaiMorePage");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("KaPaiMorePage");
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}
}
