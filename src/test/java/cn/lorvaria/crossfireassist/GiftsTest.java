/*
 * Runs the gift screens against a ContentServer started fresh for each test. Rows are read through
 * adapter.getView, so each row's short title and the text of its visible action buttons can be
 * compared as one string. The detail helper opens GiftDetailActivity and waits for the title to
 * load. Taking a code on one detail page changes what a second detail page and a newly built gift
 * list show, so the server's state carries across the steps of a test.
 */
package cn.lorvaria.crossfireassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvaria.crossfireassist.stub.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The gift tabs, the gift search and a gift's page with its codes. */
@RunWith(RobolectricTestRunner.class)
public class GiftsTest {
	/**
	 * The four action buttons of a gift row. rows appends the text of each one that is visible,
	 * and the expected strings show one per row.
	 */
	private static final int[] BUTTONS = { R.id.game_gift_item_btn, R.id.game_gift_item_btn_yellow,
			R.id.game_gift_item_btn_overtime, R.id.game_gift_item_btn_wait };
	private ContentServer server;

	@Before
	public void setUp() {
		server = StandIn.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The gift list of NewGiftPage's tab, once it has come. */
	private static ListView tab(FragmentActivity page, int position) {
		// The fragment is found by the tag FragmentPagerAdapter gives its pages,
		// android:switcher:<pager id>:<position>.
		final ListView list = (ListView) page.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView()
				.findViewById(R.id.lv_gift);
		// The list gets its adapter only once the gifts arrive, so callers get a list that is
		// ready to read.
		StandIn.await(() -> list.getAdapter() != null);
		return list;
	}

	/** "title:button" for each row, the button being the one visible button's text. */
	private static String rows(ListView list) {
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// A row titled A with 领号 visible gives "A:领号 ". Every button text ends in a space, so
			// a whole list ends with one too.
			rows.append(((TextView) row.findViewById(R.id.game_gift_item_shorttitle)).getText()).append(':');
			for (int id : BUTTONS) {
				if (row.findViewById(id).getVisibility() == View.VISIBLE) {
					rows.append(((TextView) row.findViewById(id)).getText()).append(' ');
				}
			}
		}
		return rows.toString();
	}

	private static Activity detail(int aid) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GiftDetailActivity.class);
		intent.putExtra("aid", aid);
		// Every detail gets the same icon URL, which assertOpens expects list rows to pass on.
		intent.putExtra("icon", "http://img.example/pic.png");
		final Activity activity = Robolectric.buildActivity(GiftDetailActivity.class, intent).setup().get();
		// A non-empty title means the gift's data has loaded into the page.
		StandIn.await(() -> text(activity, R.id.gift_title).length() > 0);
		return activity;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void giftTabsListTheirGiftsAndSwitch() {
		FragmentActivity page = Robolectric.buildActivity(NewGiftPage.class).setup().get();
		// Tab 0 and tab 1 each list three gifts with the button state that belongs to each.
		assertEquals("新手礼包:领号 周末狂欢礼包:领号 春节限定礼包:已过期 ", rows(tab(page, 0)));
		assertEquals("火麒麟体验卡:等待 端午节礼包:淘号 公会专属福利:领号 ", rows(tab(page, 1)));

		ViewPager pager = (ViewPager) page.findViewById(R.id.pager);
		View hot = page.findViewById(R.id.tv_tab_hot);
		View latest = page.findViewById(R.id.tv_tab_new);
		latest.performClick();
		assertEquals(1, pager.getCurrentItem());
		// The chosen tab gets the search_bg resource as its background, and the other a
		// ColorDrawable of colour 0.
		assertEquals(R.drawable.search_bg, shadowOf(latest.getBackground()).getCreatedFromResId());
		assertEquals(0, ((ColorDrawable) hot.getBackground()).getColor());
		hot.performClick();
		assertEquals(0, pager.getCurrentItem());
		assertEquals(R.drawable.search_bg, shadowOf(hot.getBackground()).getCreatedFromResId());
		assertEquals(0, ((ColorDrawable) latest.getBackground()).getColor());

		page.findViewById(R.id.rl_search).performClick();
		assertEquals(SearchGiftPage.class.getName(),
				shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void rowAndItsButtonOpenTheGift() {
		FragmentActivity page = Robolectric.buildActivity(NewGiftPage.class).setup().get();
		ListView list = tab(page, 1);
		View row = list.getAdapter().getView(1, null, list);
		// The yellow button of row 1 opens aid 5, and a click on row 2 opens aid 6; both carry the
		// icon URL.
		row.findViewById(R.id.game_gift_item_btn_yellow).performClick();
		assertOpens(page, 5);
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		assertOpens(page, 6);
	}

	private static void assertOpens(Activity page, int aid) {
		Intent intent = shadowOf(page).getNextStartedActivity();
		assertEquals(GiftDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(aid, intent.getIntExtra("aid", 0));
		assertEquals("http://img.example/pic.png", intent.getStringExtra("icon"));
	}

	@Test
	public void searchListsMatchingGiftsAndRefusesAnEmptyKeyword() {
		Activity search = Robolectric.buildActivity(SearchGiftPage.class).setup().get();
		final ListView list = (ListView) search.findViewById(R.id.listview);
		search.findViewById(R.id.btn_search).performClick();
		// An empty keyword is refused with a toast. After idling, no adapter was set and the
		// progress view is gone.
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
		StandIn.idle();
		assertNull(list.getAdapter());
		assertEquals(View.GONE, search.findViewById(R.id.progress_list).getVisibility());

		((EditText) search.findViewById(R.id.searched)).setText("节");
		search.findViewById(R.id.btn_search).performClick();
		StandIn.await(() -> list.getAdapter() != null);
		// The single character 节 matches two gifts in different tabs.
		assertEquals("春节限定礼包:已过期 端午节礼包:淘号 ", rows(list));
	}

	@Test
	public void takingTheLastCodeShowsItAndEmptiesTheGift() {
		Activity taker = detail(2);
		// Both pages are opened before either takes, so late still shows the old remaining count
		// of 1.
		Activity late = detail(2);
		assertEquals("周末狂欢礼包", text(taker, R.id.gift_title));
		assertEquals("剩余：1", text(taker, R.id.gift_remain));
		final View take = taker.findViewById(R.id.btn_take);
		assertTrue(take.isEnabled());

		take.performClick();
		// Taking the last code shows the code, drops the count to 0 and disables the button.
		StandIn.await(() -> text(taker, R.id.gift_remain).equals("剩余：0"));
		assertEquals("兑换码：CFWKD7R2N8", text(taker, R.id.gift_code));
		assertEquals(View.VISIBLE, taker.findViewById(R.id.gift_code).getVisibility());
		assertFalse(take.isEnabled());

		// The late page's take is refused with the "taken out" toast, after which it refreshes to
		// 0, disables its button and shows no code.
		late.findViewById(R.id.btn_take).performClick();
		StandIn.await(() -> "礼包已被领完".equals(ShadowToast.getTextOfLatestToast()));
		StandIn.await(() -> text(late, R.id.gift_remain).equals("剩余：0"));
		assertFalse(late.findViewById(R.id.btn_take).isEnabled());
		assertEquals(View.GONE, late.findViewById(R.id.gift_code).getVisibility());

		FragmentActivity page = Robolectric.buildActivity(NewGiftPage.class).setup().get();
		// A list built afterwards shows gift 2 switched from 领号 to 淘号.
		assertEquals("新手礼包:领号 周末狂欢礼包:淘号 春节限定礼包:已过期 ", rows(tab(page, 0)));
	}

	@Test
	public void anExpiredGiftCannotBeTaken() {
		Activity activity = detail(3);
		assertEquals("春节限定礼包", text(activity, R.id.gift_title));
		// An expired gift opens with its take button already disabled.
		assertFalse(activity.findViewById(R.id.btn_take).isEnabled());
	}
}
