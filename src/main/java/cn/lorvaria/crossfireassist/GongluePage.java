/*
 * Shows one category of articles in a pull-to-refresh list, twenty per page, fetched with Volley
 * from a URL built from the current page number and the category id passed in the launching
 * intent. A refresh and a load-more both go through GetDataTask. Its response and error listeners
 * wrap their view changes in a MessageHandler.HandlerMission and send it to a handler built on the
 * main looper. Those callbacks share pageNo, next, newsList and the adapter: a refresh resets
 * pageNo to 1 before its request, and each callback updates the rows, the page counter and the
 * list's has-more and bottom state.
 */
package cn.lorvaria.crossfireassist;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorvaria.crossfireassist.adapter.MyExperAdapter;
import cn.lorvaria.crossfireassist.data.NewsRaiders;
import com.android.volley.toolbox.JsonObjectRequest;
import cn.lorvaria.crossfireassist.util.AppManager;
import cn.lorvaria.crossfireassist.util.MessageHandler;
import cn.lorvaria.crossfireassist.util.NetAddress;
import cn.lorvaria.crossfireassist.util.ToastUtils;
import cn.lorvaria.crossfireassist.view.DropDownListView;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 攻略列表
 *
 */
public class GongluePage extends Activity {
    /**
     * Handler on the main looper; each callback in this class sends it a Message whose obj is a
     * HandlerMission, and all view changes are made inside that mission's exec.
     */
    private Handler messageHandler;
    /**
     * The Volley queue held by MainApplication, read once in onCreate.
     */
    private RequestQueue mQueue;
    /**
     * Adapter over newsList; a successful refresh and a response with no further pages build a new
     * one, while a load-more only notifies the existing one.
     */
    private MyExperAdapter newsRaidersAdapter;
    private DropDownListView listView;
    /**
     * Page to request next. It starts at 1, goes up only after a non-empty page arrives, and a
     * failed refresh gives it back.
     */
    private int pageNo = 1;
    /**
     * Rows shown in the list; a successful refresh replaces this reference with the parsed page
     * itself, so later appends go straight into the data the new adapter holds.
     */
    private List<NewsRaiders> newsList;
    private ImageView btn_back;
    private TextView tvTitle;
    private RelativeLayout layoutNoresult;
    private ProgressBar proLoading;
    /**
     * Server's flag for whether more pages exist, copied from each response; a failed refresh
     * restores the list's has-more state from its last value.
     */
    private boolean next = false;
    /**
     * Category id read from the intent extras and sent as the typeid query parameter on every
     * request.
     */
    private int typeid;
    private String title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_list);
        // Created before the first task starts, so the callbacks always have a handler to send to.
        messageHandler = new MessageHandler(Looper.getMainLooper());
        mQueue = MainApplication.queue;
        newsList = new ArrayList<NewsRaiders>();
        // Precondition: the launching intent carries "typeid" as an int and "title" as a string.
        Bundle bundle = getIntent().getExtras();
        typeid=bundle.getInt("typeid");
        title=bundle.getString("title");
        // Views must be bound and the drop-down listener set before the first task runs, since its
        // callbacks write to listView, layoutNoresult and proLoading.
        intView();
        intData();
        // The first load is run as a refresh, so it takes the branch that builds the adapter and
        // installs the load-more listener.
        new GetDataTask(true).execute();
        // Registers this activity with AppManager; onDestroy hands the same instance back through
        // finishActivity.
        AppManager.getAppManager().addActivity(this);
    }
    /**
     * 初始化界面
     */
    private void intView() {
        listView = (DropDownListView) findViewById(R.id.listview);
        btn_back= (ImageView) findViewById(R.id.btn_back);
        tvTitle= (TextView) findViewById(R.id.tv_title);
        proLoading=(ProgressBar) findViewById(R.id.progress_list);
        layoutNoresult=(RelativeLayout) findViewById(R.id.news_none_result_layout);
        tvTitle.setText(title);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 初始化数据
     */
    private void intData() {
        // Pull-to-refresh restarts from page 1; pageNo is set before the task starts because
        // getUrl reads it when the request is built.
        listView.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
            @Override
            public void onDropDown() {
                pageNo = 1;
                new GetDataTask(true).execute();
            }
        });
    }

    /**
     * Starts one Volley request for the page in pageNo and handles its result; a refresh replaces
     * the rows and a load-more appends to them.
     */
    private class GetDataTask extends AsyncTask<Void, Void, List<NewsRaiders>> {
        /**
         * True for a refresh or the first load, false for a load-more started from the bottom
         * listener.
         */
        private boolean isDropDown;

        public GetDataTask(boolean isDropDown) {
            this.isDropDown = isDropDown;
        }

        /**
         * The request runs on the Volley queue, so this method only builds and enqueues it and
         * returns the current list at once.
         */
        @Override
        protected List<NewsRaiders> doInBackground(Void... arg0) {
            // The URL captures pageNo now, so a later change to pageNo does not alter this
            // request.
            String raidersURL = getUrl(typeid);
            JsonObjectRequest jrequest = new JsonObjectRequest(Request.Method.GET, raidersURL, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // The parsed result is read as two slots: a Boolean more-pages flag at index 0
                    // and the page's List<NewsRaiders> at index 1.
                    final Object[] object = NetAddress.getNewsRaidersData(response);
                    next = (Boolean)object[0];
                    Message messagea = Message.obtain();
                    messagea.obj = new MessageHandler.HandlerMission() {
                        @Override
                        public void exec() {
                            if (next) {
                                if (object[1]!=null && ((List<NewsRaiders>)object[1]).size()>0) {
                                    // pageNo goes up only here, after a non-empty page while more
                                    // are promised; a refresh requests page 1 and leaves pageNo at
                                    // 2, so the next load-more asks for page 2.
                                    pageNo++;
                                    if (isDropDown) {
                                        listView.setDropDownStyle(true);
                                        listView.setOnBottomStyle(true);
                                        // The bottom listener is installed only in this branch,
                                        // and the adapter is created later in the same exec before
                                        // any tap can run, so a load-more always finds
                                        // newsRaidersAdapter set.
                                        listView.setOnBottomListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                new GetDataTask(false).execute();
                                            }});
                                        newsList = (List<NewsRaiders>)object[1];
                                        newsRaidersAdapter = new MyExperAdapter(GongluePage.this , newsList , listView, 1);
                                        listView.setAdapter(newsRaidersAdapter);
                                        layoutNoresult.setVisibility(View.GONE);
                                        // The refresh label shows the month, day and time of the
                                        // update.
                                        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
                                        listView.onDropDownComplete("更新于"+dateFormat.format(new Date()));
                                    } else {
                                        // Appends to the list the adapter already holds and
                                        // notifies it, updating the rows without building a new
                                        // adapter.
                                        newsList.addAll((List<NewsRaiders>)object[1]);
                                        newsRaidersAdapter.notifyDataSetChanged();
                                        listView.onBottomComplete();
                                    }
                                }else {
                                    // More was promised but the page came back empty, so a refresh
                                    // ends, the list stops offering more and an empty list shows
                                    // the no-result layout.
                                    if (isDropDown) {
                                        listView.onDropDownComplete("更新于"+new SimpleDateFormat("MM-dd HH:mm:ss").format(new Date()));
                                    }
                                    listView.setHasMore(false);
                                    listView.onBottomComplete();
                                    if (newsList.isEmpty()) {
                                        layoutNoresult.setVisibility(View.VISIBLE);
                                    }
                                }
                            }else {
                                // With no further pages, the result is appended to the list (a
                                // refresh first drops the shown rows and ends), and the bottom is
                                // disabled.
                                if (isDropDown) {
                                    newsList.clear();
                                    listView.onDropDownComplete("更新于"+new SimpleDateFormat("MM-dd HH:mm:ss").format(new Date()));
                                }
                                // pageNo is left unchanged in this branch.
                                newsList.addAll((List<NewsRaiders>)object[1]);
                                // A fresh adapter is set even after a load-more, so the list is
                                // redrawn with the appended rows.
                                newsRaidersAdapter = new MyExperAdapter(GongluePage.this , newsList , listView, 1);
                                listView.setAdapter(newsRaidersAdapter);
                                listView.setHasMore(false);
                                listView.onBottomComplete();
                            }
                            // Hidden on every success path; the error path hides it as well.
                            proLoading.setVisibility(View.GONE);
                        }
                    };
                    messageHandler.sendMessage(messagea);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError arg0) {
                    Message messagea = Message.obtain();
                    messagea.obj = new MessageHandler.HandlerMission() {
                        @Override
                        public void exec() {
                            // On failure the spinner is hidden, a refresh or load-more ends and
                            // keeps the rows (a refresh gives back the page after its full pages
                            // of 20), and an empty list shows the no-result layout.
                            proLoading.setVisibility(View.GONE);
                            if (newsList.isEmpty()) {
                                layoutNoresult.setVisibility(View.VISIBLE);
                            }
                            if (isDropDown) {
                                // With 45 rows shown, 45 / 20 is 2 by integer division, so pageNo
                                // becomes 3; with no rows it becomes 1.
                                pageNo = newsList.size() / 20 + 1;
                                listView.onDropDownComplete("更新失败");
                                // A failed refresh brings no new flag, so the has-more state comes
                                // from the last successful response.
                                listView.setHasMore(next);
                            }
                            // Runs for both a failed refresh and a failed load-more.
                            listView.onBottomComplete();
                            ToastUtils.show(GongluePage.this, "请检查网络是否连接正常");
                        }
                    };
                    messageHandler.sendMessage(messagea);
                }
            }){
                @Override
                public RetryPolicy getRetryPolicy() {
                    // Volley retry policy: a 2000 ms timeout per attempt, up to 10 retries, and a
                    // backoff multiplier of 1.0, so every retry also waits 2000 ms.
                    return new DefaultRetryPolicy(2000, 10, 1.0f);
                }

            };
            // Lets Volley keep the response in its cache.
            jrequest.setShouldCache(true);
            mQueue.add(jrequest);
            return newsList;
        };
    }
    /**
     * 获取请求接口
     *
     */
    private String getUrl(int typeid) {
        // pageSize=20 here matches the 20 used to rebuild pageNo after a failed refresh.
        return "http://zhushouapi.lorvaria.cn/index.php?m=Article&a=lists&pageSize=20&page="
                + pageNo + "&typeid="+typeid;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addActivity call made in onCreate.
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng analytics page tracking; onPause ends the same page name.
        MobclickAgent.onPageStart("GongluePage");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("GongluePage");
        MobclickAgent.onPause(this);
    }
}
