/*
 * Checks GunPKPage's two comparison columns, the picture cache that GunPKPage saves when
 * destroyed, and GunPKDao's list of eight guns. GunPKPage is always reached through
 * GrabTujianPage's contrast button, so the intent it is built with is the one that button starts.
 * Each slot tap opens a popup grid of every gun and waits for the first picture; a pick closes the
 * popup and fills that slot's column.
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
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.lorvaria.crossfireassist.dao.GunPKDao;
import cn.lorvaria.crossfireassist.data.GunData;
import cn.lorvaria.crossfireassist.stub.ContentServer;
import cn.lorvaria.crossfireassist.util.ImageCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GunsAndImagesTest {
	/**
	 * A picture URL that a fresh ImageCache must still serve after GunPKPage is destroyed and the
	 * server is stopped.
	 */
	private static final String GUN_PIC = "http://db.host.example/guns/pic.png";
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
	public void gunPKPageFillsEachColumnFromThePopupGrid() {
		ActivityController<GunPKPage> controller = openFromTujian();
		Activity activity = controller.get();
		// The details stay hidden until the first pick.
		assertEquals(View.GONE, activity.findViewById(R.id.layout_details).getVisibility());
		pick(activity, R.id.layout_1, 0);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_details).getVisibility());
		assertColumn(activity, "1", "AK47", "GP购买", "步枪", "36", "10", "75", "95", "60", "30/90", "中");
		pick(activity, R.id.layout_2, 2);
		assertColumn(activity, "2", "AWM", "CF点购买", "狙击枪", "100", "2", "99", "85", "90", "5/20", "高");
		// Picking for slot 2 must leave slot 1's column as it was.
		assertColumn(activity, "1", "AK47", "GP购买", "步枪", "36", "10", "75", "95", "60", "30/90", "中");
		ImageView icon = (ImageView) activity.findViewById(R.id.iv_icon2);
		StandIn.await(() -> icon.getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void picturesSavedOnLeavingGunPKShowLaterWithoutTheServer() {
		ActivityController<GunPKPage> controller = openFromTujian();
		pick(controller.get(), R.id.layout_1, 4);
		ImageView icon = (ImageView) controller.get().findViewById(R.id.iv_icon1);
		StandIn.await(() -> icon.getDrawable() instanceof BitmapDrawable);
		// Destroying the activity runs its onDestroy, which saves the cached pictures; the server
		// is stopped only after that.
		controller.pause().stop().destroy();
		server.stop();

		// A later run: a cache with nothing in memory, reading what onDestroy saved.
		ImageView later = new ImageView(RuntimeEnvironment.getApplication());
		new ImageCache().get(GUN_PIC, later);
		// The saved picture is read at once, with no idling and no server.
		assertTrue(later.getDrawable() instanceof BitmapDrawable);
		ImageView unsaved = new ImageView(RuntimeEnvironment.getApplication());
		new ImageCache().get("http://db.host.example/unsaved/pic.png", unsaved);
		StandIn.idle();
		// An unsaved URL, with the server down, leaves the view with no drawable even after the
		// queued work has run.
		assertNull(unsaved.getDrawable());
	}

	@Test
	public void gunDaoListsEveryGunAndAnUnknownIdIsNone() {
		GunPKDao dao = GunPKDao.getInstance(RuntimeEnvironment.getApplication());
		int id = 1;
		for (GunData gun : dao.getGunDatas()) {
			assertEquals(id, gun.getId());
			assertEquals(gun.getName(), dao.getGunDatasById(id++).getName());
		}
		// Ids run from 1 to 8 in list order, so the counter ends one past the last, at 9, and id 9
		// finds nothing.
		assertEquals(9, id);
		assertNull(dao.getGunDatasById(9));
	}

	private static ActivityController<GunPKPage> openFromTujian() {
		Activity tujian = Robolectric.buildActivity(GrabTujianPage.class).setup().get();
		tujian.findViewById(R.id.btn_contrast).performClick();
		Intent intent = shadowOf(tujian).getNextStartedActivity();
		assertEquals(GunPKPage.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(GunPKPage.class, intent).setup();
	}

	/** Taps the slot, checks the popup lists every gun with its picture, and picks one. */
	private static void pick(Activity activity, int slot, int position) {
		activity.findViewById(slot).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		GridView grid = (GridView) popup.getContentView().findViewById(R.id.grid_gunlist);
		StandIn.await(() -> grid.getChildCount() > 0
				&& ((ImageView) grid.getChildAt(0).findViewById(R.id.iv_icon)).getDrawable() instanceof BitmapDrawable);
		// The popup lists all eight guns whatever the slot, with the last one at position 7.
		assertEquals(8, grid.getCount());
		assertEquals("SPAS-12", ((GunData) grid.getItemAtPosition(7)).getName());
		grid.performItemClick(grid.getChildAt(position), position, position);
		// A pick closes the popup before the column is read.
		assertFalse(popup.isShowing());
	}

	private static void assertColumn(Activity activity, String column, String... values) {
		String[] ids = { "tv_name", "buyway", "class", "hurt", "speed", "accuracy", "running", "range", "ammo",
				"armor" };
		for (int i = 0; i < ids.length; i++) {
			// Views are named by field plus the column digit, for example hurt2 in column 2.
			int id = activity.getResources().getIdentifier(ids[i] + column, "id", activity.getPackageName());
			assertEquals(ids[i] + column, values[i], ((TextView) activity.findViewById(id)).getText().toString());
		}
	}
}
