/*
 * Plays the game through Robolectric: main menu, then quick help, the memorize screen (MGstart)
 * and the recall screen (MGselect). Each step clicks real views and takes the next started intent
 * from MenuTest's click, then builds the next screen with open. Time is advanced on the main
 * looper. The memorize screen needs two seconds of countdown before its gallery shows and its try
 * button reacts. A card is a number from 0 to 51: card / 13 chooses the suit button and card % 13
 * the number button. The tests check drawables, intent extras, dialogs and the keyLevel preference
 * that MGlevel reads.
 */
package kr.co.belmeto.MemorizeGame;

import static kr.co.belmeto.MemorizeGame.MenuTest.click;
import static kr.co.belmeto.MemorizeGame.MenuTest.menu;
import static kr.co.belmeto.MemorizeGame.MenuTest.open;
import static kr.co.belmeto.MemorizeGame.RankingTest.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import host.Device;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Quick help, memorize, recall and playSound; the level list and the game screens on the default screen. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

	/**
	 * SUITS is indexed by card / 13 and NUMBERS by card % 13. For example, card 27 is SUITS[2]
	 * (diamond) with NUMBERS[1] (two).
	 */
	static final int[] SUITS = { R.id.btn_space, R.id.btn_hart, R.id.btn_diamond, R.id.btn_clover };
	static final int[] NUMBERS = { R.id.btn_one, R.id.btn_two, R.id.btn_three, R.id.btn_four, R.id.btn_five,
			R.id.btn_six, R.id.btn_seven, R.id.btn_eight, R.id.btn_nine, R.id.btn_ten, R.id.btn_eleven,
			R.id.btn_twelve, R.id.btn_thirteen };

	@Before
	public void sounds() {
		// Registers the raw sounds before every test, so that the screens' MediaPlayer calls find
		// them.
		Device.sounds();
	}

	/** Lets the clock run second by second, as the app's one-second tasks expect. */
	static void idle(int seconds) {
		for (int i = 0; i < seconds; i++)
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	static int image(Activity activity, int id) {
		// Returns the R.drawable id the ImageView's picture was made from, so assertions compare
		// resource ids.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static Memorizegame menuAt(int level) {
		// The "level" extra is the same one MGlevel puts on the intent that starts the menu.
		return menu(new Intent().putExtra("level", level));
	}

	/** Main menu, Start game, a tap on the quick help's picture. */
	static MGstart memorize(int level) {
		MGquickhelp quick = open(MGquickhelp.class, click(menuAt(level), R.id.Startgame));
		// The tap on the quick help picture is what starts MGstart.
		return open(MGstart.class, click(quick, R.id.imageView));
	}

	/** The memorize screen after the ready countdown and the given seconds, left with the try button. */
	static Intent tryAfter(int level, int seconds) {
		MGstart game = memorize(level);
		// Two seconds of countdown plus the given seconds of play. For example, tryAfter(2, 10)
		// hands on a time_counter of 10.
		idle(2 + seconds);
		return click(game, R.id.CardTry);
	}

	static MGselect recall(Intent intent) {
		return open(MGselect.class, intent);
	}

	static void answer(MGselect select, int card) {
		click(select, SUITS[card / 13]);
		// Suit first, then number, matching the order the recall screen expects.
		click(select, NUMBERS[card % 13]);
	}

	static void wrongSuit(MGselect select, int card) {
		// (card / 13 + 1) % 4 is always a different suit, wrapping index 3 back to 0, so each call
		// counts as one wrong answer.
		click(select, SUITS[(card / 13 + 1) % 4]);
	}

	static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	static SharedPreferences prefs() {
		// Same file name and mode as MGlevel uses, so values written here are the ones the app
		// reads.
		return RuntimeEnvironment.getApplication().getSharedPreferences("com.android.MemorizeGames", Activity.MODE_PRIVATE);
	}

	/** Lays the window out on the screen and asserts that each control lies whole inside it. */
	static void inWindow(Activity activity, int... ids) {
		View window = activity.getWindow().getDecorView();
		DisplayMetrics screen = activity.getResources().getDisplayMetrics();
		// EXACTLY at the display size makes the decor view fill the whole screen before the bounds
		// are compared.
		window.measure(MeasureSpec.makeMeasureSpec(screen.widthPixels, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(screen.heightPixels, MeasureSpec.EXACTLY));
		window.layout(0, 0, screen.widthPixels, screen.heightPixels);
		for (int id : ids) {
			View view = activity.findViewById(id);
			int[] at = new int[2];
			view.getLocationInWindow(at);
			String where = activity.getResources().getResourceEntryName(id) + " at " + at[0] + "," + at[1]
					+ " size " + view.getWidth() + "x" + view.getHeight();
			// The message gives the view's name, position and size, so a failure shows which
			// control overflowed and by how much.
			assertTrue(where, view.getWidth() > 0 && view.getHeight() > 0 && at[0] >= 0 && at[1] >= 0
					&& at[0] + view.getWidth() <= window.getWidth() && at[1] + view.getHeight() <= window.getHeight());
		}
	}

	@Test
	public void everyScreenFitsItsControlsInTheWindow() {
		// Opening all ten levels makes level10 a real, clickable button on the level screen.
		prefs().edit().putInt("keyLevel", 10).commit();
		inWindow(open(MGlevel.class, click(menuAt(1), R.id.GotoLevel)), R.id.level1, R.id.level10);
		MGquickhelp quick = open(MGquickhelp.class, click(menuAt(1), R.id.Startgame));
		inWindow(quick, R.id.imageView, R.id.btnChecker);
		MGstart game = open(MGstart.class, click(quick, R.id.imageView));
		idle(2);
		inWindow(game, R.id.gallery, R.id.CardTry);
		Intent intent = click(game, R.id.CardTry);
		MGselect select = recall(intent);
		inWindow(select, R.id.card, R.id.btn_space, R.id.btn_clover);
		// Choosing the first dealt card's suit brings up the number buttons, so they can be
		// checked next.
		click(select, SUITS[intent.getIntArrayExtra("CardResult")[0] / 13]);
		inWindow(select, R.id.btn_one, R.id.btn_seven, R.id.btn_thirteen);
	}

	@Test
	public void quickHelpShowsTheLevelAndItsCardsAndStartsTheLevel() {
		MGquickhelp quick = open(MGquickhelp.class, click(menuAt(2), R.id.Startgame));
		// Level 2 shows its own number and a card count of three, which matches the three-card
		// gallery asserted in the memorize test.
		assertEquals(R.drawable.time_2, image(quick, R.id.level_one));
		assertEquals(R.drawable.card_3, image(quick, R.id.card_one));
		assertEquals(R.drawable.time_3, image(quick, R.id.timer_hun));
		Intent start = click(quick, R.id.imageView);
		assertEquals(MGstart.class.getName(), start.getComponent().getClassName());
		assertEquals(2, start.getIntExtra("level", 0));
		assertTrue(quick.isFinishing());
	}

	@Test
	public void checkerSkipsTheQuickHelpUntilItIsTurnedOnAgain() {
		// Level 4 is used so that the forwarded level can be told apart from the default level 1.
		Memorizegame menu = menuAt(4);
		MGquickhelp quick = open(MGquickhelp.class, click(menu, R.id.Startgame));
		click(quick, R.id.btnChecker);
		assertTrue(shown(quick, R.id.imageViewChecker));

		MGquickhelp skipped = open(MGquickhelp.class, click(menu, R.id.Startgame));
		assertTrue(skipped.isFinishing());
		// The skipped quick help still starts MGstart with the menu's level, then finishes on its
		// own.
		Intent start = shadowOf(skipped).getNextStartedActivity();
		assertEquals(MGstart.class.getName(), start.getComponent().getClassName());
		assertEquals(4, start.getIntExtra("level", 0));

		click(skipped, R.id.btnChecker);
		// Tapping the checker on the skipped screen turns the quick help back on, so the next one
		// stays open.
		assertTrue(!open(MGquickhelp.class, click(menu, R.id.Startgame)).isFinishing());
	}

	@Test
	public void memorizeDealsDistinctCardsAndTryHandsThemOnWithTheTimeUsed() {
		MGstart game = memorize(2);
		// During the countdown the try button starts nothing.
		assertNull(click(game, R.id.CardTry));
		idle(2);
		Gallery gallery = (Gallery) game.findViewById(R.id.gallery);
		assertTrue(shown(game, R.id.gallery));
		assertEquals(3, gallery.getAdapter().getCount());
		Set<Integer> cards = new HashSet<Integer>();
		for (int i = 0; i < 3; i++)
			cards.add(shadowOf(((ImageView) gallery.getAdapter().getView(i, null, gallery)).getDrawable()).getCreatedFromResId());
		// Three distinct drawable ids prove that no card was dealt twice.
		assertEquals(3, cards.size());

		idle(5);
		Intent select = click(game, R.id.CardTry);
		assertEquals(MGselect.class.getName(), select.getComponent().getClassName());
		assertEquals(3, select.getIntExtra("CardCount", 0));
		// time_counter counts only the five seconds after the countdown, not the two countdown
		// seconds.
		assertEquals(5, select.getIntExtra("time_counter", 0));
		int[] all = select.getIntArrayExtra("CardAll");
		Set<Integer> handed = new HashSet<Integer>();
		for (int i = 0; i < 3; i++)
			handed.add(all[select.getIntArrayExtra("CardResult")[i]]);
		assertEquals(cards, handed);
	}

	@Test
	public void pausedInTheCountdownTheGameStartsOnceResumeIsConfirmed() {
		MGquickhelp quick = open(MGquickhelp.class, click(menuAt(1), R.id.Startgame));
		ActivityController<MGstart> game = Robolectric.buildActivity(MGstart.class, click(quick, R.id.imageView)).setup();
		// A pause and resume during the countdown raises a dialog; the game does not run until its
		// positive button is pressed.
		game.pause().resume();
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		idle(2);
		assertTrue(shown(game.get(), R.id.gallery));
		idle(3);
		// Only the three seconds after the countdown are counted; the paused time is not.
		assertEquals(3, click(game.get(), R.id.CardTry).getIntExtra("time_counter", 0));
	}

	@Test
	public void timeRunningOutOpensTheRecallScreen() {
		MGstart game = memorize(1);
		// After 299 seconds of play nothing has started yet; one more second reaches 300 and opens
		// the recall screen without a click.
		idle(2 + 299);
		assertNull(shadowOf(game).getNextStartedActivity());
		idle(1);
		Intent select = shadowOf(game).getNextStartedActivity();
		assertEquals(MGselect.class.getName(), select.getComponent().getClassName());
		assertEquals(300, select.getIntExtra("time_counter", 0));
		assertTrue(game.isFinishing());
	}

	@Test
	public void galleryCounterFollowsTheSelectedCardOnlyAfterTheCountdown() {
		MGstart game = memorize(4);
		// Before the countdown the counter shows card_0. After selecting gallery position 6 and
		// one tick, it shows card_7, because the counter is 1-based.
		assertEquals(R.drawable.card_0, image(game, R.id.card_one));
		idle(2);
		((Gallery) game.findViewById(R.id.gallery)).setSelection(6);
		idle(1);
		assertEquals(R.drawable.card_7, image(game, R.id.card_one));
	}

	@Test
	public void allCardsRightShowsSuccessAndUnlocksTheNextLevel() {
		// keyLevel equal to the level played, so clearing level 2 raises it to 3.
		prefs().edit().putInt("keyLevel", 2).commit();
		Intent intent = tryAfter(2, 10);
		MGselect select = recall(intent);
		int[] cards = intent.getIntArrayExtra("CardResult");
		for (int i = 0; i < 3; i++)
			answer(select, cards[i]);
		AlertDialog success = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("성공하셨습니다.", shadowOf(success).getMessage().toString());
		assertEquals(3, prefs().getInt("keyLevel", 1));

		success.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent next = shadowOf(select).getNextStartedActivity();
		assertEquals(MGstart.class.getName(), next.getComponent().getClassName());
		assertEquals(3, next.getIntExtra("level", 0));
		// ok_level tells the next MGstart which level was just cleared.
		assertEquals(2, next.getIntExtra("ok_level", 0));
	}

	@Test
	public void theLastLevelsNextStepPlaysItAgain() {
		// Level 10 deals all 52 cards, and its next step starts level 10 again with 52 cards.
		Intent intent = tryAfter(10, 1);
		MGselect select = recall(intent);
		for (int i = 0; i < 52; i++)
			answer(select, intent.getIntArrayExtra("CardResult")[i]);
		press((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
		MGstart next = open(MGstart.class, shadowOf(select).getNextStartedActivity());
		// Two countdown seconds plus one, so the gallery is filled.
		idle(3);
		assertEquals(52, ((Gallery) next.findViewById(R.id.gallery)).getAdapter().getCount());
	}

	@Test
	public void clearingALowerLevelUnlocksNothing() {
		// keyLevel 5 is above the cleared level 1, so it is not lowered or changed.
		prefs().edit().putInt("keyLevel", 5).commit();
		Intent intent = tryAfter(1, 1);
		MGselect select = recall(intent);
		// Level 1 deals two cards, so two right answers clear it.
		answer(select, intent.getIntArrayExtra("CardResult")[0]);
		answer(select, intent.getIntArrayExtra("CardResult")[1]);
		assertEquals(5, prefs().getInt("keyLevel", 1));
	}

	@Test
	public void wrongAnswersCostHeartsUntilGameOverAndRetryGivesThreeHearts() {
		Intent intent = tryAfter(2, 1);
		MGselect select = recall(intent);
		int card = intent.getIntArrayExtra("CardResult")[0];
		wrongSuit(select, card);
		// A round starts with three hearts, so one wrong answer leaves life_heart_02.
		assertEquals(R.drawable.life_heart_02, shadowOf(select.findViewById(R.id.life_heart).getBackground()).getCreatedFromResId());
		wrongSuit(select, card);
		wrongSuit(select, card);
		// Three wrong answers empty the hearts without ending the game; the fourth shows the over
		// view.
		assertEquals(R.drawable.life_heart_00, shadowOf(select.findViewById(R.id.life_heart).getBackground()).getCreatedFromResId());
		assertTrue(!shown(select, R.id.over));
		wrongSuit(select, card);
		assertTrue(shown(select, R.id.over));
		// The failure dialog appears one second after the over view.
		idle(1);
		AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("실패하셨습니다.", shadowOf(failed).getMessage().toString());
		failed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent retry = shadowOf(select).getNextStartedActivity();
		assertEquals(MGstart.class.getName(), retry.getComponent().getClassName());
		assertEquals(2, retry.getIntExtra("level", 0));
		// Retry always starts again with three hearts at the same level.
		assertEquals(3, retry.getIntExtra("heart", 0));
	}

	@Test
	public void aStreakShowsWowAndOhNoInsteadOfBingoAndSorry() {
		Intent intent = tryAfter(3, 1);
		MGselect select = recall(intent);
		int[] cards = intent.getIntArrayExtra("CardResult");
		answer(select, cards[0]);
		// The first right answer in a row shows bingo; the second in a row shows wow in its place.
		assertTrue(shown(select, R.id.bingo));
		answer(select, cards[1]);
		assertTrue(shown(select, R.id.wow));
		assertTrue(!shown(select, R.id.bingo));
		wrongSuit(select, cards[2]);
		assertTrue(shown(select, R.id.sorry));
		wrongSuit(select, cards[2]);
		assertTrue(shown(select, R.id.ohno));
		assertTrue(!shown(select, R.id.sorry));
	}

	@Test
	public void playSoundPlaysARawSound() {
		playSound sound = new playSound(RuntimeEnvironment.getApplication(), R.raw.ok);
		sound.play();
		// player is reachable from this package, which lets the test check that play really
		// started.
		assertTrue(sound.player.isPlaying());
	}
}
