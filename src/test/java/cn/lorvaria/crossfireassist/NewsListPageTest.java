/*
 * Tests the article list screens NewsListPage, NewsListPage2 and GongluePage against a stub
 * ContentServer, along with the JSON readers and URL builders of NetAddress. The expected titles
 * are read straight from the stub's tab-separated data file, so the checks follow that data and
 * not fixed strings. rows keeps only adapter items that are NewsRaiders, which leaves out the
 * header and the footer button. Pages hold 20 articles: the footer button appends the next page,
 * and pullDown reloads the first. A shared helper also checks that failed loads keep the rows
 * already shown.
 */
package cn.lorvaria.crossfireassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvaria.crossfireassist.data.AppListItemData;
import cn.lorvaria.crossfireassist.data.GiftData;
import cn.lorvaria.crossfireassist.data.LoveData;
import cn.lorvaria.crossfireassist.data.NewsRaiders;
import cn.lorvaria.crossfireassist.stub.ContentServer;
import cn.lorvaria.crossfireassist.util.NetAddress;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsListPageTest {
	private ContentServer server;

	@Before
	public void setUp() {
		server = StandIn.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** One column (5 title, 6 short title, 7 description) of the data file's articles of a typeid, in its order. */
	static List<String> data(String typeid, int column) throws Exception {
		List<String> out = new ArrayList<String>();
		for (String line : Files.readAllLines(Paths.get("stubs/server/cn/lorvaria/crossfireassist/stub/content.txt"),
				StandardCharsets.UTF_8)) {
			String[] f = line.split("\t");
			if (f[0].equals("article") && f[2].equals(typeid)) {
				out.add(f[column]);
			}
		}
		return out;
	}

	/** The text of the view id in each article row of the list (headers and footers skipped). */
	static List<String> rows(ListView list, int id) {
		List<String> out = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof NewsRaiders) {
				out.add(((TextView) adapter.getView(i, null, list).findViewById(id)).getText().toString());
			}
		}
		return out;
	}

	/**
	 * setClass replaces any component on the intent, so callers pass only extras.
	 */
	static Activity start(Class<? extends Activity> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), screen))
				.setup().get();
	}

	/**
	 * The first news category, with the key name "typeid".
	 */
	private Activity newsList() {
		return start(NewsListPage.class, new Intent().putExtra("typeid", 27613).putExtra("type", "typeid"));
	}

	/**
	 * The footer button is the last position of the list's adapter, after every article.
	 */
	private static Button footer(ListView list) {
		return (Button) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	/**
	 * Down time and event time are both now and x is fixed at 100. The event is recycled after
	 * dispatch, since MotionEvent.obtain takes it from a pool.
	 */
	private static void touch(View view, int action, float y) {
		MotionEvent ev = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 100, y, 0);
		view.dispatchTouchEvent(ev);
		ev.recycle();
	}

	/** A finger drawn down from the list's top and let go past the header's height. */
	private static void pullDown(ListView list) {
		// Goes from y 5 to 600 in two moves before release, well past the header's height, so
		// releasing triggers a refresh.
		touch(list, MotionEvent.ACTION_DOWN, 5);
		touch(list, MotionEvent.ACTION_MOVE, 300);
		touch(list, MotionEvent.ACTION_MOVE, 600);
		touch(list, MotionEvent.ACTION_UP, 600);
	}

	private static String texts(View view) {
		// Collects the text of every TextView depth-first, each followed by a space, so a header's
		// lines can be matched as one string.
		if (view instanceof TextView) {
			return ((TextView) view).getText() + " ";
		}
		String out = "";
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			out += texts(((ViewGroup) view).getChildAt(i));
		}
		return out;
	}

	@Test
	public void listsTheFirstPageAndTheBottomButtonAppendsUntilTheEnd() throws Exception {
		final ListView list = (ListView) newsList().findViewById(R.id.listview);
		List<String> titles = data("27613", 5);
		StandIn.await(() -> rows(list, R.id.tv_newsraiders_title).size() == 20);
		assertEquals(titles.subList(0, 20), rows(list, R.id.tv_newsraiders_title));

		footer(list).performClick();
		StandIn.await(() -> rows(list, R.id.tv_newsraiders_title).size() == 40);
		assertEquals(titles.subList(0, 40), rows(list, R.id.tv_newsraiders_title));

		footer(list).performClick();
		StandIn.await(() -> rows(list, R.id.tv_newsraiders_title).size() == 45);
		assertEquals(titles, rows(list, R.id.tv_newsraiders_title));
		assertEquals("没有更多了", footer(list).getText().toString());
		assertFalse(footer(list).isEnabled());

		// A refresh resets paging: the list drops back to 20, the footer is enabled again, and one
		// more tap gives 40 and not 60.
		pullDown(list);
		StandIn.await(() -> rows(list, R.id.tv_newsraiders_title).size() == 20);
		assertTrue(footer(list).isEnabled());
		footer(list).performClick();
		StandIn.await(() -> rows(list, R.id.tv_newsraiders_title).size() == 40);
	}

	@Test
	public void pullingDownReloadsTheFirstPageAndTapsOpenDetailAndSearch() throws Exception {
		Activity activity = newsList();
		final ListView list = (ListView) activity.findViewById(R.id.listview);
		StandIn.await(() -> rows(list, R.id.tv_newsraiders_title).size() == 20);
		footer(list).performClick();
		StandIn.await(() -> rows(list, R.id.tv_newsraiders_title).size() == 40);

		pullDown(list);
		StandIn.await(() -> rows(list, R.id.tv_newsraiders_title).size() == 20);
		// After a refresh the header shows an update time of the form MM-dd HH:mm:ss.
		assertTrue(texts(list.getAdapter().getView(0, null, list)).matches(".*更新于\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d.*"));

		// Positions passed to performItemClick count the header, and the started detail screen
		// gets the article's aid as a String extra.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, list.getAdapter().getItemId(2));
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("102", detail.getStringExtra("aid"));

		// The search field and the search button both open SearchPage with the list's category.
		for (int id : new int[] { R.id.searched, R.id.btn_search }) {
			activity.findViewById(id).performClick();
			Intent search = shadowOf(activity).getNextStartedActivity();
			assertEquals(SearchPage.class.getName(), search.getComponent().getClassName());
			assertEquals(27613, search.getIntExtra("typeid", 0));
			assertEquals("typeid", search.getStringExtra("type"));
		}
	}

	@Test
	public void withTheServerDownShowsNoResultAndTheNetworkToast() {
		// With the server stopped before the screen starts, the first load fails: the empty-result
		// layout is shown, the progress view is gone and the network toast is the latest.
		server.stop();
		final Activity activity = newsList();
		StandIn.await(() -> activity.findViewById(R.id.news_none_result_layout).getVisibility() == View.VISIBLE);
		assertEquals("请检查网络是否连接正常", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, activity.findViewById(R.id.progress_list).getVisibility());
	}

	/**
	 * With the server down a load-more and a refresh each end their loading and keep the rows; once
	 * it is back, more brings page 2.
	 */
	private void failedLoadsKeepTheRowsAndLoadOn(Activity activity) {
		final ListView list = (ListView) activity.findViewById(R.id.listview);
		// The rows of page 1 are saved so that they can be compared after both failed loads.
		StandIn.await(() -> rows(list, R.id.tv_newsraiders_title).size() == 20);
		List<String> first = rows(list, R.id.tv_newsraiders_title);
		server.stop();
		footer(list).performClick();
		// A failed load-more is seen as the footer becoming enabled again.
		StandIn.await(() -> footer(list).isEnabled());
		pullDown(list);
		// A failed refresh shows its failure text in the header instead of clearing the list.
		StandIn.await(() -> texts(list.getAdapter().getView(0, null, list)).contains("更新失败"));
		assertEquals(first, rows(list, R.id.tv_newsraiders_title));
		// The empty-result layout stays hidden because rows are still shown.
		assertEquals(View.GONE, activity.findViewById(R.id.news_none_result_layout).getVisibility());
		// The field gets the new server so that tearDown stops this one.
		server = StandIn.start();
		footer(list).performClick();
		StandIn.await(() -> rows(list, R.id.tv_newsraiders_title).size() == 40);
		// Forty distinct titles show that the failed load-more did not advance the page: the retry
		// brought page 2 and not a repeat of page 1.
		assertEquals(40, new HashSet<String>(rows(list, R.id.tv_newsraiders_title)).size());
	}

	@Test
	public void aFailedRefreshOrLoadMoreKeepsTheRowsInEachList() {
		failedLoadsKeepTheRowsAndLoadOn(newsList());
		// NewsListPage2 takes two category ids. A second id of 0 leaves the first category's
		// paging to be checked, and the helper runs the same checks on each screen.
		failedLoadsKeepTheRowsAndLoadOn(start(NewsListPage2.class, new Intent().putExtra("typeid1", 27613)
				.putExtra("typeid2", 0).putExtra("type", "typeid")));
		failedLoadsKeepTheRowsAndLoadOn(start(GongluePage.class, new Intent().putExtra("typeid", 27613)));
	}

	@Test
	public void newsListPage2ListsBothCategoriesUnderItsTitle() throws Exception {
		Activity activity = start(NewsListPage2.class, new Intent().putExtra("typeid1", 32522)
				.putExtra("typeid2", 32524).putExtra("type", "typeid").putExtra("title", "武器图鉴"));
		final ListView list = (ListView) activity.findViewById(R.id.listview);
		// The titles of the first category come before those of the second, 4 in total, and the
		// title extra is shown as the screen's heading.
		List<String> titles = data("32522", 5);
		titles.addAll(data("32524", 5));
		StandIn.await(() -> rows(list, R.id.tv_newsraiders_title).size() == 4);
		assertEquals(titles, rows(list, R.id.tv_newsraiders_title));
		assertEquals("武器图鉴", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
	}

	@Test
	public void gongluePageListsShortTitlesAndDescriptionsAndAppendsItsLastPage() throws Exception {
		Activity activity = start(GongluePage.class, new Intent().putExtra("typeid", 27619).putExtra("title", "攻略技巧"));
		final ListView list = (ListView) activity.findViewById(R.id.listview);
		StandIn.await(() -> rows(list, R.id.tv_newsraiders_title).size() == 8);
		// GongluePage shows the short title (column 6) in the title view and the description
		// (column 7) below it.
		assertEquals(data("27619", 6), rows(list, R.id.tv_newsraiders_title));
		assertEquals(data("27619", 7), rows(list, R.id.tv_newsraiders_des));
		assertEquals("攻略技巧", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

		final ListView longer = (ListView) start(GongluePage.class, new Intent().putExtra("typeid", 27613)).findViewById(R.id.listview);
		StandIn.await(() -> rows(longer, R.id.tv_newsraiders_title).size() == 20);
		footer(longer).performClick();
		StandIn.await(() -> rows(longer, R.id.tv_newsraiders_title).size() == 40);
		footer(longer).performClick();
		// The wait is only for a change from 40. The full list of short titles then shows that the
		// last page was appended, and the footer shows its end text.
		StandIn.await(() -> rows(longer, R.id.tv_newsraiders_title).size() != 40);
		assertEquals(data("27613", 6), rows(longer, R.id.tv_newsraiders_title));
		assertEquals("没有更多了", footer(longer).getText().toString());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void netAddressReadsAndBuildsTheContract() throws Exception {
		// getNewsRaidersData returns {hasNext, list}. With next and data missing it gives FALSE
		// and an empty list.
		Object[] page = NetAddress.getNewsRaidersData(new JSONObject("{\"status\":1,\"next\":true,\"data\":[{\"aid\":\"101\","
				+ "\"typeid\":27613,\"title\":\"t\",\"shorttitle\":\"s\",\"description\":\"d\",\"litpic\":\"http://img.example/p.png\","
				+ "\"pubdate\":\"2014-06-01 10:00:00\"}]}"));
		assertEquals(Boolean.TRUE, page[0]);
		NewsRaiders news = ((List<NewsRaiders>) page[1]).get(0);
		assertEquals("101|t|s|d|http://img.example/p.png|2014-06-01 10:00:00", news.getAid() + "|" + news.getTitle() + "|"
				+ news.getShortTitle() + "|" + news.getDesc() + "|" + news.getLitpic() + "|" + news.getPubdate());
		page = NetAddress.getNewsRaidersData(new JSONObject("{\"status\":1}"));
		assertEquals(Boolean.FALSE, page[0]);
		assertTrue(((List<NewsRaiders>) page[1]).isEmpty());
		assertTrue(NetAddress.getTujianData(new JSONObject("{\"status\":1,\"next\":false,\"data\":[]}")).isEmpty());

		// getNewsDetail returns title, pubdate and body in that order, and null when status is 0.
		String[] detail = NetAddress.getNewsDetail(new JSONObject("{\"status\":1,\"data\":{\"title\":\"t\","
				+ "\"pubdate\":\"p\",\"body\":\"<p>b</p>\"}}"));
		assertEquals("t|p|<p>b</p>", String.join("|", detail));
		assertNull(NetAddress.getNewsDetail(new JSONObject("{\"status\":0,\"msg\":\"m\"}")));

		// getGiftList reads the inner status and type apart from the outer status, and gives an
		// empty list when the outer status is 0.
		GiftData gift = NetAddress.getGiftList(new JSONObject("{\"status\":1,\"next\":false,\"data\":[{\"aid\":7,\"typeid\":4277,"
				+ "\"dname\":\"g\",\"title\":\"t\",\"reward\":\"r\",\"icon\":\"i\",\"status\":-2,\"type\":1}]}")).get(0);
		assertEquals("7|-2|1|g|t|r|i", gift.getAid() + "|" + gift.getStatus() + "|" + gift.getType() + "|" + gift.getDname()
				+ "|" + gift.getTitle() + "|" + gift.getReward() + "|" + gift.getIcon());
		assertTrue(NetAddress.getGiftList(new JSONObject("{\"status\":0,\"msg\":\"m\"}")).isEmpty());
		// getGiftDetail puts remain at index 1, and returns null when status is 0.
		assertEquals(3, NetAddress.getGiftDetail(new JSONObject("{\"status\":1,\"data\":{\"aid\":7,\"remain\":3}}"))[1]);
		assertNull(NetAddress.getGiftDetail(new JSONObject("{\"status\":0,\"msg\":\"m\"}")));
		// getGiftGrab returns status, message and card number. A success has an empty message; a
		// refusal has the message and a null card number.
		assertEquals("[1, , CF1]", java.util.Arrays.toString(NetAddress.getGiftGrab(
				new JSONObject("{\"status\":1,\"data\":{\"cardNo\":\"CF1\"}}"))));
		assertEquals("[0, none, null]", java.util.Arrays.toString(NetAddress.getGiftGrab(
				new JSONObject("{\"status\":0,\"msg\":\"none\"}"))));

		// getLoveListData has the same {hasNext, list} shape and keeps senddata as the raw string.
		Object[] posts = NetAddress.getLoveListData(new JSONObject("{\"status\":1,\"next\":true,\"data\":[{\"id\":\"5\","
				+ "\"type\":\"1\",\"number\":\"n\",\"sex\":\"1\",\"nick\":\"k\",\"introduce\":\"i\",\"senddata\":\"1402000000\"}]}"));
		LoveData post = ((List<LoveData>) posts[1]).get(0);
		assertEquals("true|5|1|n|1|k|i|1402000000", posts[0] + "|" + post.getId() + "|" + post.getType() + "|"
				+ post.getNumber() + "|" + post.getSex() + "|" + post.getNick() + "|" + post.getIntroduce() + "|" + post.getSenddata());
		assertTrue(((List<LoveData>) NetAddress.getLoveListData(new JSONObject("{\"status\":1,\"next\":false}"))[1]).isEmpty());
		// getLoveData returns the status and the message, as with a refused edit.
		assertEquals("[0, once a day]", java.util.Arrays.toString(NetAddress.getLoveData(
				new JSONObject("{\"status\":0,\"msg\":\"once a day\"}"))));

		// getAppList maps icon to the image URL, and gives an empty list when data is missing.
		AppListItemData app = NetAddress.getAppList(new JSONObject("{\"status\":1,\"next\":false,\"data\":[{\"id\":11,"
				+ "\"name\":\"n\",\"icon\":\"i\",\"token\":\"t\"}]}")).get(0);
		assertEquals("11|n|i|t", app.getId() + "|" + app.getName() + "|" + app.getImageUrl() + "|" + app.getToken());
		assertTrue(NetAddress.getAppList(new JSONObject("{\"status\":1}")).isEmpty());

		// The builders append each pair as name=value in the order given, after each endpoint's
		// fixed query.
		String[][] pairs = { { "uid", "-1" }, { "did", "453414" } };
		assertEquals("http://zhushouapi.lorvaria.cn/index.php?m=Love&a=add&uid=-1&did=453414", NetAddress.getLoveCommit(pairs));
		assertEquals("http://zhushouapi.lorvaria.cn/index.php?m=Love&a=update&uid=-1&did=453414", NetAddress.getLoveUpdate(pairs));
		assertEquals("http://zhushouapi.lorvaria.cn/index.php?m=Love&a=lists&uid=-1&did=453414", NetAddress.getLoveLists(pairs));
		assertEquals("http://zhushouapi.lorvaria.cn/index.php?m=Love&a=my&uid=-1&did=453414", NetAddress.getLoveMy(pairs));
		assertEquals("http://marketapi.lorvaria.cn/index.php?m=android&a=lists&typeid=31116&pageSize=40",
				NetAddress.getsubZhuanji(new String[][] { { "typeid", "31116" }, { "pageSize", "40" } }));
	}
}
