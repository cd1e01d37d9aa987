/*
 * Drives the post board screens against a stub ContentServer that each test starts in setUp and
 * stops in tearDown. The screens are the public list LoveActivity, the publish form
 * LoveCommitActivity, the own-post list MyLoveNoticeActivity and the edit form LoveMotifyActivity.
 * Rows are read through the adapter that the ListView's HeaderViewListAdapter wraps, so index 0 is
 * the first post and not the header. The helpers build on each other: listed starts a screen and
 * waits for an exact row count, commit fills and submits the form, and awaitToast waits on the
 * latest toast. Posts added during one test stay on the server only until that test's tearDown.
 */
package cn.lorvaria.crossfireassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvaria.crossfireassist.data.LoveData;
import cn.lorvaria.crossfireassist.stub.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class LovePostsTest {
	/**
	 * Set anew for every test; some tests change its delay or stop it before tearDown runs.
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

	/**
	 * The list carries a header and a footer, so its own adapter is a HeaderViewListAdapter.
	 * Unwrapping it leaves only the post rows, and the cast fails if the screen never added either
	 * one.
	 */
	private static ListAdapter posts(Activity activity) {
		ListView list = (ListView) activity.findViewById(R.id.listview);
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/**
	 * Passes a null convertView, so each call inflates a fresh row from the adapter's current
	 * item. A row fetched earlier does not follow later reloads, which is why the tests fetch rows
	 * again after a refresh.
	 */
	private static View row(Activity activity, int i) {
		return posts(activity).getView(i, null, (ListView) activity.findViewById(R.id.listview));
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * The count must match exactly; for example, 20 is one full first page, so the wait ends only
	 * after the first load has been applied.
	 */
	private static Activity listed(Class<? extends Activity> type, Intent intent, int count) {
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		StandIn.await(() -> posts(activity).getCount() == count);
		return activity;
	}

	/**
	 * Returns the form still open so that callers can read its toasts, its finishing state and the
	 * next activity it started.
	 */
	private static Activity commit(String number, boolean weixin, String nick, String desc) {
		Activity form = Robolectric.buildActivity(LoveCommitActivity.class).setup().get();
		((EditText) form.findViewById(R.id.editnub)).setText(number);
		// Tapping the weixin control switches the number type, and the rows then carry the WeChat
		// label instead of the QQ one.
		if (weixin) {
			form.findViewById(R.id.weixin).performClick();
		}
		((EditText) form.findViewById(R.id.editname)).setText(nick);
		((EditText) form.findViewById(R.id.editdesc)).setText(desc);
		// Only the submit tap sends anything; the fields set above are read when it runs.
		form.findViewById(R.id.complete).performClick();
		return form;
	}

	/**
	 * Only the most recent toast is compared, so an earlier toast with the same text cannot end
	 * the wait.
	 */
	private static void awaitToast(String text) {
		StandIn.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void listsTheGamesPostsNewestFirstAndCopiesTheNumber() {
		// The stub holds more than one page of posts, so the first load shows 20, newest first.
		Activity activity = listed(LoveActivity.class, null, 20);
		View first = row(activity, 0);
		assertEquals("QQ号：30003", text(first, R.id.number));
		assertEquals("游戏昵称:糖糖", text(first, R.id.name));
		assertEquals("个人介绍：周末都在，来玩生化模式。", text(first, R.id.desc));
		// The expected time is formatted with the same pattern and default time zone as the row,
		// so the check holds in any zone.
		assertEquals(new SimpleDateFormat("MM-dd HH:mm").format(new Date(1402400000000L)), text(first, R.id.time));
		// The sex icon is checked by the drawable resource it was created from: nv for this post
		// and nan for the post at row 2.
		assertEquals(R.drawable.nv, shadowOf(first.findViewById(R.id.sex).getBackground()).getCreatedFromResId());
		View weixin = row(activity, 2);
		assertEquals("微信号：sniper2014", text(weixin, R.id.number));
		assertEquals(R.drawable.nan, shadowOf(weixin.findViewById(R.id.sex).getBackground()).getCreatedFromResId());
		// Row 5 has an empty nickname and introduction, and the adapter shows its placeholder
		// texts in their place.
		View blank = row(activity, 5);
		assertEquals("无昵称", text(blank, R.id.name));
		assertEquals("个人介绍：暂无介绍", text(blank, R.id.desc));

		// The copy button puts only the bare number on the clipboard, without the label that the
		// row shows.
		weixin.findViewById(R.id.copy).performClick();
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("sniper2014", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void theBottomButtonLoadsTheNextPageAndPullingDownReloads() {
		Activity activity = listed(LoveActivity.class, null, 20);
		ListView list = (ListView) activity.findViewById(R.id.listview);
		ListAdapter wrapper = list.getAdapter();
		// The button is the last item of the wrapping adapter, because the footer sits after every
		// post.
		Button more = (Button) wrapper.getView(wrapper.getCount() - 1, null, list);
		more.performClick();
		StandIn.await(() -> posts(activity).getCount() == 23);
		// Position 21 is the 22nd post, so it came from the second page.
		assertEquals("QQ号：40022", text(row(activity, 21), R.id.number));
		assertEquals("没有更多了", more.getText().toString());
		assertFalse(more.isEnabled());

		// Every event shares downTime t while the event times rise by 50; the finger is drawn from
		// y 5 to 400 to pull the header down and release it.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 5, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 200, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 50, 400, 0));
		// Pulling down reloads only the first page, so 23 rows drop back to 20, and the same
		// button object is enabled again.
		StandIn.await(() -> posts(activity).getCount() == 20);
		assertEquals("QQ号：30003", text(row(activity, 0), R.id.number));
		assertTrue(more.isEnabled());
	}

	@Test
	public void aPublishedPostIsListedFirst() {
		Activity form = commit("777888", true, "新兵", "周末组队");
		awaitToast("数据提交成功");
		Intent next = shadowOf(form).getNextStartedActivity();
		assertEquals(LoveActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(form.isFinishing());

		Activity list = listed(LoveActivity.class, next, 20);
		View first = row(list, 0);
		assertEquals("微信号：777888", text(first, R.id.number));
		assertEquals("游戏昵称:新兵", text(first, R.id.name));
		assertEquals("个人介绍：周末组队", text(first, R.id.desc));
	}

	@Test
	public void publishingRefusesAnEmptyNumberARepeatedOneAndNoNetwork() {
		// An empty number is refused on the spot: the toast is already there without waiting.
		// After idling the count is still 1, which shows that no request followed.
		Activity form = commit("", false, "", "");
		assertEquals("联系号码不能为空哦~", ShadowToast.getTextOfLatestToast());
		StandIn.idle();
		assertEquals(1, ShadowToast.shownToastCount());

		((EditText) form.findViewById(R.id.editnub)).setText("10001");
		form.findViewById(R.id.complete).performClick();
		awaitToast("已存在相似贴，请不要重复提交");
		assertFalse(form.isFinishing());

		ConnectivityManager cm = (ConnectivityManager) form.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the form refuses before any request. Three toasts in all, and no
		// started activity, confirm that nothing was sent.
		shadowOf(cm).setActiveNetworkInfo(null);
		((EditText) form.findViewById(R.id.editnub)).setText("999000");
		form.findViewById(R.id.complete).performClick();
		assertEquals("当前无网络连接", ShadowToast.getTextOfLatestToast());
		StandIn.idle();
		assertEquals(3, ShadowToast.shownToastCount());
		assertNull(shadowOf(form).getNextStartedActivity());
	}

	/**
	 * The refresh and edit buttons of a row are always checked to share one visibility, which is
	 * returned.
	 */
	private static int shown(View row) {
		int frush = row.findViewById(R.id.btn_frush).getVisibility();
		assertEquals(frush, row.findViewById(R.id.btn_motify).getVisibility());
		return frush;
	}

	@Test
	public void refreshingAnOwnPostOfAnEarlierDayMakesItTodays() {
		// The default user owns two posts; the first was sent on an earlier day, so its buttons
		// are shown.
		Activity mine = listed(MyLoveNoticeActivity.class, null, 2);
		View row = row(mine, 0);
		assertEquals("微信号：sniper2014", text(row, R.id.number));
		assertEquals("QQ号：10001", text(row(mine, 1), R.id.number));
		assertEquals(View.VISIBLE, shown(row));

		// The tap hides the buttons on this row view at once, before the list reloads.
		row.findViewById(R.id.btn_frush).performClick();
		awaitToast("数据更新成功");
		assertEquals(View.GONE, shown(row));
		// The reload is detected by the first item's senddata moving off its old value. The
		// reloaded row keeps its buttons hidden, while the older second post keeps them shown.
		StandIn.await(() -> !"1402200000".equals(((LoveData) posts(mine).getItem(0)).getSenddata()));
		assertEquals(View.GONE, shown(row(mine, 0)));
		assertEquals(View.VISIBLE, shown(row(mine, 1)));
		((LoveData) posts(mine).getItem(0)).setSenddata("");
		assertEquals(View.VISIBLE, shown(row(mine, 0)));
	}

	/** A post or a refresh whose answer comes after the timeout fails once and is not sent again. */
	@Test
	public void anAnswerAfterTheTimeoutIsNotSentAgain() {
		// With this delay on the stub the answer arrives after the client gives up, so the failure
		// toast is shown.
		server.delay = 3000;
		commit("777999", false, "", "");
		awaitToast("提交留言失败");
		// Three own posts, not four, show that the late post was stored by the server exactly
		// once.
		Activity mine = listed(MyLoveNoticeActivity.class, null, 3);
		// The delay is set again before the refresh of row 1, which must also end in its failure
		// toast.
		server.delay = 3000;
		row(mine, 1).findViewById(R.id.btn_frush).performClick();
		awaitToast("留言更新失败");
	}

	@Test
	public void editingAnEarlierPostOnceADay() {
		Activity mine = listed(MyLoveNoticeActivity.class, null, 2);
		// The edit button starts LoveMotifyActivity for a result, and the extras carry the post's
		// id, type, nickname and introduction.
		row(mine, 0).findViewById(R.id.btn_motify).performClick();
		Intent edit = shadowOf(mine).getNextStartedActivityForResult().intent;
		assertEquals(LoveMotifyActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals("3", edit.getStringExtra("id"));
		assertEquals("1", edit.getStringExtra("type"));
		assertEquals("一枪一个", edit.getStringExtra("nickname"));
		assertEquals("狙击手一枚，欢迎加微信。", edit.getStringExtra("desContent"));

		// The form is built from the same intent. It shows the number and shows the boy layout
		// while hiding the girl one.
		Activity form = Robolectric.buildActivity(LoveMotifyActivity.class, edit).setup().get();
		assertEquals("sniper2014", ((TextView) form.findViewById(R.id.tv_number)).getText().toString());
		assertEquals(View.VISIBLE, form.findViewById(R.id.lin_boy).getVisibility());
		assertEquals(View.GONE, form.findViewById(R.id.lin_girl).getVisibility());
		((EditText) form.findViewById(R.id.editname)).setText("神枪手");
		form.findViewById(R.id.complete).performClick();
		awaitToast("修改成功");
		// A saved edit returns RESULT_OK and finishes the form.
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		assertTrue(form.isFinishing());
		// Hands the form's result back to the list as the system would, which makes the list
		// reload and show the new nickname.
		shadowOf(mine).receiveResult(edit, Activity.RESULT_OK, shadowOf(form).getResultIntent());
		StandIn.await(() -> "神枪手".equals(((LoveData) posts(mine).getItem(0)).getNick()));
		assertEquals("游戏昵称:神枪手", text(row(mine, 0), R.id.name));

		// A second edit of the same post on the same day is refused, and the form stays open.
		Activity again = Robolectric.buildActivity(LoveMotifyActivity.class, edit).setup().get();
		((EditText) again.findViewById(R.id.editdesc)).setText("再改一次");
		again.findViewById(R.id.complete).performClick();
		awaitToast("修改失败，每天只能修改一次！");
		assertFalse(again.isFinishing());
		// A fresh list shows the introduction unchanged, so the refused edit stored nothing.
		View kept = row(listed(MyLoveNoticeActivity.class, null, 2), 0);
		assertEquals("个人介绍：狙击手一枚，欢迎加微信。", text(kept, R.id.desc));
	}

	@Test
	public void ownPostsAreThoseOfTheStoredUid() {
		// A stored uid selects whose posts the own list shows. Under uid 1001 the list holds the
		// new post, whose buttons are hidden since it was sent today, and a post that differs from
		// the default user's two.
		RuntimeEnvironment.getApplication().getSharedPreferences("crossfireassist", Context.MODE_PRIVATE)
				.edit().putInt("uid", 1001).commit();
		commit("555666", false, "", "");
		awaitToast("数据提交成功");
		Activity mine = listed(MyLoveNoticeActivity.class, null, 2);
		assertEquals("QQ号：555666", text(row(mine, 0), R.id.number));
		assertEquals(View.GONE, shown(row(mine, 0)));
		assertEquals("微信号：cfplayer88", text(row(mine, 1), R.id.number));
	}

	@Test
	public void theListSaysSoWhenTheServerCannotBeReached() {
		// Stopping the server before the screen starts makes the first load fail, so the screen
		// shows the network toast and lists no rows.
		server.stop();
		Activity activity = Robolectric.buildActivity(LoveActivity.class).setup().get();
		awaitToast("请检查网络是否连接正常");
		assertEquals(0, posts(activity).getCount());
	}
}
