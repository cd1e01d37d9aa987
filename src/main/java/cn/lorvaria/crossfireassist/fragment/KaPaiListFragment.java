/*
 * Shows one page of cards from the local KaPaiDao, filtered by typeid and by a keyword string read
 * from the arguments, 20 rows at a time. Loading is deferred: setUserVisibleHint calls initDatas,
 * which runs initData once per view creation, so the handler, list, DAO and adapter are created
 * only when the page is first shown. Scrolling to the last item while the grid is idle queries the
 * next 20 rows and appends them to the same list. The "more" text opens KaPaiMorePage with typeid
 * and keywords, and tapping a card opens KaPaiDetailsPage with its id.
 */
package cn.lorvaria.crossfireassist.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorvaria.crossfireassist.KaPaiDetailsPage;
import cn.lorvaria.crossfireassist.KaPaiMorePage;
import cn.lorvaria.crossfireassist.R;
import cn.lorvaria.crossfireassist.adapter.KaPaiListAdapter;
import cn.lorvaria.crossfireassist.dao.KaPaiDao;
import cn.lorvaria.crossfireassist.data.KaPaiData;
import cn.lorvaria.crossfireassist.util.MessageHandler;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 宠物卡牌页面几个滑动的界面显示
 * 
 */
public class KaPaiListFragment extends Fragment {
	private View view, loadingTishi;
	
	private Handler messageHandler;
	
	private RelativeLayout loadMoreView, noResult;
	
	private TextView tv_More;
	private GridView gridView;
	private List<KaPaiData> kapaiList;
	private KaPaiListAdapter kapaiAdapter;
	private KaPaiDao kapaiDao;
	/**
	 * pageNo counts pages from 0, and a page starts at row offset pageNo*pageSize.
	 */
	private int pageNo = 0, pageSize = 20, typeid;
	private boolean isInit = true;
	
	private String keywords ="";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.kapai_list_frament, container, false);
		
		typeid = getArguments().getInt("typeid");
		// typeid decides which argument key supplies the filter keyword for the DAO queries and
		// the "more" page title.
		if (typeid == 0) {// 类型
			keywords = getArguments().getString("type");
		} else if (typeid == 1) {// 职业
			keywords = getArguments().getString("profession");
		} else if (typeid == 2) {// 种族
			keywords = getArguments().getString("race");
		} else if (typeid == 3) {//品级
			keywords = getArguments().getString("quality");
		}
		
		initView();
		initClick();
		
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads the next page once the scroll comes to rest with the last item visible.
				if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == (view.getCount() - 1)) {
					// For example, the first load-more makes pageNo 1 and queries offset 20 with a
					// limit of 20.
					pageNo++;
					Message message = Message.obtain();
					message.obj = new MessageHandler.HandlerMission() {
						@Override
						public void exec() {
						
							// pageNo is read when the mission runs, not when it is posted.
							kapaiList.addAll(kapaiDao.getKaPaiDatas(pageNo*pageSize, pageSize, typeid, keywords));
							
							// A page of fewer than pageSize rows is the last one.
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
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		
		// Each new view resets isInit, so the next time the page becomes visible initData builds a
		// fresh list and adapter for this grid.
		isInit = true;
		
		return view;
	}
	private void initView(){
		loadMoreView = (RelativeLayout) view.findViewById(R.id.layout_loading);
		tv_More = (TextView) view.findViewById(R.id.tv_kpmore);
		gridView = (GridView) view.findViewById(R.id.grid_tongyong);
		noResult = (RelativeLayout) view.findViewById(R.id.tongyong_none_result_layout);
		loadingTishi = view.findViewById(R.id.loading_tishi);
	}
	private void initClick(){
		/**
		 * 更多
		 */
		tv_More.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),KaPaiMorePage.class);
				intent.putExtra("typeid", typeid);
				intent.putExtra("title", keywords);
				startActivity(intent);
			}
		});
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				KaPaiData data=(KaPaiData) gridView.getItemAtPosition(position);
				
				Intent intent = new Intent(getActivity(),KaPaiDetailsPage.class);
				intent.putExtra("id", data.getId());
				startActivity(intent);
				
			}
		});
	}
	
	/**
	 * 初始化数据
	 */
	public void initData() {
		// The handler, list and page counter are all reset here, so a repeated initialisation
		// starts over from the first page.
		messageHandler = new MessageHandler(Looper.getMainLooper());
		kapaiList = new ArrayList<KaPaiData>();
		pageNo = 0;
		
		kapaiDao = KaPaiDao.getInstance(getActivity());
		
		Message message = Message.obtain();
		message.obj = new MessageHandler.HandlerMission() {
			@Override
			public void exec() {
			
				// The first query passes pageNo as the offset. Since pageNo is 0, this equals
				// pageNo*pageSize, matching the scroll path.
				kapaiList.addAll(kapaiDao.getKaPaiDatas(pageNo, pageSize, typeid, keywords));
				
				kapaiAdapter = new KaPaiListAdapter(getActivity(), kapaiList);
				
				// The load-more row is shown when the first query returned a full page of 20 rows.
				if(kapaiList.size() >= pageSize ){
					loadMoreView.setVisibility(View.VISIBLE);
				}
				
				if (!kapaiAdapter.isEmpty()) {
					gridView.setAdapter(kapaiAdapter);
					gridView.setVisibility(View.VISIBLE);
					loadingTishi.setVisibility(View.GONE);
					noResult.setVisibility(View.GONE);
				} else {
					noResult.setVisibility(View.VISIBLE);
					loadingTishi.setVisibility(View.GONE);
				}
			}
		};
		messageHandler.sendMessage(message);
		
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			initDatas();
		}
	}
	
	private void initDatas() {
		// isInit ensures that repeated visibility changes run initData only once until the view is
		// recreated.
		if (isInit) {
			initData();
			isInit = false;
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("KaPaiListFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("KaPaiListFragment");
	}
}
