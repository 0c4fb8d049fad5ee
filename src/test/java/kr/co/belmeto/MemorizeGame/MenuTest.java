/*
 * Tests the main menu, the level list and help, and holds the helpers that GameTest and
 * RankingTest share. click performs a real click, runs pending main-looper work, then takes the
 * next started intent, or null if nothing started. Each call therefore uses up one started
 * Activity. open asserts the intent's target class before building that Activity through setup, so
 * a wrong screen fails at once.
 */
package kr.co.belmeto.MemorizeGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Main menu, level list and help. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	static Memorizegame menu(Intent intent) {
		// setup runs create, start and resume. With a null intent the menu uses its default level
		// 1, as the first test shows.
		return Robolectric.buildActivity(Memorizegame.class, intent).setup().get();
	}

	static Intent click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Runs the handler's posted work, such as dialog callbacks, before the intent is read.
		ShadowLooper.idleMainLooper();
		// getNextStartedActivity removes the intent from the queue, so repeated clicks on the same
		// Activity each see only their own.
		return shadowOf(activity).getNextStartedActivity();
	}

	static <T extends Activity> T open(Class<T> cls, Intent intent) {
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	@Test
	public void menuButtonsStartTheirScreens() {
		Memorizegame menu = menu(null);
		Intent quick = click(menu, R.id.Startgame);
		assertEquals(MGquickhelp.class.getName(), quick.getComponent().getClassName());
		assertEquals(1, quick.getIntExtra("level", 0));
		assertEquals(MGlevel.class.getName(), click(menu, R.id.GotoLevel).getComponent().getClassName());
		assertEquals(Rank.class.getName(), click(menu, R.id.Ranking).getComponent().getClassName());
		Intent more = click(menu, R.id.More);
		assertEquals(Intent.ACTION_VIEW, more.getAction());
		// More opens a market search view instead of an app screen, and the menu stays open.
		assertEquals(Uri.parse("https://market.android.com/search?q=avad&so=1&c=apps"), more.getData());
		assertFalse(menu.isFinishing());
		click(menu, R.id.End);
		assertTrue(menu.isFinishing());
	}

	@Test
	public void backAsksBeforeQuitting() {
		Memorizegame menu = menu(null);
		menu.onBackPressed();
		// The negative button only closes the dialog; a second back press shows it again.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(menu.isFinishing());
		menu.onBackPressed();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(menu.getString(R.string.end), shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(menu.isFinishing());
	}

	@Test
	public void chosenLevelReachesStartGameAndLockedLevelsStay() {
		RuntimeEnvironment.getApplication().getSharedPreferences("com.android.MemorizeGames", Activity.MODE_PRIVATE)
				.edit().putInt("keyLevel", 3).commit();
		MGlevel levels = open(MGlevel.class, click(menu(null), R.id.GotoLevel));
		assertEquals(R.drawable.level_03_open, shadowOf(levels.findViewById(R.id.level3).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.level_04_lock, shadowOf(levels.findViewById(R.id.level4).getBackground()).getCreatedFromResId());
		// The locked button has no listener, so it starts nothing and the list stays open.
		assertNull(click(levels, R.id.level4));
		assertFalse(levels.isFinishing());

		Memorizegame menu = open(Memorizegame.class, click(levels, R.id.level3));
		assertTrue(levels.isFinishing());
		assertEquals(3, click(menu, R.id.Startgame).getIntExtra("level", 0));
	}

	@Test
	public void helpClosesWithBackAndTheMenuRestartsAtTheChosenLevel() {
		Memorizegame menu = menu(new Intent().putExtra("level", 3));
		menu.findViewById(R.id.Help).performClick();
		// Help is started for a result, so its intent sits in the for-result queue and must be
		// peeked there.
		Intent help = shadowOf(menu).peekNextStartedActivityForResult().intent;
		MGhelp screen = open(MGhelp.class, help);
		screen.findViewById(R.id.back).performClick();
		assertTrue(screen.isFinishing());

		// RESULT_CANCELED is what back gives. The menu answers by starting itself again with the
		// same level and finishing.
		shadowOf(menu).receiveResult(help, Activity.RESULT_CANCELED, null);
		Intent again = shadowOf(menu).getNextStartedActivity();
		assertTrue(menu.isFinishing());
		assertEquals(3, click(open(Memorizegame.class, again), R.id.Startgame).getIntExtra("level", 0));
	}
}
