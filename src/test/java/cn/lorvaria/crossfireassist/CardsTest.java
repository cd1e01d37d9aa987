/*
 * Checks the card screens under Robolectric. These are KaPaiPage's outer tabs, each holding an
 * inner JazzyViewPager of filter tabs, plus the more, details and search pages and KaPaiDao's
 * filtered paging. A ContentServer runs for each test. Grids are read after StandIn.idle or after
 * StandIn.await, and reaching a grid's end is done by selecting the last cell and then dragging
 * through TabbedPagesTest.drag.
 */
package cn.lorvaria.crossfireassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.crossfireassist.adapter.PagerTabKaPaiListAdapter;
import cn.lorvaria.crossfireassist.dao.KaPaiDao;
import cn.lorvaria.crossfireassist.data.KaPaiData;
import cn.lorvaria.crossfireassist.stub.ContentServer;
import cn.lorvaria.crossfireassist.view.JazzyViewPager;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CardsTest {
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
	public void kaPaiPageTabsLoadPageAndOpenTheOtherScreens() {
		Activity activity = Robolectric.buildActivity(KaPaiPage.class).setup().get();
		// Idling lets the first inner tab's grid fill before the counts are read.
		StandIn.idle();
		FragmentPagerAdapter outer = (FragmentPagerAdapter) ((JazzyViewPager) activity
				.findViewById(R.id.pager_kapai)).getAdapter();
		String[] titles = { "类别", "职业", "种族", "稀有度" };
		// The four outer columns hold 5, 9, 6 and 5 inner tabs in that order.
		int[] counts = { 5, 9, 6, 5 };
		for (int i = 0; i < 4; i++) {
			assertEquals(titles[i], outer.getPageTitle(i));
			assertEquals(counts[i], inner(outer, i).getAdapter().getCount());
		}
		JazzyViewPager kinds = inner(outer, 0);
		FragmentPagerAdapter kindTabs = (FragmentPagerAdapter) kinds.getAdapter();
		View minions = kindTabs.getItem(0).getView();
		GridView grid = (GridView) minions.findViewById(R.id.grid_tongyong);
		// The first inner tab's first page holds 20 cards, and reaching the end loads the other 6
		// of its 26.
		assertEquals(20, grid.getCount());
		assertEquals("火焰鱼人", name(grid, 0));
		assertPictureComes(grid);
		scrollToEnd(grid);
		assertEquals(26, grid.getCount());

		GridView weapons = (GridView) kindTabs.getItem(1).getView().findViewById(R.id.grid_tongyong);
		// The second inner tab's grid has no adapter until that tab is selected, so each inner tab
		// loads only when it is chosen.
		assertNull(weapons.getAdapter());
		kinds.setCurrentItem(1);
		StandIn.await(() -> weapons.getAdapter() != null);
		assertEquals("火焰之刃", name(weapons, 0));

		minions.findViewById(R.id.tv_kpmore).performClick();
		Intent more = shadowOf(activity).getNextStartedActivity();
		assertEquals(KaPaiMorePage.class.getName(), more.getComponent().getClassName());
		// The more link passes the outer column index, 0 here, as typeid and the inner tab's title
		// as title.
		assertEquals(0, more.getIntExtra("typeid", -1));
		assertEquals("随从", more.getStringExtra("title"));
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		// Position 2 opens details with id 3, so the card's id travels in the intent rather than
		// its position.
		assertEquals(3, shadowOf(activity).getNextStartedActivity().getIntExtra("id", 0));
		activity.findViewById(R.id.btn_search).performClick();
		assertEquals(KaPaiSearchPage.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// The scrolled tab's view made anew loads the first page again.
		Fragment tab = kindTabs.getItem(0);
		// Detaching and reattaching the fragment rebuilds its view. The new grid must get an
		// adapter again and start at the first card instead of keeping the scrolled 26.
		tab.getFragmentManager().beginTransaction().detach(tab).attach(tab).commit();
		tab.getFragmentManager().executePendingTransactions();
		kinds.setCurrentItem(0);
		StandIn.await(() -> ((GridView) tab.getView().findViewById(R.id.grid_tongyong)).getAdapter() != null);
		assertEquals("火焰鱼人", name((GridView) tab.getView().findViewById(R.id.grid_tongyong), 0));
	}

	@Test
	public void kaPaiMorePageShowsItsFilterPagedByTwenty() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), KaPaiMorePage.class)
				.putExtra("typeid", 0).putExtra("title", "随从");
		Activity activity = Robolectric.buildActivity(KaPaiMorePage.class, intent).setup().get();
		StandIn.idle();
		assertEquals("随从", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
		GridView grid = (GridView) activity.findViewById(R.id.grid_tongyong);
		// Paged by twenty: 20 cards at first, then 26 once the end is reached, each of type 随从 and
		// the last with id 26.
		assertEquals(20, grid.getCount());
		scrollToEnd(grid);
		assertEquals(26, grid.getCount());
		for (int i = 0; i < 26; i++) {
			assertEquals("随从", ((KaPaiData) grid.getItemAtPosition(i)).getType());
		}
		assertEquals(26, ((KaPaiData) grid.getItemAtPosition(25)).getId());
	}

	@Test
	public void kaPaiDetailsPageShowsEveryField() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), KaPaiDetailsPage.class).putExtra("id", 2);
		Activity activity = Robolectric.buildActivity(KaPaiDetailsPage.class, intent).setup().get();
		String[][] shown = { { "tv_kadetail_title", "沼泽潜伏者" }, { "tv_name", "沼泽潜伏者" },
				{ "tv_feature", "嘲讽" }, { "tv_type", "卡牌类型：随从" }, { "tv_race", "种族：鱼人" },
				{ "tv_profession_text", "德鲁伊" }, { "tv_quality_text", "稀有" }, { "tv_source", "所属卡组：经典" },
				{ "tv_shuzhi_text_1", "2" }, { "tv_shuzhi_text_2", "4" }, { "tv_shuzhi_text_3", "6" },
				{ "tv_shuzhi_text_4", "0" }, { "tv_iscollect", "是否收藏：是" },
				{ "tv_description", "一张鱼人随从卡。" } };
		for (String[] field : shown) {
			// Views are looked up by resource name, and that name is the assertion message, so a
			// failure names the field.
			int id = activity.getResources().getIdentifier(field[0], "id", activity.getPackageName());
			assertEquals(field[0], field[1], ((TextView) activity.findViewById(id)).getText().toString());
		}
		// The icon is compared through getConstantState, which drawables loaded from the same
		// resource share.
		assertEquals(activity.getResources().getDrawable(R.drawable.kp_zy_2).getConstantState(),
				activity.findViewById(R.id.iv_profession_icon).getBackground().getConstantState());
	}

	@Test
	public void kaPaiSearchPageListsTheCardsWhoseNamesHoldTheWord() {
		Activity activity = Robolectric.buildActivity(KaPaiSearchPage.class).setup().get();
		GridView grid = search(activity, "火焰");
		// The matches come in id order. The fourth opens details with id 35, so a click maps
		// through the search results, not the full card list.
		int[] ids = { 1, 19, 27, 35 };
		assertEquals(ids.length, grid.getCount());
		for (int i = 0; i < ids.length; i++) {
			assertEquals(ids[i], ((KaPaiData) grid.getItemAtPosition(i)).getId());
		}
		grid.performItemClick(null, 3, 3);
		Intent details = shadowOf(activity).getNextStartedActivity();
		assertEquals(KaPaiDetailsPage.class.getName(), details.getComponent().getClassName());
		assertEquals(35, details.getIntExtra("id", 0));
	}

	@Test
	public void searchWithoutMatchShowsNoResultAndAnEmptyWordIsRefused() {
		Activity activity = Robolectric.buildActivity(KaPaiSearchPage.class).setup().get();
		search(activity, "火焰");
		GridView grid = search(activity, "无此卡");
		assertEquals(View.GONE, grid.getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tongyong_none_result_layout).getVisibility());
		// A word of only spaces is refused with a toast and leaves the no-result view from the
		// previous search as it was.
		search(activity, "   ");
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tongyong_none_result_layout).getVisibility());
	}

	/** Every inner tab's title names cards of that column only; past the end a page is empty. */
	@Test
	public void everyTabFilterFindsItsCardsAndPagingEnds() {
		KaPaiDao dao = KaPaiDao.getInstance(RuntimeEnvironment.getApplication());
		for (int type = 0; type < 4; type++) {
			// The adapter is built with a null fragment manager only to read its titles. The type
			// from 0 to 3 picks the column in the order type, profession, race and quality.
			PagerTabKaPaiListAdapter tabs = new PagerTabKaPaiListAdapter(null, type);
			for (int i = 0; i < tabs.getCount(); i++) {
				String title = tabs.getPageTitle(i);
				List<KaPaiData> cards = dao.getKaPaiDatas(0, 20, type, title);
				assertFalse(title, cards.isEmpty());
				for (KaPaiData card : cards) {
					String[] column = { card.getType(), card.getProfession(), card.getRace(), card.getQuality() };
					assertEquals(title, column[type]);
				}
			}
		}
		// For 随从, offset 20 gives the last 6 of its 26 cards and offset 40 gives none, and id 65
		// finds no card.
		assertEquals(6, dao.getKaPaiDatas(20, 20, 0, "随从").size());
		assertTrue(dao.getKaPaiDatas(40, 20, 0, "随从").isEmpty());
		assertNull(dao.getByIdKaPaiDatas(65));
	}

	private static JazzyViewPager inner(FragmentPagerAdapter outer, int tab) {
		// The inner pager sits inside the outer tab fragment's view under its own id.
		return (JazzyViewPager) outer.getItem(tab).getView().findViewById(R.id.pager_kapai_list);
	}

	private static String name(GridView grid, int position) {
		return ((KaPaiData) grid.getItemAtPosition(position)).getName();
	}

	private static GridView search(Activity activity, String word) {
		((TextView) activity.findViewById(R.id.searched)).setText(word);
		activity.findViewById(R.id.btn_search).performClick();
		return (GridView) activity.findViewById(R.id.grid_tongyong);
	}

	/** Shows the last cell, then a finger drawn slowly up the grid, starting and ending there. */
	private static void scrollToEnd(GridView grid) {
		// Idling after setSelection lays out the last cell before the drag, which starts and ends
		// there.
		grid.setSelection(grid.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		TabbedPagesTest.drag(grid, 100, 250, 0, -30, 1000);
		// This idle lets the next page's cards arrive before callers read getCount.
		StandIn.idle();
	}

	private static void assertPictureComes(GridView grid) {
		ImageView icon = (ImageView) grid.getChildAt(0).findViewById(R.id.iv_icon);
		// The wait lasts until the first cell's icon holds a bitmap.
		StandIn.await(() -> icon.getDrawable() instanceof BitmapDrawable);
	}
}
