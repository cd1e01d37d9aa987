/*
 * Starts MainActivity with no channel meta-data, checks that both menu tiles exist, and checks
 * that tapping the news tile opens NewsListPage with its category id and the key name "typeid".
 */
package cn.lorvaria.crossfireassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startsWithBothMenusAndOpensTheDailyNews() {
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNotNull(activity.findViewById(R.id.layout_zxxw));
		assertNotNull(activity.findViewById(R.id.layout_sldzz));

		activity.findViewById(R.id.layout_zxxw).performClick();
		// Advances the main looper clock by a second so that any delayed work from the tap runs
		// before the started intent is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(NewsListPage.class.getName(), intent.getComponent().getClassName());
		assertEquals(27613, intent.getIntExtra("typeid", 0));
		assertEquals("typeid", intent.getStringExtra("type"));
	}
}
