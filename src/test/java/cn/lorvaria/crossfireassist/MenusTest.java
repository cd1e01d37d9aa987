/*
 * Checks how MainActivity's tiles change with the UMENG_CHANNEL meta-data, and tests the app list
 * and web screens that one tile can open. Each channel is injected into the application's package
 * info before the activity is built, so onCreate reads it. A tap is followed by idling the main
 * looper, and the next started intent shows where the tap led. A stub ContentServer runs for each
 * test to serve the app list.
 */
package cn.lorvaria.crossfireassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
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

/** The two menus by UMENG_CHANNEL, and the app list and web page that the second one opens. */
@RunWith(RobolectricTestRunner.class)
public class MenusTest {
	/**
	 * Started in setUp for each test and stopped in tearDown.
	 */
	private ContentServer server;

	@Before
	public void setUp() {
		server = StandIn.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The start's menus with UMENG_CHANNEL set to channel in the application's meta-data. */
	private Activity menus(String channel) {
		// The meta-data must be in place before buildActivity, because setup runs onCreate, which
		// reads the channel.
		Application app = RuntimeEnvironment.getApplication();
		Bundle meta = new Bundle();
		meta.putString("UMENG_CHANNEL", channel);
		// Robolectric's package manager shadow exposes the package info as a mutable object, and
		// replacing metaData here swaps the whole bundle.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData = meta;
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private Intent tap(Activity activity, int id) {
		// Idling runs the tasks posted by the click. The result is null if the tap started
		// nothing.
		activity.findViewById(id).performClick();
		StandIn.idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void withoutChannelTheGiftTileOpensGiftsAndNoGameTile() {
		// With no meta-data at all, the game tile is gone, the other tile stays visible, and the
		// gift tile opens NewGiftPage.
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(View.GONE, activity.findViewById(R.id.layout_yxtj).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_kptj).getVisibility());
		Intent intent = tap(activity, R.id.layout_lslb);
		assertEquals(NewGiftPage.class.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void lenovoShowsTheGameTileOpeningTheAppList() {
		// This channel value shows the game tile, which opens PhoneassistCollection.
		Activity activity = menus("lenovo");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_yxtj).getVisibility());
		Intent intent = tap(activity, R.id.layout_yxtj);
		assertEquals(PhoneassistCollection.class.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void jifengOpensTheGamePageOnTheWeb() {
		// With this channel the game tile opens GGWebActivity instead, with a title and a URL in
		// its extras.
		Activity activity = menus("jifeng");
		Intent intent = tap(activity, R.id.layout_yxtj);
		assertEquals(GGWebActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("游戏推荐", intent.getStringExtra("webtitle"));
		String url = intent.getStringExtra("weburl");
		// Only the scheme and the path suffix are checked, so the host may change.
		assertTrue(url, url.startsWith("http://") && url.endsWith("/html.php?gid=7"));
	}

	@Test
	public void oppoAndAnzhiTurnTheGiftTileIntoGuides() {
		// Both channel values must give the same result, and each one gets a freshly built
		// activity.
		for (String channel : new String[] { "oppo", "anzhi" }) {
			Activity activity = menus(channel);
			ImageView tile = (ImageView) activity.findViewById(R.id.layout_lslb);
			assertEquals(R.drawable.img_gljq, shadowOf(tile.getDrawable()).getCreatedFromResId());
			assertEquals(View.INVISIBLE, activity.findViewById(R.id.layout_kptj).getVisibility());
			assertEquals(View.GONE, activity.findViewById(R.id.layout_yxtj).getVisibility());
			Intent intent = tap(activity, R.id.layout_lslb);
			assertEquals(NewsListPage.class.getName(), intent.getComponent().getClassName());
			assertEquals(27619, intent.getIntExtra("typeid", 0));
			assertEquals("typeid", intent.getStringExtra("type"));
			assertEquals("攻略技巧", intent.getStringExtra("title"));
			// Nothing else was started, so the tap launched exactly one activity.
			assertNull(shadowOf(activity).getNextStartedActivity());
		}
	}

	@Test
	public void appListRowAndButtonOpenTheDownload() {
		Activity activity = Robolectric.buildActivity(PhoneassistCollection.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.listview);
		// The adapter is set only after the list loads, so the wait is on its presence, and the
		// stub then serves 4 apps.
		StandIn.await(() -> list.getAdapter() != null);
		assertEquals(4, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("全民飞机大战", ((TextView) row.findViewById(R.id.app_list_item_name_text1)).getText());

		// A row tap opens a VIEW intent whose download URL carries that app's aid and token.
		list.performItemClick(row, 1, 1);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertTrue(intent.getDataString(), intent.getDataString().endsWith("m=android&a=download&aid=12&token=fj2b7c"));

		// The download button inside row 3 opens the same kind of URL for its own app, even on a
		// row view built fresh from getView.
		list.getAdapter().getView(3, null, list).findViewById(R.id.download_btn_xiazai).performClick();
		intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertTrue(intent.getDataString(), intent.getDataString().endsWith("m=android&a=download&aid=14&token=lt9e4a"));
	}

	@Test
	public void webPageShowsItsTitleAndLoadsItsUrl() {
		// The intent is built directly, so the screen's own handling of its two extras is tested.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GGWebActivity.class);
		intent.putExtra("webtitle", "游戏推荐");
		intent.putExtra("weburl", "http://web.example/games.html");
		Activity activity = Robolectric.buildActivity(GGWebActivity.class, intent).setup().get();
		assertEquals("游戏推荐", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
		WebView web = (WebView) activity.findViewById(R.id.webview);
		// The WebView shadow records the last URL it was asked to load.
		assertEquals("http://web.example/games.html", shadowOf(web).getLastLoadedUrl());
	}
}
