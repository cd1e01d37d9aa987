/*
 * Drives the paged article grids of several pages under Robolectric against a ContentServer
 * started fresh for each test. It reads the short titles each grid's adapter would show and builds
 * the expected lists with NewsListPageTest.data. It polls with StandIn.await until a grid matches,
 * and it ends a scroll by selecting position 19 and then calling the grid's scroll listener with
 * SCROLL_STATE_IDLE. The tests cover opening pages from the main menu tiles, loading the next
 * page, asking again for a failed page, as-you-type and button searches, the case with no network,
 * and GrabTujianPage's category buttons.
 */
package cn.lorvaria.crossfireassist;

import static cn.lorvaria.crossfireassist.NewsListPageTest.data;
import static cn.lorvaria.crossfireassist.NewsListPageTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import cn.lorvaria.crossfireassist.stub.ContentServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ArticleGridsTest {
	private ContentServer server;

	@Before
	public void setUp() {
		// failedPageIsAskedAgainOnce replaces the server, so this field must always hold the
		// latest one; otherwise tearDown would stop a server that is already stopped.
		server = StandIn.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The short titles shown in the grid's cells. */
	private static List<String> cells(Activity activity, int grid) {
		return cells((GridView) activity.findViewById(grid));
	}

	/**
	 * Each cell is built with a fresh getView call instead of reading the grid's children, so
	 * items that are off screen count too.
	 */
	private static List<String> cells(GridView view) {
		ListAdapter adapter = view.getAdapter();
		List<String> out = new ArrayList<String>();
		// The adapter null check sits in the loop condition, so a grid that has no data yet gives
		// an empty list instead of throwing.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			out.add(((TextView) adapter.getView(i, null, view).findViewById(R.id.tv_title)).getText().toString());
		}
		return out;
	}

	private static void awaitCells(Activity activity, int grid, List<String> expected) {
		// The match is exact in order and count, so a grid that holds more cells than expected
		// keeps the wait going.
		StandIn.await(() -> cells(activity, grid).equals(expected));
	}

	/** A search with no match: the no-result view shows and the grid draws no cell. */
	private static void awaitNoMatch(Activity activity, int grid, int none) {
		// Visibility alone is not enough here. After the queued work has run, the grid must also
		// have no child views, so cells from an earlier answer drawn late make the check fail.
		StandIn.await(() -> activity.findViewById(none).getVisibility() == View.VISIBLE);
		StandIn.idle();
		assertEquals(0, ((GridView) activity.findViewById(grid)).getChildCount());
	}

	/** Shows the grid's 20th cell, the last of a first page, and ends the scroll there as a finger would. */
	private static void scrollToTheEnd(GridView grid) {
		// Position 19 is the last of a 20-item first page. The assertion below checks that layout
		// really reached it before the idle state is reported.
		grid.setSelection(19);
		// Idling the main looper lets the grid lay itself out after setSelection, so
		// getLastVisiblePosition is current.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(19, grid.getLastVisiblePosition());
		// The grid's own scroll listener is called directly with the idle state, which is what the
		// grid reports when a finger lifts after a scroll.
		shadowOf(grid).getOnScrollListener().onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Taps the grid's first cell: its article's detail opens. */
	private static void tapFirst(Activity activity, int grid) {
		((GridView) activity.findViewById(grid)).performItemClick(null, 0, 0);
		// Only the class of the started activity is checked. Callers tap before the search answer
		// arrives, so this proves that the cells still on screen stay tappable.
		assertEquals(NewsDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	/** The intent the first menu's tile starts. */
	private static Intent tile(int id) {
		// A new MainActivity is built on each call. After the click, one second of looper time
		// runs so that work posted with a delay has run before the started intent is read.
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return shadowOf(main).getNextStartedActivity();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void armplayPageFromItsTileShowsTitleAndGrid() throws Exception {
		Intent intent = tile(R.id.layout_lthd);
		// The page is opened with exactly the intent the tile started, so the tile's extras are
		// checked along with the page.
		Activity activity = Robolectric.buildActivity(ArmplayPage.class, intent).setup().get();
		awaitCells(activity, R.id.grid_tongyong, data("32528", 6));
		assertEquals("天赋图鉴", text(activity, R.id.tv_title));
	}

	@Test
	public void scrollingAGridToItsEndLoadsTheNextPage() throws Exception {
		Activity activity = start(ArmplayPage.class, new Intent().putExtra("sid", 32520).putExtra("title", "主武器"));
		List<String> all = data("32520", 6);
		// The first page is 20 cells, and the loading footer stays visible while more may come.
		awaitCells(activity, R.id.grid_tongyong, all.subList(0, 20));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_loading).getVisibility());
		scrollToTheEnd((GridView) activity.findViewById(R.id.grid_tongyong));
		// After the end-of-scroll, the grid must hold the whole list, with the footer gone.
		awaitCells(activity, R.id.grid_tongyong, all);
		assertEquals(View.GONE, activity.findViewById(R.id.layout_loading).getVisibility());
	}

	/**
	 * A later page that fails with the server down keeps the cells shown; once the server is back,
	 * the grid stopping at its end twice before the answer loads that page once.
	 */
	static ContentServer failedPageIsAskedAgainOnce(ContentServer server, View page, List<String> all) {
		// The helper takes and returns the server because it stops the one passed in and starts
		// another. Callers must keep the returned server so tearDown stops the live one.
		final GridView grid = (GridView) page.findViewById(R.id.grid_tongyong);
		StandIn.await(() -> cells(grid).equals(all.subList(0, 20)));
		server.stop();
		// With the server stopped, the page request fails. The no-result layout staying GONE shows
		// that the failure did not clear the 20 cells already shown.
		scrollToTheEnd(grid);
		StandIn.idle();
		assertEquals(View.GONE, page.findViewById(R.id.tongyong_none_result_layout).getVisibility());
		server = StandIn.start();
		// Once the server is back, the end of the scroll is reported twice in a row before any
		// answer can land.
		scrollToTheEnd(grid);
		shadowOf(grid).getOnScrollListener().onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The wait is for at least 40 rather than exactly 40, so if both reports fetched the page,
		// the duplicate of cells 20 to 39 is caught by the equality check after idling.
		StandIn.await(() -> cells(grid).size() >= 40);
		StandIn.idle();
		assertEquals(all.subList(0, 40), cells(grid));
		return server;
	}

	@Test
	public void aFailedLaterPageIsAskedAgainOnceInEachPagedGrid() throws Exception {
		// All five pages use category 27613, so one expected list serves each. SpecicalRaiderPage
		// takes its typeid as a "typeid=..." string, and ZhuangbeiPage takes an int under typeid
		// instead of sid.
		List<String> all = data("27613", 6);
		// Each page's decor view is passed in, so the helper finds that page's grid by id.
		server = failedPageIsAskedAgainOnce(server, start(ArmplayPage.class, new Intent().putExtra("sid", 27613))
				.getWindow().getDecorView(), all);
		server = failedPageIsAskedAgainOnce(server, start(RoleListPage.class, new Intent().putExtra("sid", 27613))
				.getWindow().getDecorView(), all);
		server = failedPageIsAskedAgainOnce(server, start(SpecicalRaiderPage.class, new Intent().putExtra("typeid",
				"typeid=27613")).getWindow().getDecorView(), all);
		server = failedPageIsAskedAgainOnce(server, start(HunterPage.class, new Intent().putExtra("sid", 27613))
				.getWindow().getDecorView(), all);
		server = failedPageIsAskedAgainOnce(server, start(ZhuangbeiPage.class, new Intent().putExtra("typeid", 27613))
				.getWindow().getDecorView(), all);
	}

	@Test
	public void roleListPageFromItsTileShowsTheGridAndOpensSearch() throws Exception {
		Intent intent = tile(R.id.layout_zhsp);
		Activity activity = Robolectric.buildActivity(RoleListPage.class, intent).setup().get();
		awaitCells(activity, R.id.grid_tongyong, data("33550", 6));
		// The search button must start SearchPage carrying the list's category as an int typeid
		// and "typeid" as the type extra.
		activity.findViewById(R.id.btn_search).performClick();
		Intent search = shadowOf(activity).getNextStartedActivity();
		assertEquals(SearchPage.class.getName(), search.getComponent().getClassName());
		assertEquals(33550, search.getIntExtra("typeid", 0));
		assertEquals("typeid", search.getStringExtra("type"));
	}

	@Test
	public void hunterPageFiltersAsTypedAndCancelClears() throws Exception {
		Activity activity = start(HunterPage.class, new Intent().putExtra("sid", 32520).putExtra("title", "主武器"));
		List<String> first = data("32520", 6).subList(0, 20);
		awaitCells(activity, R.id.grid_tongyong, first);
		assertEquals("主武器", text(activity, R.id.tv_title));
		((EditText) activity.findViewById(R.id.et_search)).setText("M4A1");
		// Setting the text alone filters the grid, with no button press; these three names are the
		// matches in category 32520.
		awaitCells(activity, R.id.grid_tongyong, Arrays.asList("M4A1", "M4A1-雷神", "M4A1-黑骑士"));
		((EditText) activity.findViewById(R.id.et_search)).setText("无此物");
		awaitNoMatch(activity, R.id.grid_tongyong, R.id.tongyong_none_result_layout);
		// Cancel must both empty the box and bring back the unfiltered first page.
		activity.findViewById(R.id.tv_cancel).performClick();
		assertEquals("", text(activity, R.id.et_search));
		awaitCells(activity, R.id.grid_tongyong, first);
		// Quick typing: the grid keeps its cells until the answer, and a stale answer mixes nothing in.
		((EditText) activity.findViewById(R.id.et_search)).setText("M4");
		((EditText) activity.findViewById(R.id.et_search)).setText("M4A1");
		// The two setText calls are made without idling, so two answers may be pending. The tap
		// right after proves the old cells are still shown and still open a detail.
		tapFirst(activity, R.id.grid_tongyong);
		awaitCells(activity, R.id.grid_tongyong, Arrays.asList("M4A1", "M4A1-雷神", "M4A1-黑骑士"));
		// Idling after the match lets any late answer for the shorter term land; the size check
		// then catches it if it added cells.
		StandIn.idle();
		assertEquals(3, cells(activity, R.id.grid_tongyong).size());
		// After paging, a new search pages from its own page 1.
		((EditText) activity.findViewById(R.id.et_search)).setText("");
		// The unfiltered list is paged first, so the search that follows must ask for its own
		// first page rather than carry on from page 2.
		awaitCells(activity, R.id.grid_tongyong, first);
		scrollToTheEnd((GridView) activity.findViewById(R.id.grid_tongyong));
		awaitCells(activity, R.id.grid_tongyong, data("32520", 6));
		((EditText) activity.findViewById(R.id.et_search)).setText("主武器");
		// The expected cells show that this term matches every item of 32520, so its own paging
		// can be compared with the full list.
		awaitCells(activity, R.id.grid_tongyong, first);
		scrollToTheEnd((GridView) activity.findViewById(R.id.grid_tongyong));
		awaitCells(activity, R.id.grid_tongyong, data("32520", 6));
	}

	@Test
	public void petsCollectPageListsFiltersAsTypedAndPagesTheFilter() throws Exception {
		// This page uses its own grid, box and no-result ids, but the same 20-cell paging as the
		// others.
		Activity activity = start(PetsCollectPage.class, new Intent().putExtra("sid", 32530));
		List<String> all = data("32530", 6);
		awaitCells(activity, R.id.grid_pets, all.subList(0, 20));
		scrollToTheEnd((GridView) activity.findViewById(R.id.grid_pets));
		awaitCells(activity, R.id.grid_pets, all);
		// 32530 holds two other pets, then 21 named 晨星…; typed quickly, the stale 晨 answer mixes nothing in.
		EditText box = (EditText) activity.findViewById(R.id.searched);
		box.setText("晨");
		box.setText("晨星");
		// With two other pets first, the first 20 matches are indices 2 to 21.
		awaitCells(activity, R.id.grid_pets, all.subList(2, 22));
		StandIn.idle();
		assertEquals(all.subList(2, 22), cells(activity, R.id.grid_pets));
		scrollToTheEnd((GridView) activity.findViewById(R.id.grid_pets));
		// One more scroll adds the 21st match at index 22, so a filtered search pages just like
		// the unfiltered list.
		awaitCells(activity, R.id.grid_pets, all.subList(2, 23));
		box.setText("无此物");
		awaitNoMatch(activity, R.id.grid_pets, R.id.pets_none_result_layout);
		// Clearing the box goes back to the unfiltered first page, not to the full list loaded
		// earlier.
		box.setText("");
		awaitCells(activity, R.id.grid_pets, all.subList(0, 20));
	}

	@Test
	public void petsCollectPageWithoutNetworkAsksNothingAndShowsNoResult() {
		Context app = RuntimeEnvironment.getApplication();
		// Robolectric's ConnectivityManager is made to report no active network before the page
		// starts.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Activity activity = start(PetsCollectPage.class, new Intent().putExtra("sid", 32520));
		StandIn.await(() -> activity.findViewById(R.id.pets_none_result_layout).getVisibility() == View.VISIBLE);
		StandIn.idle();
		// A null adapter shows that no data was ever set, and the grid itself is hidden in favour
		// of the no-result layout.
		assertNull(((GridView) activity.findViewById(R.id.grid_pets)).getAdapter());
		assertEquals(View.GONE, activity.findViewById(R.id.grid_pets).getVisibility());
	}

	@Test
	public void specicalRaiderPageShowsItsCategory() throws Exception {
		// The title comes from the extra, and the typeid is given in its "typeid=..." form
		// alongside typename.
		Activity activity = start(SpecicalRaiderPage.class, new Intent().putExtra("typeid", "typeid=31072")
				.putExtra("title", "装备图鉴").putExtra("typename", "typeid"));
		awaitCells(activity, R.id.grid_tongyong, data("31072", 6));
		assertEquals("装备图鉴", text(activity, R.id.tv_title));
	}

	@Test
	public void zhuangbeiPageSearchesWithTheButton() throws Exception {
		Activity activity = start(ZhuangbeiPage.class, new Intent().putExtra("typeid", 32520));
		List<String> first = data("32520", 6).subList(0, 20);
		awaitCells(activity, R.id.grid_tongyong, first);
		EditText box = (EditText) activity.findViewById(R.id.et_search);
		box.setText("巴雷特");
		// This page filters only when the button is pressed, so each setText is followed by a
		// click.
		activity.findViewById(R.id.btn_search).performClick();
		// The tap comes before the answer, so the old cells must still be there and open a detail.
		tapFirst(activity, R.id.grid_tongyong);
		awaitCells(activity, R.id.grid_tongyong, Arrays.asList("巴雷特"));
		box.setText("无此物");
		activity.findViewById(R.id.btn_search).performClick();
		awaitNoMatch(activity, R.id.grid_tongyong, R.id.tongyong_none_result_layout);
		box.setText("");
		// An empty box searched with the button restores the unfiltered first page.
		activity.findViewById(R.id.btn_search).performClick();
		awaitCells(activity, R.id.grid_tongyong, first);
	}

	@Test
	public void grabTujianPageSwitchesCategoriesSearchesAndCompares() throws Exception {
		Activity activity = Robolectric.buildActivity(GrabTujianPage.class).setup().get();
		// Before any button is pressed, the grid shows category 6534.
		awaitCells(activity, R.id.grid_btn_data, data("6534", 6));
		GridView buttons = (GridView) activity.findViewById(R.id.grid_btn);
		// Button 3 switches the data to category 6537.
		buttons.performItemClick(buttons.getAdapter().getView(3, null, buttons), 3, 3);
		awaitCells(activity, R.id.grid_btn_data, data("6537", 6));
		assertEquals("步枪", ((TextView) buttons.getAdapter().getView(3, null, buttons)).getText().toString());
		// The chosen button's text turns white while button 0 does not, so only the selected
		// category is marked.
		assertEquals(Color.WHITE, ((TextView) buttons.getAdapter().getView(3, null, buttons)).getCurrentTextColor());
		assertNotEquals(Color.WHITE, ((TextView) buttons.getAdapter().getView(0, null, buttons)).getCurrentTextColor());
		((EditText) activity.findViewById(R.id.et_search)).setText("M4");
		((EditText) activity.findViewById(R.id.et_search)).setText("M4A1");
		tapFirst(activity, R.id.grid_btn_data);
		// Typed quickly, only the answer for M4A1 may show: a single 雷神 cell, with nothing from
		// the M4 answer mixed in.
		awaitCells(activity, R.id.grid_btn_data, Arrays.asList("雷神"));
		StandIn.idle();
		assertEquals(Arrays.asList("雷神"), cells(activity, R.id.grid_btn_data));

		((EditText) activity.findViewById(R.id.et_search)).setText("无此物");
		awaitNoMatch(activity, R.id.grid_btn_data, R.id.tongyong_none_result_layout);
		((EditText) activity.findViewById(R.id.et_search)).setText("雷神");
		awaitCells(activity, R.id.grid_btn_data, Arrays.asList("雷神"));
		// The contrast button opens GunPKPage from here; GunsAndImagesTest relies on this intent.
		activity.findViewById(R.id.btn_contrast).performClick();
		assertEquals(GunPKPage.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
