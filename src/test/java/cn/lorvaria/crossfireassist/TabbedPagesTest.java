package cn.lorvaria.crossfireassist;

import static cn.lorvaria.crossfireassist.NewsListPageTest.data;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import cn.lorvaria.crossfireassist.fragment.FrushFragment;
import cn.lorvaria.crossfireassist.fragment.GongYXFragment;
import cn.lorvaria.crossfireassist.fragment.GongzhuFragment;
import cn.lorvaria.crossfireassist.fragment.KZFragment;
import cn.lorvaria.crossfireassist.fragment.NewsListPageFragment;
import cn.lorvaria.crossfireassist.fragment.SPFragment;
import cn.lorvaria.crossfireassist.fragment.VIFragment;
import cn.lorvaria.crossfireassist.stub.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TabbedPagesTest {
	private ContentServer server;

	@Before
	public void setUp() {
		server = StandIn.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void kztjPageTabsByTitleAndItsSearch() {
		Activity a = open(KZTJPage.class, "title", "武器图鉴");
		tabs(a, KZFragment.class, "主武器 副武器 近身武器 投掷武器 道具", "AK47 沙漠之鹰 军刀 手雷 防弹衣");
		// Tapping tabs inside tabs() must start nothing, so the next started Intent read below is
		// the one the search tap made.
		assertNull(shadowOf(a).getNextStartedActivity());
		a.findViewById(R.id.btn_search).performClick();
		search(a, 27613, "typeid", 1);
		// The search field itself starts the same search screen as the button does.
		a.findViewById(R.id.searched).performClick();
		search(a, 27613, "typeid", 1);
		// The title extra alone selects the fragment class, the tab titles and the categories each
		// grid lists.
		tabs(open(KZTJPage.class, "title", "游戏视频"), VIFragment.class, "教学视频 竞技视频 闯关视频 娱乐视频",
				"压枪入门 决赛回放 黑色城镇 刀战集锦");
		tabs(open(KZTJPage.class, "title", "武器评测"), NewsListPageFragment.class, "主武器 副武器 近身武器 投掷武器 道具",
				"AK对比M4 沙鹰评测 尼泊尔评测 手雷评测 防弹衣评测");
		tabs(open(KZTJPage.class, "title", "大乱斗"), NewsListPageFragment.class, "手雷大乱斗 火力无限 刀王大乱斗",
				"开局技巧 火力无限 近身节奏");
	}

	@Test
	public void pkjPageTabsByTitleAndItsSearch() {
		Activity a = open(PKJPage.class, "title", "竞技PK");
		tabs(a, SPFragment.class, "团队战 个人战 爆破战", "报点配合 刷分路线 潜伏者进攻");
		a.findViewById(R.id.btn_search).performClick();
		search(a, 27613, "typeid", 0);
		tabs(open(PKJPage.class, "title", "特色玩法"), SPFragment.class, "手雷大乱斗 火力无限 刀王大乱斗", "开局技巧 火力无限 近身节奏");
		tabs(open(PKJPage.class, "title", "休闲PK"), SPFragment.class, "阵地战 生化模式 藏猫猫", "占点要领 躲藏点 变身选择");
	}

	@Test
	public void dataPageSearchesItsCurrentTab() {
		Activity a = open(DataPage.class);
		tabs(a, GongYXFragment.class, "魔法书 食物 武器", "火焰之书 烤肉 长弓");
		a.findViewById(R.id.btn_search).performClick();
		search(a, 31372, "typeid", 0);
	}

	@Test
	public void practicalinfoPageShowsItsTitleAndSearchesByTypename() {
		Activity a = open(PracticalinfoPage.class, "title", "生物图鉴", "typename", "typeid");
		assertEquals("生物图鉴", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
		tabs(a, GongYXFragment.class, "BOSS 中立生物 敌对生物", "机械巨人 野狗 变异者");
		a.findViewById(R.id.btn_search).performClick();
		search(a, 31562, "typeid", 0);
	}

	@Test
	public void syzlPageListsArcenumidsAndSearchesByThem() {
		Activity a = open(SyzlPage.class);
		tabs(a, FrushFragment.class, "新手攻略 技巧分享 进阶攻略", "基础操作 蹲跳 残局处理");
		a.findViewById(R.id.btn_search).performClick();
		search(a, 2603, "arcenumid", 0);
	}

	@Test
	public void challengePageSearchReloadsTheCurrentTab() {
		Activity a = open(ChallengePage.class);
		tabs(a, GongzhuFragment.class, "装备图鉴 其他图鉴", "黄金护甲 补给箱");
		// The search reloads the tab that is current, so the first tab is selected before typing.
		strip(a).getChildAt(0).performClick();
		final GridView grid = grid(a, 0);
		assertEquals(3, count(grid));
		((EditText) a.findViewById(R.id.searched)).setText("黄金 ");
		a.findViewById(R.id.btn_search).performClick();
		StandIn.await(() -> grid.getCount() == 2);
		assertEquals("黄金头盔", cell(grid, 1));
		assertEquals(2, count(grid(a, 1)));
	}

	@Test
	public void swipeFromACellTitleAndTabTapMoveSelectedColourAndIndicator() {
		Activity a = open(KZTJPage.class, "title", "武器图鉴");
		ViewGroup strip = strip(a);
		// Waiting for the first grid's items gives it cells, so a cell's title view exists to
		// start the swipe from.
		count(grid(a, 0));
		StandIn.idle();
		// The swipe starts on a cell's title, so this checks that a horizontal drag over the grid
		// still pages the ViewPager.
		swipeLeft(a, grid(a, 0).getChildAt(0).findViewById(R.id.tv_title));
		assertEquals(1, pager(a).getCurrentItem());
		strip.getChildAt(2).performClick();
		StandIn.idle();
		assertEquals(2, pager(a).getCurrentItem());
		for (int k = 0; k < 5; k++) {
			// Only the selected tab gets the highlight colour; every other tab reads white.
			assertEquals(k == 2 ? 0xffCFA972 : 0xffffffff, ((TextView) strip.getChildAt(k)).getCurrentTextColor());
		}
		final RectF indicator = new RectF();
		// Records the last rectangle drawn in the highlight colour, which is where the strip
		// paints its indicator.
		Canvas canvas = new Canvas() {
			@Override
			public void drawRect(float l, float t, float r, float b, Paint paint) {
				if (paint.getColor() == 0xffCFA972) {
					indicator.set(l, t, r, b);
				}
			}
		};
		// As on a device, the pager moves while the window is drawn; the strip, above it, draws the next frame.
		a.getWindow().getDecorView().draw(canvas);
		a.getWindow().getDecorView().draw(canvas);
		View tab = strip.getChildAt(2);
		// The indicator spans the selected tab's width along the strip's bottom 3 pixels.
		assertEquals(new RectF(tab.getLeft(), strip.getHeight() - 3, tab.getRight(), strip.getHeight()), indicator);
	}

	@Test
	public void gridLoadsTheNextPageAtItsEndAndOpensDetail() {
		Activity a = open(KZTJPage.class, "title", "武器图鉴");
		final GridView grid = grid(a, 0);
		// The first reply fills one page of 20. The category has 25 items, so the next page adds
		// 5, and the last of them sits at index 24.
		assertEquals(20, count(grid));
		StandIn.idle();
		// Each slow drag moves the grid 300 pixels. Three of them are enough to reach its end,
		// which asks for the next page.
		for (int i = 0; i < 3; i++) {
			dragUp(grid);
		}
		StandIn.await(() -> grid.getCount() == 25);
		assertEquals("死神", cell(grid, 24));
		// Position 1 of the grid decides the aid and title extras that the detail screen is
		// started with.
		grid.performItemClick(null, 1, 1);
		Intent it = shadowOf(a).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), it.getComponent().getClassName());
		assertEquals("147", it.getStringExtra("aid"));
		assertEquals("主武器图鉴：M4A1", it.getStringExtra("title"));
	}

	@Test
	public void aFailedLaterPageInATabIsAskedAgainOnce() throws Exception {
		Activity a = open(KZTJPage.class, "title", "武器图鉴");
		// Tab 4 is the last of the five weapon tabs. It is selected and idled so that its fragment
		// has a view to hand on.
		pager(a).setCurrentItem(4);
		StandIn.idle();
		View page = ((FragmentPagerAdapter) pager(a).getAdapter()).getItem(4).getView();
		// The helper returns the server to use from then on. It is stored back in the field so
		// that tearDown stops that one.
		server = ArticleGridsTest.failedPageIsAskedAgainOnce(server, page, data("33548", 6));
	}

	@Test
	public void recreatedTabsKeepTheirCategories() {
		String[][] cases = { { "武器图鉴", "AK47" }, { "游戏视频", "压枪入门" }, { "武器评测", "AK对比M4" } };
		for (String[] c : cases) {
			recreated(KZTJPage.class, c[0], c[1]);
		}
		recreated(PKJPage.class, "竞技PK", "报点配合");
	}

	private static void recreated(Class<? extends FragmentActivity> screen, String title, String first) {
		ActivityController<? extends FragmentActivity> c = Robolectric.buildActivity(screen,
				new Intent().putExtra("title", title)).setup();
		// Recreation rebuilds the activity and its fragments, as a configuration change would. The
		// first tab must still load its own category.
		c.recreate();
		// FragmentPagerAdapter tags each fragment it adds with the pager's view id and its
		// position, so this finds the restored first tab.
		Fragment tab = c.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0");
		GridView grid = (GridView) tab.getView().findViewById(R.id.grid_tongyong);
		count(grid);
		assertEquals(first, cell(grid, 0));
	}

	@Test
	public void searchWithoutMatchesShowsNoResultAndDropsAnEarlierReply() {
		Activity a = open(ChallengePage.class);
		final GridView grid = grid(a, 0);
		assertEquals(3, count(grid));
		final View none = ((View) grid.getParent()).findViewById(R.id.tongyong_none_result_layout);
		EditText searched = (EditText) a.findViewById(R.id.searched);
		// A keyword with no match empties the grid and shows the no-result layout.
		searched.setText("无此物");
		a.findViewById(R.id.btn_search).performClick();
		StandIn.await(() -> none.getVisibility() == View.VISIBLE);
		assertEquals(0, grid.getCount());
		// Two searches are sent back to back. Only the reply to the last one, 能量, may stay on the
		// grid, whichever reply arrives first.
		searched.setText("黄金");
		a.findViewById(R.id.btn_search).performClick();
		searched.setText("能量");
		a.findViewById(R.id.btn_search).performClick();
		StandIn.await(() -> grid.getCount() > 0);
		// The extra idle lets a late reply to 黄金 arrive. The single 能量盾 item proves that reply was
		// not applied.
		StandIn.idle();
		assertEquals(1, grid.getCount());
		assertEquals("能量盾", cell(grid, 0));
		assertEquals(View.GONE, none.getVisibility());
		// The click follows the items now shown: position 0 is 能量盾, whose aid is 212.
		grid.performItemClick(null, 0, 0);
		assertEquals("212", shadowOf(a).getNextStartedActivity().getStringExtra("aid"));
	}

	@Test
	public void unreachableServerShowsNoResult() {
		// The server is stopped before any screen opens, so every first request fails.
		server.stop();
		for (Activity a : new Activity[] { open(KZTJPage.class, "title", "武器图鉴"), open(ChallengePage.class) }) {
			final View page = ((FragmentPagerAdapter) pager(a).getAdapter()).getItem(0).getView();
			StandIn.await(() -> page.findViewById(R.id.tongyong_none_result_layout).getVisibility() == View.VISIBLE);
			// After a failure the loading hint is hidden and the grid is not shown; only the
			// no-result layout remains.
			assertEquals(View.GONE, page.findViewById(R.id.loading_tishi).getVisibility());
			assertFalse(page.findViewById(R.id.grid_tongyong).isShown());
		}
	}

	/**
	 * Extras are given as key, value pairs. For example, "title", "生物图鉴", "typename", "typeid"
	 * puts two extras. An odd count throws when the last value is read.
	 */
	private static Activity open(Class<? extends Activity> screen, String... extras) {
		Intent intent = new Intent();
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Checks the tab titles, each tab's fragment and the first item its grid lists, then taps the last tab. */
	private static void tabs(Activity a, Class<?> fragment, String titles, String firstItems) {
		// Both strings are split on single spaces, so a tab title or first item cannot itself
		// contain a space.
		String[] title = titles.split(" "), first = firstItems.split(" ");
		ViewGroup strip = strip(a);
		assertEquals(title.length, strip.getChildCount());
		for (int k = 0; k < title.length; k++) {
			assertEquals(title[k], ((TextView) strip.getChildAt(k)).getText().toString());
			// grid() reads the view of getItem(k), so this test needs the adapter to return the
			// fragment already shown, with its view made.
			assertEquals(fragment, ((FragmentPagerAdapter) pager(a).getAdapter()).getItem(k).getClass());
			GridView grid = grid(a, k);
			count(grid);
			assertEquals(first[k], cell(grid, 0));
		}
		// Tapping the last tab checks that a tab tap selects the matching pager page.
		strip.getChildAt(title.length - 1).performClick();
		assertEquals(title.length - 1, pager(a).getCurrentItem());
	}

	private static void search(Activity a, int typeid, String type, int noKeyWord) {
		// Robolectric removes the Intent it returns, so two calls in a row check two separate
		// starts.
		Intent it = shadowOf(a).getNextStartedActivity();
		assertEquals(SearchPage.class.getName(), it.getComponent().getClassName());
		assertEquals(typeid, it.getIntExtra("typeid", 0));
		assertEquals(type, it.getStringExtra("type"));
		// A missing extra reads as 0, so expecting 0 also passes when no_key_word was never put.
		assertEquals(noKeyWord, it.getIntExtra("no_key_word", 0));
	}

	/** A finger put down at (x, y), moved six steps of (dx, dy) 10 ms apart, and let go after upMs. */
	static void drag(View view, float x, float y, float dx, float dy, long upMs) {
		// Every event shares the down time t. Moves are stamped t+10, t+20 and so on up to t+60,
		// and the release comes at t+upMs. The looper clock does not advance while these events
		// are sent.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 6; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x + dx * i, y + dy * i, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + upMs, MotionEvent.ACTION_UP, x + dx * 6, y + dy * 6, 0));
	}

	/** A finger drawn slowly up the grid and let go without a fling. */
	private static void dragUp(View grid) {
		// Six steps of -50 move 300 pixels, from y 350 to 50. The release comes 940 ms after the
		// last move, so the gesture ends with no speed left to fling.
		drag(grid, 100, 350, 0, -50, 1000);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger drawn quickly leftwards across the window, from the middle of the view. */
	private static void swipeLeft(Activity a, View from) {
		int[] at = new int[2];
		from.getLocationInWindow(at);
		// Six steps of -40 move 240 pixels left. The release comes 10 ms after the last move, fast
		// enough to count as a fling that turns the page.
		drag(a.getWindow().getDecorView(), at[0] + from.getWidth() / 2f, at[1] + from.getHeight() / 2f, -40, 0, 70);
		StandIn.idle();
	}

	private static ViewGroup strip(Activity a) {
		// The tabs view holds one child, the strip, whose children are the tab TextViews in order.
		return (ViewGroup) ((ViewGroup) a.findViewById(R.id.tabs)).getChildAt(0);
	}

	private static ViewPager pager(Activity a) {
		return (ViewPager) a.findViewById(R.id.pager);
	}

	private static GridView grid(Activity a, int tab) {
		return (GridView) ((FragmentPagerAdapter) pager(a).getAdapter()).getItem(tab).getView().findViewById(R.id.grid_tongyong);
	}

	/** Waits for the grid's first answer and gives its number of items. */
	private static int count(final GridView grid) {
		// The adapter is set only when a reply arrives, so both the null check and a non-zero
		// count are needed before counting.
		StandIn.await(() -> grid.getAdapter() != null && grid.getCount() > 0);
		return grid.getCount();
	}

	private static String cell(GridView grid, int i) {
		// A fresh view is built for position i with no view to reuse, so items not yet laid out,
		// such as index 24, can be read too.
		return ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_title)).getText().toString();
	}
}
