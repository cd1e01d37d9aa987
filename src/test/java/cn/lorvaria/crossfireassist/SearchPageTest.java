package cn.lorvaria.crossfireassist;

import static cn.lorvaria.crossfireassist.NewsListPageTest.data;
import static cn.lorvaria.crossfireassist.NewsListPageTest.rows;
import static cn.lorvaria.crossfireassist.NewsListPageTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvaria.crossfireassist.stub.ContentServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchPageTest {
	private ContentServer server;

	@Before
	public void setUp() {
		server = StandIn.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Opens the search screen for category 27613, matched by typeid, and passes noKeyWord on as
	 * the no_key_word extra. It then types the word and taps search. The reply is not awaited
	 * here, so each caller waits for it.
	 */
	private static Activity search(int noKeyWord, String word) {
		Activity activity = start(SearchPage.class, new Intent().putExtra("typeid", 27613).putExtra("type", "typeid")
				.putExtra("no_key_word", noKeyWord));
		((EditText) activity.findViewById(R.id.searched)).setText(word);
		activity.findViewById(R.id.btn_search).performClick();
		return activity;
	}

	private static List<String> titles(Activity activity) {
		return rows((ListView) activity.findViewById(R.id.listview), R.id.tv_newsraiders_title);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void aKeywordListsTheCategoryTitlesHoldingIt() throws Exception {
		// The expected titles come from the same category data and keep its order, so the equality
		// check below also proves the screen keeps the reply's order. The count of 3 guards that
		// the keyword really filters.
		List<String> expected = new ArrayList<String>();
		for (String title : data("27613", 5)) {
			if (title.contains("狙击")) {
				expected.add(title);
			}
		}
		assertEquals(3, expected.size());
		Activity activity = search(0, "狙击");
		StandIn.await(() -> titles(activity).equals(expected));
		assertEquals(View.GONE, activity.findViewById(R.id.news_none_result_layout).getVisibility());
	}

	@Test
	public void noMatchEmptyKeywordAndNoKeyWord() throws Exception {
		Activity none = search(0, "不存在的词");
		StandIn.await(() -> none.findViewById(R.id.news_none_result_layout).getVisibility() == View.VISIBLE);
		assertEquals(0, titles(none).size());

		// A keyword of spaces only is refused with a toast. After StandIn.idle runs about two
		// seconds of looper time, the list still has no adapter and the progress view is hidden,
		// so no reply was ever shown.
		Activity refused = search(0, "  ");
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
		StandIn.idle();
		assertNull(((ListView) refused.findViewById(R.id.listview)).getAdapter());
		assertEquals(View.GONE, refused.findViewById(R.id.progress_list).getVisibility());

		// With no_key_word set to 1, an empty keyword is accepted, and the list shows the first
		// twenty of the category's titles in order.
		List<String> first = data("27613", 5).subList(0, 20);
		Activity whole = search(1, "");
		StandIn.await(() -> titles(whole).equals(first));
	}

	@Test
	public void newsDetailShowsTitleDateAndBody() {
		Activity activity = start(NewsDetailActivity.class, new Intent().putExtra("aid", "110")
				.putExtra("title", "狙击手的走位与卡点").putExtra("litpic", "http://img.example/pic.png"));
		// The date is filled only once the reply arrives, so non-empty date text marks that the
		// detail has loaded.
		StandIn.await(() -> text(activity, R.id.detail_pubdate).length() > 0);
		assertEquals("狙击手的走位与卡点", text(activity, R.id.detail_title));
		assertEquals("2014-06-17 20:00:00", text(activity, R.id.detail_pubdate));
		assertEquals("狙击手要学会打一枪换一个位置，不要在同一点位久留。", text(activity, R.id.detail_body).trim());
	}

	@Test
	public void newsDetailOfAnUnknownAidShowsNoResultAndAToast() {
		Activity activity = start(NewsDetailActivity.class, new Intent().putExtra("aid", "99999").putExtra("title", "t"));
		StandIn.await(() -> activity.findViewById(R.id.detail_none_result).getVisibility() == View.VISIBLE);
		assertEquals("请检查网络是否连接正常", ShadowToast.getTextOfLatestToast());
	}
}
